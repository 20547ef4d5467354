/*
 * Image span that centers its drawable on the middle of the surrounding text. getSize rewrites the
 * line metrics to exactly the drawable's height around the font's center and returns the
 * drawable's right bound as width; draw derives the same center from the paint's integer metrics
 * and translates the canvas there.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CSImgVerticalCenterSpan : ImageSpan {
    //设置此项，可以使图片往下偏移
    private var offsetBottom = 0

    constructor(d: Drawable) : super(d)
    constructor(d: Drawable, offsetBottom: Int = 0) : super(d) {
        this.offsetBottom = offsetBottom
    }

    constructor(cxt: Context, resId: Int) : this(cxt, resId, 0)
    constructor(context: Context, resourceId: Int, offsetBottom: Int = 0) : super(context, resourceId) {
        this.offsetBottom = offsetBottom
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = getDrawable()
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetrics
            val fontHeight = (fmPaint.descent - fmPaint.ascent).toInt()
            val drHeight = rect.bottom - rect.top
            val centerY = (fmPaint.ascent + fontHeight / 2).toInt()

            // E.g. ascent -40, descent 10 give fontHeight 50 and centerY -15, so a 60px drawable
            // sets ascent -45, descent 15.
            fm.ascent = centerY - drHeight / 2
            fm.descent = centerY + drHeight / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        // Same numbers with baseline y 100: 100 + 10 - 25 - 30 = 55, so the drawable spans 55 to
        // 115; a positive offsetBottom then moves it up.
        val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2
         canvas.translate(x, (transY - offsetBottom).toFloat())
        b.draw(canvas)
        canvas.restore()
    }
}
