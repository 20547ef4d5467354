/*
 * Replacement span that draws its text with its own size and color, centered vertically in the
 * line. getSize and draw each build a fresh TextPaint copy, so the width is measured with the same
 * font that is drawn and the caller's paint is never changed. A size or color of 0 keeps the
 * paint's value.
 */
package com.dorritix.gym.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

class CSSpanTxtCenterVertical(
    val c: Context,
    val fontSizeInPx: Int = 0,
    val fontColor: Int = Color.WHITE
) :
    ReplacementSpan() {

    /**
     * fm is left untouched, so line height comes from the surrounding text.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val paintInternal = paint(paint)
        val txt = text?.subSequence(start, end)?.toString() ?: ""
        return paintInternal.measureText(txt).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val paintInternal = paint(paint)
        val txt = text?.subSequence(start, end)?.toString() ?: ""
        // transY is the text's vertical center minus the line's center. For example, with top 0,
        // bottom 40, y 30, ascent -20 and descent 5, the text center is 22.5 and the line center
        // is 20. That gives transY 2.5 and a baseline of 27.5.
        val transY =
            ((y + paintInternal.fontMetrics.descent + y + paintInternal.fontMetrics.ascent) / 2) - ((bottom + top) / 2f)
        canvas.drawText(txt, x, y - transY, paintInternal)
    }

    private fun paint(paint: Paint): TextPaint {
        val createdPaint = TextPaint(paint)
        if (fontSizeInPx != 0)
            createdPaint.textSize = fontSizeInPx.toFloat()
        if (fontColor != 0)
            createdPaint.color = fontColor
        return createdPaint
    }

}
