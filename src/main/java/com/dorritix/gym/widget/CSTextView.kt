/*
 * A text view that can apply one of two preset looks from an XML style attribute, and that clears
 * its text-selection highlight. stylePrimaryColorButton and disable return the view itself so
 * calls can be chained.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorritix.gym.R

class CSTextView(context: Context, attr: AttributeSet? = null) :
    AppCompatTextView(context, attr) {

    private var TYPE_STYLE_DEF = 0
    private val TYPE_STYLE_PRIMARY = 1
    private val TYPE_STYLE_PRIMARY_OP = 2

    init {
        val attrArray = context.obtainStyledAttributes(attr, R.styleable.CSTextView)
        // A missing attribute or 0 keeps the default look, and any value other than 1 or 2 also
        // changes nothing.
        val style = attrArray.getInt(0, TYPE_STYLE_DEF)
        attrArray.recycle()
        if (style != TYPE_STYLE_DEF) {
            when (style) {
                TYPE_STYLE_PRIMARY -> {
                    stylePrimaryColorButton()
                }
                // Same background, colour and centring as the primary style, but the text size is
                // left as is.
                TYPE_STYLE_PRIMARY_OP -> {
                    setBackgroundResource(R.drawable.selector_base_dialog_standard_right)
                    setTextColor(ContextCompat.getColor(context, R.color.color_white))
                    gravity = Gravity.CENTER
                }
            }
        }
        // Makes the text-selection highlight invisible.
        highlightColor = Color.TRANSPARENT
    }

    fun stylePrimaryColorButton(bgResId: Int = R.drawable.selector_base_dialog_standard_right): CSTextView {
        setBackgroundResource(bgResId)
        textSize = 18f
        setTextColor(ContextCompat.getColor(context, R.color.color_white))
        gravity = Gravity.CENTER
        return this
    }

    /**
     * Only swaps the background; the enabled state and any listeners are left as they were.
     */
    fun disable(bgResId: Int = R.drawable.shape_corner4_solid_8d8b93): CSTextView {
        setBackgroundResource(bgResId)
        return this
    }
}
