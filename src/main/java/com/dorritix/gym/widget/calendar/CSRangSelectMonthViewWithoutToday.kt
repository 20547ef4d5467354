/*
 * Draws month-grid day cells for range selection: selected days are joined by a band two radii
 * tall, range ends get a filled colorPrimary circle, and schemed days get a circle in the scheme
 * paint. onPreviewHook must run before drawing, because it sets the radius and end paints that the
 * draw methods read. Each day number takes a paint chosen by its place in the selection, its
 * scheme flag and its enabled state, with no separate paint for today.
 */
package com.dorritix.gym.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.res.ResourcesCompat

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.RangeMonthView
import com.dorritix.gym.R

class CSRangSelectMonthViewWithoutToday(val c: Context) : RangeMonthView(c) {
    private val mSelectedEndPaint: Paint = Paint()
    private val mSelectedEndTextPaint: Paint = Paint()
    private var mRadius: Float = 0f

    override fun onPreviewHook() {
        // The radius is two fifths of the shorter cell side: a 100 by 90 cell gives 90 / 5 * 2 =
        // 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2f
        // Copying mSelectedPaint first keeps its other settings, so the end circles differ from
        // the band only in color.
        mSelectedEndPaint.set(mSelectedPaint)
        mSelectedEndPaint.color = ResourcesCompat.getColor(c.resources, R.color.colorPrimary, null)
        mSelectedEndTextPaint.set(mSelectTextPaint)
        mSelectedEndTextPaint.color = ResourcesCompat.getColor(c.resources, R.color.color_white, null)

    }


    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelectedPre: Boolean, isSelectedNext: Boolean): Boolean {
        val cx = x + mItemWidth / 2f
        val cy = y + mItemHeight / 2f
        when {
            // With selected neighbours on both sides the day is in the middle and the band spans
            // the full cell. With only a previous neighbour the day ends the range: for a cell at
            // x 0 with width 100, the band runs from 0 to the center at 50 and the end circle
            // covers it.
            isSelectedPre -> if (isSelectedNext) {
                canvas?.drawRect(x.toFloat(), cy - mRadius, x + mItemWidth.toFloat(), cy + mRadius, mSelectedPaint)
            } else {
                canvas?.drawRect(x.toFloat(), cy - mRadius, cx, cy + mRadius, mSelectedPaint)
                canvas?.drawCircle(cx, cy, mRadius, mSelectedEndPaint)
            }
            else -> {
                if (isSelectedNext) {
                    canvas?.drawRect(cx, cy - mRadius, x + mItemWidth.toFloat(), cy + mRadius, mSelectedPaint)
                }
                canvas?.drawCircle(cx, cy, mRadius, mSelectedEndPaint)
            }
        }
        return false
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, isSelected: Boolean) {
        canvas?.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSchemePaint)
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2f
        val isInRange = isInRange(calendar)
        // isDisable is true when onCalendarIntercept returns false, and only then can a
        // current-month day get the scheme or current-month text paint.
        val isDisable = !onCalendarIntercept(calendar)
        val isSelectPreCalendar = isSelectPreCalendar(calendar)
        val isSelectNextCalendar = isSelectNextCalendar(calendar)
        when {
            isSelected -> when {
                // Middle days of a range keep mSelectTextPaint over the band, while start and end
                // days use the white end text paint over their circle.
                isSelectPreCalendar -> when {
                    isSelectNextCalendar ->
                        canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY, mSelectTextPaint)
                    else ->
                        canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY, mSelectedEndTextPaint)
                }

                else -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY, mSelectedEndTextPaint)
            }
            hasScheme -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY,
                    when {
                        calendar?.isCurrentMonth == true && isInRange && isDisable -> mSchemeTextPaint
                        else -> mOtherMonthTextPaint
                    })
            else -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY,
                    when {
                        calendar?.isCurrentMonth == true && isInRange && isDisable -> mCurMonthTextPaint
                        else -> mOtherMonthTextPaint
                    })
        }
    }

}
