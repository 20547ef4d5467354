package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.CompoundButton
import com.dorritix.gym.util.CSSysUtil

/**
 * An iOS-style on/off switch: a rounded track, green when checked and grey when not, with a white
 * knob at the right or left end. A tap toggles it (CompoundButton.performClick) and the
 * OnCheckedChangeListener hears every change, including setChecked from code.
 */
class SwitchButton4iOS(c: Context, attrs: AttributeSet? = null) : CompoundButton(c, attrs) {

    private val colorOn = Color.parseColor("#4CD964")
    private val colorOff = Color.parseColor("#E5E5E5")
    private val defWidth = CSSysUtil.dp2px(c, 51f)
    private val defHeight = CSSysUtil.dp2px(c, 31f)
    private val knobInset = CSSysUtil.dp2px(c, 2f).toFloat()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val trackRect = RectF()

    init {
        isClickable = true
        isFocusable = true
        // The switch draws itself: no radio/check drawable and no text background.
        buttonDrawable = null
        background = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(defWidth, widthMeasureSpec),
            resolveSize(defHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return
        trackRect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        val radius = h / 2f
        trackPaint.color = if (isChecked) colorOn else colorOff
        if (!isEnabled) trackPaint.alpha = 0x80
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)

        val knobRadius = radius - knobInset
        val cx = if (isChecked) trackRect.right - radius else trackRect.left + radius
        canvas.drawCircle(cx, trackRect.centerY(), knobRadius, knobPaint)
    }
}
