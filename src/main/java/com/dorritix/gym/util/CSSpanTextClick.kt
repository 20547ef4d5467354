/*
 * Base class for clickable text spans; subclasses supply onClick.
 */
package com.dorritix.gym.util

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class CSSpanTextClick(private val txtColor: Int = 0): ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        // A color of 0 means keep the link color set by super, so fully transparent can't be
        // chosen.
        if (txtColor != 0) ds.color = txtColor
    }
}
