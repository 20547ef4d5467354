// A replacement for haibin CalendarView's RangeMonthView (range cells), written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** A month grid for the range select mode; a selected day knows whether its neighbours are selected. */
public abstract class RangeMonthView extends BaseView {

    public RangeMonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** True when the day before is selected too. */
    protected boolean isSelectPreCalendar(Calendar calendar) {
        return calendar != null && isCalendarSelected(calendar.plusDays(-1));
    }

    /** True when the day after is selected too. */
    protected boolean isSelectNextCalendar(Calendar calendar) {
        return calendar != null && isCalendarSelected(calendar.plusDays(1));
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean drawScheme = hasScheme;
        if (isSelected) {
            boolean over = onDrawSelected(canvas, calendar, x, y, hasScheme,
                    isSelectPreCalendar(calendar), isSelectNextCalendar(calendar));
            drawScheme = hasScheme && over;
        }
        if (drawScheme) onDrawScheme(canvas, calendar, x, y, isSelected);
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
