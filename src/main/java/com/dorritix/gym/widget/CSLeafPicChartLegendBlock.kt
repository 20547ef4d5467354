/*
 * Small rounded-square color swatch: it measures to 8dp per side unless the parent gives an exact
 * size, and fills its whole measured area with the color from setupColor, using 2dp corners.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.dorritix.gym.util.CSSysUtil

class CSLeafPicChartLegendBlock(val c: Context, attr: AttributeSet? = null) : View(c, attr){
    private val paint = Paint()
    private val defSize = CSSysUtil.dp2px(c, 8f)
    /**
     * Starts as 0, fully transparent, so nothing visible is drawn until setupColor receives a
     * nonzero color.
     */
    private var targetColor = 0

    init {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val mWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val mHeightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST and UNSPECIFIED both fall back to defSize, so wrap_content yields an 8dp square.
        setMeasuredDimension(
            if (MeasureSpec.EXACTLY != mWidthMode) defSize else mWidthSize,
            if (MeasureSpec.EXACTLY != mHeightMode) defSize else mHeightSize
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.color = targetColor
        canvas.drawRoundRect(
            0f, 0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            CSSysUtil.dp2px(context, 2f).toFloat(),
            CSSysUtil.dp2px(context, 2f).toFloat(),
            paint
        )
    }

    fun setupColor(target: Int? = 0) {
        // Null and 0 are ignored, so this cannot switch the swatch back to transparent.
        if(null == target || target == 0) return
        targetColor = target
        invalidate()
    }

}
