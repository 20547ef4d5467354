/*
 * Draws a divider line. A coloured child View fills this FrameLayout, inset by left and right
 * margins read from styled attributes with a 12dp default, and marginHor can later replace those
 * insets and the line height.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSStandardColumnDivideLine(c: Context, attrs: AttributeSet? = null) : FrameLayout(c, attrs) {
    private val def_margin = CSSysUtil.dp2px(c, 12f).toFloat()

    private var lineView: View? = null

    init {
        val array = c.obtainStyledAttributes(attrs, R.styleable.CSStandardColumnDivideLine)
        val margin_left = array.getDimension(
            2,
            def_margin
        )
        val margin_right = array.getDimension(
            1,
            def_margin
        )
        val line_color = array.getColor(
            0,
            ContextCompat.getColor(c, R.color.grey_f4f4f4)
        )
        array.recycle()

        lineView = View(c).apply {
            this.setBackgroundColor(line_color)
        }

        // The line matches the parent in both directions, so its thickness is the height of this
        // layout until marginHor sets a fixed one.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        lp.leftMargin = margin_left.toInt()
        lp.rightMargin = margin_right.toInt()
        this.addView(lineView, lp)
    }

    /**
     * All arguments are in pixels, and the height defaults to 1dp. Reassigning layoutParams
     * applies the change on the next layout pass.
     */
    fun marginHor(left: Int, right: Int, height: Int = CSSysUtil.dp2px(context, 1f)) {
        lineView?.apply {
            val lp = this.layoutParams as? LayoutParams
            lp?.leftMargin = left
            lp?.rightMargin = right
            lp?.height = height
            this.layoutParams = lp
        }
    }
}
