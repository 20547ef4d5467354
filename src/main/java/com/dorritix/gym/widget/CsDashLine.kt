/*
 * Draws a horizontal dashed line across the full width at the view's vertical center. Color, dash
 * and gap lengths, and stroke thickness are plain fields changed through setters. onDraw rebuilds
 * the DashPathEffect from their current values each time. The setters do not invalidate, so
 * changes appear only on the next redraw the caller triggers.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.dorritix.gym.util.CSSysUtil

/**
 *
 * 虚线横线
 */
class CsDashLine : View {

    private var dashPaint: Paint? = null
    /**
     * This is opaque grey in ARGB. The literal exceeds the Int range, so it is a Long and toInt
     * wraps it into a negative color int.
     */
    private var dashColor = 0xFF939393.toInt()
    private var gapWidth: Float = 0F
    private var gapEmpty: Float = 0F
    private var lineHeight: Float = 0F
    private var dashPathEffect: DashPathEffect? = null
    private var dashPath: Path? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors delegate here, so init runs exactly once however the view is
     * created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        dashPaint = Paint()
        dashPaint!!.isAntiAlias = true
        dashPaint!!.style = Paint.Style.STROKE
        // The stroke thickness is 1 pixel, not 1dp.
        lineHeight = 1F
        dashPath = Path()
        gapWidth = CSSysUtil.dp2px(context, 3F).toFloat()
        gapEmpty = CSSysUtil.dp2px(context, 3F).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        dashPaint!!.color = dashColor
        dashPathEffect = DashPathEffect(floatArrayOf(gapWidth, gapEmpty), 0F)
        dashPaint!!.pathEffect = dashPathEffect
        dashPaint!!.strokeWidth = lineHeight
        // The line sits at half the view height, for example y=5 in a 10px-tall view, with the
        // stroke centered on it.
        val subLineY = height / 2F
        dashPath!!.reset()
        dashPath!!.moveTo(0F, subLineY)
        dashPath!!.lineTo(width.toFloat(), subLineY)
        canvas.drawPath(dashPath!!, dashPaint!!)
        dashPath!!.close()
    }

    /**
     * 设置虚线的颜色
     *
     * @param dashColor
     */
    fun setDashColor(dashColor: Int) {
        this.dashColor = dashColor
    }

    /**
     * @param width 虚线线段
     * @param emptyWidth 虚线间隔
     */
    fun setGap(width: Float, emptyWidth: Float) {
        // Both values are in pixels and take effect the next time onDraw runs.
        this.gapWidth = width
        this.gapEmpty = emptyWidth
    }

    /**
     * 设置虚线高度
     *
     * @param height
     */
    fun setLineHeight(height: Float) {
        // This sets the stroke thickness in pixels, not the view's height.
        this.lineHeight = height
    }
}
