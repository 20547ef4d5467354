/*
 * Draws a run of text with a vertical colour gradient instead of a solid colour. As a
 * ReplacementSpan, the layout first calls getSize to reserve width and line metrics, and then
 * calls draw. draw installs a LinearGradient shader on the supplied paint and renders the same
 * characters itself.
 */
package com.dorritix.gym.util.span

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan

class CSSpanLinearGradientFont(
    val startColor: Int,
    val endColor: Int,
    val shaderMode: Shader.TileMode = Shader.TileMode.REPEAT
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Measuring with the same paint keeps the reserved width equal to what draw renders; toInt
        // truncates, so 37.8 becomes 37.
        val width: Float = paint.measureText(text, start, end)
        // fm is null when only the width is wanted; when given, the paint's own metrics are copied
        // so the line height stays as without the span.
        fm?.also {
            it.top = paint.fontMetricsInt.top;
            it.ascent = paint.fontMetricsInt.ascent;
            it.descent = paint.fontMetricsInt.descent;
            it.bottom = paint.fontMetricsInt.bottom;
        }
        return width.toInt()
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
        // The gradient spans the font height, from ascent to descent around the baseline y; the
        // tile mode decides the colour outside that range.
        paint.shader = LinearGradient(
            0f,
            y + paint.ascent(),
            0f,
            y + paint.descent(),
            startColor,
            endColor,
            shaderMode
        )//颜色着色器
        // With y = 100, ascent -30 and descent 8, the gradient runs from 70 to 108, and the
        // characters are drawn at baseline y through it; a null text is drawn as an empty string.
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint);
    }
}
