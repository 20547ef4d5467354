/*
 * ConstraintLayout subclass taking a context and optional attributes, adding no behavior of its
 * own.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class CSConstraintLayout(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr){

}
