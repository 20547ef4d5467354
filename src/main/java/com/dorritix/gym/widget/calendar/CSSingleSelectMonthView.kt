/*
 * Draws month-grid day cells for single-date selection: the selected day gets a filled
 * colorPrimary circle and a white number, and schemed days get a circle in the scheme paint.
 * onPreviewHook must run before drawing, because it sets the radius and builds both end paints
 * from the base selected paints with new colors. Unselected numbers use the current-day paint for
 * today and otherwise a paint chosen by month, range and enabled state.
 */
package com.dorritix.gym.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.res.ResourcesCompat

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.dorritix.gym.R

class CSSingleSelectMonthView(val c: Context) : MonthView(c) {
    private val mSelectedEndPaint: Paint = Paint()
    private val mSelectedEndTextPaint: Paint = Paint()
    private var mRadius: Float = 0f

    override fun onPreviewHook() {
        // The radius is two fifths of the shorter cell side: 90 / 5 * 2 = 36 for a 100 by 90 cell.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2f
        mSelectedEndPaint.set(mSelectedPaint)
        mSelectedEndPaint.color = ResourcesCompat.getColor(c.resources, R.color.colorPrimary, null)
        mSelectedEndTextPaint.set(mSelectTextPaint)
        mSelectedEndTextPaint.color = ResourcesCompat.getColor(c.resources, R.color.color_white, null)
    }

    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        val cx = x + mItemWidth / 2f
        val cy = y + mItemHeight / 2f
        canvas?.drawCircle(cx, cy, mRadius, mSelectedEndPaint)
        return false
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
        canvas?.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSchemePaint)
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2f
        val isInRange = isInRange(calendar)
        val isDisable = !onCalendarIntercept(calendar)
        // Selection takes precedence over today, so a selected today shows the white number on the
        // circle rather than the current-day paint.
        when {
            isSelected -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY, mSelectedEndTextPaint)
            else -> when {
                calendar?.isCurrentDay == true -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY, mCurDayTextPaint)
                else -> canvas?.drawText(calendar?.day?.toString() ?: "", cx, baselineY,
                        when {
                            (calendar?.isCurrentMonth == true) && isInRange && isDisable -> mCurMonthTextPaint
                            else -> mOtherMonthTextPaint
                        })
            }
        }
    }

}
