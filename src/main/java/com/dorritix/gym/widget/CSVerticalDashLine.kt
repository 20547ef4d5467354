/*
 * Draws a vertical dashed divider whose color comes from the lineColor attribute, defaulting to
 * grey. The dash pattern is fixed at 3dp drawn and 2dp empty. onMeasure keeps exact sizes and
 * falls back to 1dp otherwise. onDraw strokes a path down the horizontal center with a stroke as
 * wide as the view, so the dashes fill the full width.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

/**
 *
 * 竖分割线
 */
class CSVerticalDashLine(c: Context, attrs: AttributeSet? = null) : View(c, attrs) {

    /**
     * 线条颜色
     *
     */
    private var lineColor: Int = 0

    /**
     * Used for any dimension that is not EXACTLY, both width and height. A wrap_content height
     * therefore gives a line only 1dp tall.
     */
    private val defValue: Int = CSSysUtil.dp2px(c, 1F)

    private var defGapWidth: Float = CSSysUtil.dp2px(c, (3.0f)).toFloat()
    private var defGapEmpty: Float = CSSysUtil.dp2px(c, 2.0f).toFloat()
    /**
     * 画笔
     */
    private val paintLine = Paint()

    private var lineWidth = 0

    /**
     * 路径
     */
    private val pathDash = Path()

    /**
     * 虚线
     */
    private var effectPath: DashPathEffect? = null

    init {
        c.obtainStyledAttributes(attrs, R.styleable.CSVerticalDashLine).apply {
            lineColor = getColor(R.styleable.CSVerticalDashLine_lineColor, ContextCompat.getColor(c, R.color.grey_e1e1e1))
            recycle()
        }

        paintLine.isAntiAlias = true
        paintLine.style = Paint.Style.STROKE

        // gapWidth,gapEmpty 显示的点与点空隙的大小，为0 无虚线
        effectPath = DashPathEffect(floatArrayOf(defGapWidth, defGapEmpty), 0f)
    }


    /**
     * The sizes from getMSize replace what super measured. For example, wrap_content width with an
     * exact 40dp height measures as 1dp by 40dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = getMSize(widthMeasureSpec)
        val h = getMSize(heightMeasureSpec)

        setMeasuredDimension(w, h)

        lineWidth = w
    }

    private fun getMSize(mSpec: Int): Int {
        val mode = MeasureSpec.getMode(mSpec)
        val size = MeasureSpec.getSize(mSpec)
        return if (mode == MeasureSpec.EXACTLY) {
            size
        } else {
            defValue
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A color of 0 leaves the paint at its default color instead of drawing transparent.
        if (lineColor != 0) {
            paintLine.color = lineColor
        }
        if (effectPath != null) {
            paintLine.pathEffect = effectPath
        }

        // 虚线的宽度取控件宽度
        paintLine.strokeWidth = width.toFloat()
        pathDash.reset()
        // The stroke is centered on x = width/2 and is width pixels wide, so it spans exactly 0 to
        // width.
        pathDash.moveTo(width / 2f, 0f)
        pathDash.lineTo(width / 2f, height.toFloat())

        canvas.drawPath(pathDash, paintLine)
        pathDash.close()
    }

}
