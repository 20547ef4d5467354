/*
 * LinearLayout subclass taking a context and optional attributes, with no added behavior.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CSLinearLayout(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr){

}
