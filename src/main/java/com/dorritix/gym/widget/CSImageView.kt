/*
 * AppCompat image view subclass taking a context and optional attributes, adding nothing.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class CSImageView(context: Context, attr: AttributeSet? = null) : AppCompatImageView(context, attr){

}
