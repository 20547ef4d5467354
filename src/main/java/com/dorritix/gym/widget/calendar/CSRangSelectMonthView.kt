/*
 * Draws the cells of a month grid for a date-range selection on top of the calendarview library's
 * RangeMonthView. onPreviewHook sizes a shared radius and derives two end-of-range paints from the
 * library's selected paints. onDrawSelected paints a band across consecutive selected days with
 * filled circles at the run's ends, and onDrawScheme marks scheme days with a circle of the same
 * radius. onDrawText then picks a text paint that contrasts with whatever background the cell
 * received.
 */
package com.dorritix.gym.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.RangeMonthView
import com.dorritix.gym.R
import kotlin.math.min

class CSRangSelectMonthView(val c : Context) : RangeMonthView(c) {

    private var mRadius = 0f
    private val mSelectedEndPaint = Paint()
    private val mSelectedEndTextPaint = Paint()

    override fun onPreviewHook() {
        // The cell sides are integers, so the division truncates before scaling: 90 and 100 give
        // 90 / 5 = 18, then 36f, a circle 80% of the shorter side across.
        mRadius = min(mItemWidth, mItemHeight) / 5 * 2f

        // Copying first keeps the base paint's other settings and replaces only the colour:
        // primary for the end circles, white for their text.
        mSelectedEndPaint.set(mSelectedPaint)
        mSelectedEndPaint.color = ResourcesCompat.getColor(c.resources, R.color.colorPrimary, null)

        mSelectedEndTextPaint.set(mSelectTextPaint)
        mSelectedEndTextPaint.color = ResourcesCompat.getColor(c.resources, R.color.color_white, null)
    }

    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelectedPre: Boolean,
        isSelectedNext: Boolean
    ): Boolean {
        // The band is 2 * mRadius tall around the cell centre so it lines up with the end circles.
        val selectedX = x.toFloat()
        val cx = selectedX + mItemWidth / 2f
        val cy = y + mItemHeight / 2f

        // Middle days of a run fill the whole cell width, and the last day fills only up to its
        // centre and caps it with a circle. The first day fills from its centre to the right edge,
        // and a lone selected day gets just the circle.
        if (isSelectedPre) {
            if (isSelectedNext) {
                canvas?.drawRect(selectedX, cy - mRadius, selectedX + mItemWidth, cy + mRadius, mSelectedPaint)
            } else {
                //同一周内有上一个,结束选中
                canvas?.drawRect(selectedX, cy - mRadius, cx, cy + mRadius, mSelectedPaint)
                canvas?.drawCircle(cx, cy, mRadius, mSelectedEndPaint)
            }

        } else {
            //同一周内无上一个,开始选中
            if (isSelectedNext) {
                canvas?.drawRect(cx, cy - mRadius, selectedX + mItemWidth, cy + mRadius, mSelectedPaint)
            }
            canvas?.drawCircle(cx, cy, mRadius, mSelectedEndPaint)
        }

        return false
    }

    override fun onDrawScheme(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        isSelected: Boolean
    ) {
        // Uses the same centre and radius as the selection circles, so scheme marks and range ends
        // line up.
        canvas?.drawCircle(
            x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSchemePaint
        )
    }

    /**
     * 绘制日历文本
     *
     * @param canvas      canvas
     * @param calendar    日历日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否有标记
     * @param isSelected  是否选中
     */
    override fun onDrawText(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val textHeight = y + mTextBaseLine
        val cx = x + mItemWidth / 2f
        val isInRange = isInRange(calendar) // 是否在启用范围内
        // A day the base class intercepts counts as disabled and, like days outside the enabled
        // range, uses the other-month paint.
        val isEnable = !onCalendarIntercept(calendar)
        val isPre = isSelectPreCalendar(calendar)// 是否选中前一天
        val isNext = isSelectNextCalendar(calendar)// 是否选中后一天

        // Interior days of a run keep the normal selected text paint over the band, while start,
        // end and single days use the white paint over the primary-colour circle.
        if (isSelected) {
            if (isPre) {//有上一个
                if (isNext) {//有下一个
                    canvas?.drawText(
                        calendar?.day?.toString() ?: "",
                        cx,
                        textHeight,
                        mSelectTextPaint
                    )
                } else {//无下一个
                    canvas?.drawText(
                        calendar?.day?.toString() ?: "",
                        cx,
                        textHeight,
                        mSelectedEndTextPaint
                    )
                }
            } else {//无上一个
                canvas?.drawText(
                    calendar?.day?.toString() ?: "",
                    cx,
                    textHeight,
                    mSelectedEndTextPaint
                )
            }
        } else if (hasScheme) {
            //非选中状态
            canvas?.drawText(
                calendar?.day?.toString() ?: "",
                cx, textHeight,
                if (calendar?.isCurrentDay ?: false) mCurDayTextPaint else (if (calendar?.isCurrentMonth ?: false) {
                    if (isInRange && isEnable) {
                        mSchemeTextPaint
                    } else {
                        mOtherMonthTextPaint
                    }
                } else mOtherMonthTextPaint)
            )
        } else {
            //非选中状态
            canvas?.drawText(
                calendar?.day?.toString() ?: "", cx, textHeight,
                if (calendar?.isCurrentDay ?: false) mCurDayTextPaint else (if (calendar?.isCurrentMonth ?: false) {
                    if (isInRange && isEnable) {
                        mCurMonthTextPaint
                    } else {
                        mOtherMonthTextPaint
                    }
                } else
                    mOtherMonthTextPaint)
            )
        }
    }

}
