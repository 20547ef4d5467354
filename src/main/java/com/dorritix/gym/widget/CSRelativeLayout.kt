/*
 * A RelativeLayout subclass that adds no behaviour and can be inflated from XML through its
 * attribute constructor.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class CSRelativeLayout(context: Context, attr: AttributeSet?=null
) : RelativeLayout(context,attr) {
}
