// A replacement for haibin CalendarView's CalendarView, written from the app's calls: a month grid with selection.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A week-day header over a grid of days (6 rows for a month, one row in week mode, which
 * CalendarLayout.shrink turns on). Select modes: default (a day is always selected; paging
 * selects the page's first day, or today), single (a tapped day is selected) and range (start and
 * end). Taps, paging, scheme dates and the allowed range reach the listeners the app sets.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    static final int MODE_DEFAULT = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_RANGE = 2;

    private final Calendar today;
    private int selectMode = MODE_DEFAULT;
    private Calendar minDate = new Calendar(1971, 1, 1);
    private Calendar maxDate = new Calendar(2055, 12, 31);
    private int minSelectRange = -1;
    private int maxSelectRange = -1;

    private int viewYear;
    private int viewMonth;
    private boolean weekMode;
    private Calendar weekStart;

    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private final Map<String, Calendar> schemes = new HashMap<>();

    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthListener;
    private OnWeekChangeListener weekListener;

    private BaseView monthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        today = Calendar.of(java.util.Calendar.getInstance());
        viewYear = today.getYear();
        viewMonth = today.getMonth();
        selected = copy(today);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        // The header always starts on Sunday with these fixed labels, and so does the grid, while
        // the library's week bar follows its week-start setting.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView t = new TextView(context);
            t.setText(name);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(0xFF999999);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.addView(t, new LayoutParams(0, h, 1f));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        setMonthView(DefaultMonthView.class);
    }

    // ---- listeners

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        this.rangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
        refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        this.weekListener = listener;
    }

    // ---- today and the shown page

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public int getShownYear() {
        return viewYear;
    }

    public int getShownMonth() {
        return viewMonth;
    }

    public boolean isWeekMode() {
        return weekMode;
    }

    /** Sets the class of the grid (a MonthView or RangeMonthView subclass with a (Context) constructor). */
    public void setMonthView(Class<?> cls) {
        BaseView view;
        try {
            view = (BaseView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot create month view " + cls, e);
        }
        if (monthView != null) removeView(monthView);
        monthView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    // ---- select modes and range

    public void setSelectDefaultMode() {
        selectMode = MODE_DEFAULT;
        rangeStart = rangeEnd = null;
        if (selected == null) selected = copy(today);
        refresh();
    }

    public void setSelectSingleMode() {
        selectMode = MODE_SINGLE;
        rangeStart = rangeEnd = null;
        refresh();
    }

    public void setSelectRangeMode() {
        selectMode = MODE_RANGE;
        rangeStart = rangeEnd = null;
        refresh();
    }

    /** The days that can be selected, both ends included. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = new Calendar(minYear, minMonth, minDay);
        maxDate = new Calendar(maxYear, maxMonth, maxDay);
        if (compare(viewYear, viewMonth, minYear, minMonth) < 0) showMonth(minYear, minMonth, false);
        else if (compare(viewYear, viewMonth, maxYear, maxMonth) > 0) showMonth(maxYear, maxMonth, false);
        refresh();
    }

    /** The least and most days a selected range may hold (-1: no limit). */
    public void setSelectRange(int minRange, int maxRange) {
        this.minSelectRange = minRange;
        this.maxSelectRange = maxRange;
    }

    public void setSelectStartCalendar(int year, int month, int day) {
        setSelectStartCalendar(new Calendar(year, month, day));
    }

    /** Range mode: the range starts here (its end is cleared). Other modes: the day is selected. */
    public void setSelectStartCalendar(Calendar calendar) {
        if (calendar == null || !calendar.isAvailable()) return;
        if (selectMode == MODE_RANGE) {
            rangeStart = copy(calendar);
            rangeEnd = null;
        }
        selected = copy(calendar);
        refresh();
    }

    /** Range mode: ends the range here, if it lies on or after the start and within the range limits. */
    public void setSelectEndCalendar(int year, int month, int day) {
        Calendar end = new Calendar(year, month, day);
        if (selectMode != MODE_RANGE || rangeStart == null || !end.isAvailable() || end.compareTo(rangeStart) < 0) return;
        int days = daysBetween(rangeStart, end) + 1;
        if (minSelectRange > 0 && days < minSelectRange) return;
        if (maxSelectRange > 0 && days > maxSelectRange) return;
        rangeEnd = end;
        refresh();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Every day of a completed range, start to end; empty when no range is complete. */
    public List<Calendar> getSelectCalendarRange() {
        if (selectMode != MODE_RANGE || rangeStart == null || rangeEnd == null) return new ArrayList<>();
        List<Calendar> out = new ArrayList<>();
        for (Calendar c = copy(rangeStart); c.compareTo(rangeEnd) <= 0; c = c.plusDays(1)) out.add(c);
        return out;
    }

    public void clearSingleSelect() {
        selected = null;
        refresh();
    }

    public void clearSelectRange() {
        rangeStart = rangeEnd = null;
        refresh();
    }

    /** There is no multi select mode here, so there is nothing to clear beyond a redraw. */
    public void clearMultiSelect() {
        refresh();
    }

    // ---- scheme dates

    /** Marks days; the map is keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    Calendar schemeOf(Calendar c) {
        return schemes.get(c.toString());
    }

    // ---- paging

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToPre() {
        if (weekMode) {
            moveWeek(-7);
        } else {
            int y = viewMonth == 1 ? viewYear - 1 : viewYear;
            int m = viewMonth == 1 ? 12 : viewMonth - 1;
            if (compare(y, m, minDate.getYear(), minDate.getMonth()) < 0) return;
            pageToMonth(y, m);
        }
    }

    public void scrollToNext() {
        if (weekMode) {
            moveWeek(7);
        } else {
            int y = viewMonth == 12 ? viewYear + 1 : viewYear;
            int m = viewMonth == 12 ? 1 : viewMonth + 1;
            if (compare(y, m, maxDate.getYear(), maxDate.getMonth()) > 0) return;
            pageToMonth(y, m);
        }
    }

    /** Shows the day's month; a valid, allowed day is selected in the default and single modes. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar(year, month, day);
        if (month < 1 || month > 12) return;
        boolean selectable = target.isAvailable() && isInRange(target) && !isIntercepted(target);
        if (selectable && selectMode != MODE_RANGE) {
            selected = copy(target);
        }
        if (weekMode) {
            weekStart = (target.isAvailable() ? target : new Calendar(year, month, 1)).plusDays(0);
            weekStart = weekStart.plusDays(1 - weekStart.dayOfWeek());
            notifyWeek();
        }
        showMonth(year, month, true);
        if (selectable && selectMode != MODE_RANGE && selectListener != null) {
            selectListener.onCalendarSelect(copy(target), false);
        }
    }

    private void pageToMonth(int year, int month) {
        showMonth(year, month, true);
        if (selectMode == MODE_DEFAULT) {
            Calendar first = year == today.getYear() && month == today.getMonth() ? copy(today) : new Calendar(year, month, 1);
            if (!isInRange(first)) first = first.compareTo(minDate) < 0 ? copy(minDate) : copy(maxDate);
            selected = first;
            refresh();
            if (selectListener != null) selectListener.onCalendarSelect(copy(first), false);
        }
    }

    private void moveWeek(int days) {
        Calendar start = currentWeekStart().plusDays(days);
        if (start.plusDays(6).compareTo(minDate) < 0 || start.compareTo(maxDate) > 0) return;
        weekStart = start;
        Calendar pick = null;
        if (selectMode == MODE_DEFAULT) {
            pick = copy(start);
            for (int i = 0; i < 7; i++) {
                Calendar c = start.plusDays(i);
                if (c.equals(today)) pick = c;
            }
            if (!isInRange(pick)) pick = pick.compareTo(minDate) < 0 ? copy(minDate) : copy(maxDate);
            selected = pick;
        }
        notifyWeek();
        Calendar anchor = pick != null ? pick : start;
        showMonth(anchor.getYear(), anchor.getMonth(), true);
        if (pick != null && selectListener != null) selectListener.onCalendarSelect(copy(pick), false);
    }

    private void notifyWeek() {
        if (weekListener != null) weekListener.onWeekChange(weekDays(currentWeekStart()));
    }

    private void showMonth(int year, int month, boolean notify) {
        boolean changed = year != viewYear || month != viewMonth;
        viewYear = year;
        viewMonth = month;
        refresh();
        if (changed && notify && monthListener != null) monthListener.onMonthChange(year, month);
    }

    /** Week mode (set by CalendarLayout): one row, the week of the selected day or of the shown month's first day. */
    void setWeekMode(boolean week) {
        if (weekMode == week) return;
        weekMode = week;
        weekStart = null;
        refresh();
    }

    /** A swipe down on the grid expands the enclosing CalendarLayout, a swipe up shrinks it. */
    void onVerticalSwipe(boolean down) {
        for (android.view.ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof CalendarLayout) {
                if (down) ((CalendarLayout) p).expand();
                else ((CalendarLayout) p).shrink();
                return;
            }
        }
    }

    private Calendar currentWeekStart() {
        if (weekStart == null) {
            Calendar anchor = selected != null && selected.getYear() == viewYear && selected.getMonth() == viewMonth
                    ? selected : new Calendar(viewYear, viewMonth, 1);
            weekStart = anchor.plusDays(1 - anchor.dayOfWeek());
        }
        return weekStart;
    }

    private List<Calendar> weekDays(Calendar start) {
        List<Calendar> out = new ArrayList<>();
        for (int i = 0; i < 7; i++) out.add(decorate(start.plusDays(i)));
        return out;
    }

    private Calendar decorate(Calendar c) {
        c.setCurrentDay(c.equals(today));
        c.setCurrentMonth(c.getYear() == viewYear && c.getMonth() == viewMonth);
        return c;
    }

    private void refresh() {
        if (monthView == null) return;
        List<Calendar> items;
        if (weekMode) {
            items = weekDays(currentWeekStart());
        } else {
            Calendar first = new Calendar(viewYear, viewMonth, 1);
            Calendar start = first.plusDays(1 - first.dayOfWeek());
            items = new ArrayList<>();
            for (int i = 0; i < 42; i++) items.add(decorate(start.plusDays(i)));
        }
        monthView.setup(this, Collections.unmodifiableList(items));
    }

    // ---- state read by the grid

    boolean isInRange(Calendar c) {
        return c != null && c.compareTo(minDate) >= 0 && c.compareTo(maxDate) <= 0;
    }

    boolean isIntercepted(Calendar c) {
        return c != null && interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    boolean isSelected(Calendar c) {
        if (c == null) return false;
        if (selectMode == MODE_RANGE) {
            if (rangeStart == null) return false;
            if (rangeEnd == null) return c.equals(rangeStart);
            return c.compareTo(rangeStart) >= 0 && c.compareTo(rangeEnd) <= 0;
        }
        return c.equals(selected);
    }

    /** A tap on a day of the grid. */
    void onDayClick(Calendar day) {
        Calendar c = copy(day);
        if (isIntercepted(c)) {
            if (interceptListener != null) interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        if (!isInRange(c)) {
            if (selectMode == MODE_RANGE) {
                if (rangeListener != null) rangeListener.onCalendarSelectOutOfRange(c);
            } else if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
            return;
        }
        if (selectMode == MODE_RANGE) {
            clickRange(c);
            return;
        }
        selected = c;
        if (!weekMode && (c.getYear() != viewYear || c.getMonth() != viewMonth)) {
            showMonth(c.getYear(), c.getMonth(), true);
        } else {
            refresh();
        }
        if (selectListener != null) selectListener.onCalendarSelect(copy(c), true);
    }

    private void clickRange(Calendar c) {
        if (rangeStart == null || rangeEnd != null || c.compareTo(rangeStart) < 0) {
            rangeStart = c;
            rangeEnd = null;
            selected = copy(c);
            refresh();
            if (rangeListener != null) rangeListener.onCalendarRangeSelect(copy(c), false);
            return;
        }
        int days = daysBetween(rangeStart, c) + 1;
        if (minSelectRange > 0 && days < minSelectRange) {
            if (rangeListener != null) rangeListener.onSelectOutOfRange(copy(c), true);
            return;
        }
        if (maxSelectRange > 0 && days > maxSelectRange) {
            if (rangeListener != null) rangeListener.onSelectOutOfRange(copy(c), false);
            return;
        }
        rangeEnd = c;
        refresh();
        if (rangeListener != null) rangeListener.onCalendarRangeSelect(copy(c), true);
    }

    // ---- helpers

    private static Calendar copy(Calendar c) {
        return c == null ? null : new Calendar(c.getYear(), c.getMonth(), c.getDay());
    }

    private static int compare(int y1, int m1, int y2, int m2) {
        return Integer.compare(y1 * 12 + m1, y2 * 12 + m2);
    }

    private static int daysBetween(Calendar a, Calendar b) {
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }
}
