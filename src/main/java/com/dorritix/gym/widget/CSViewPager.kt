package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager
 * 
 */
class CSViewPager(c: Context, attr: AttributeSet? = null) : ViewPager(c, attr)
