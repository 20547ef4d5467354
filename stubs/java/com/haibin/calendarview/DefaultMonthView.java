// A replacement for haibin CalendarView's default month cells, written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Used when no month view class is set: a filled circle for the selected day, a dot under scheme days. */
public class DefaultMonthView extends MonthView {
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedCircle = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultMonthView(Context context) {
        super(context);
        dot.setColor(0xFFFF9800);
        selectedCircle.setColor(0xFF00A0E9);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The library's default cell fills a padded rectangle in the theme's selected colour. This
        // stub draws a fixed-colour circle whose radius is 40% of the smaller cell side.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, selectedCircle);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, dot);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint p;
        if (isSelected) {
            p = mSelectTextPaint;
            int old = p.getColor();
            p.setColor(0xFFFFFFFF);
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, p);
            p.setColor(old);
            return;
        }
        if (calendar.isCurrentDay()) p = mCurDayTextPaint;
        else if (calendar.isCurrentMonth() && isInRange(calendar) && !onCalendarIntercept(calendar)) p = hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        else p = mOtherMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, p);
    }
}
