/*
 * FrameLayout subclass with no added behavior beyond the standard constructor.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CSFrameLayout(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr){

}
