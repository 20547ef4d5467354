// A replacement for haibin CalendarView's CalendarLayout, written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A vertical layout around a CalendarView: shrink() shows only the current week, expand() the month. */
public class CalendarLayout extends LinearLayout {
    private boolean expanded = true;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return expanded;
    }

    public boolean shrink() {
        return shrink(0);
    }

    /** The duration is kept for the callers; the change is immediate. */
    public boolean shrink(int duration) {
        expanded = false;
        apply(this);
        return true;
    }

    public boolean expand() {
        return expand(0);
    }

    public boolean expand(int duration) {
        expanded = true;
        apply(this);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        apply(child);
    }

    private void apply(View v) {
        if (v instanceof CalendarView) {
            ((CalendarView) v).setWeekMode(!expanded);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) apply(g.getChildAt(i));
        }
    }
}
