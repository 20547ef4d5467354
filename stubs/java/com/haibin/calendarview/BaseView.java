// A replacement for haibin CalendarView's BaseView (the grid's common drawing state), written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the days that its CalendarView hands it, 7 to a row, and reports taps and swipes back.
 * Subclasses draw each cell with the protected paints and sizes below.
 */
public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CalendarView mDelegate;
    protected List<Calendar> mItems = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        // Colours, text sizes and the cell height are fixed values in this stub, where the library
        // takes them from the CalendarView's settings.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(sp);
        }
        mCurMonthTextPaint.setColor(0xFF333333);
        mOtherMonthTextPaint.setColor(0xFFCCCCCC);
        mCurDayTextPaint.setColor(0xFFFF5722);
        mSchemeTextPaint.setColor(0xFF333333);
        mSelectTextPaint.setColor(0xFF333333);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0x3300A0E9);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFFD6EEFB);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
    }

    void setup(CalendarView delegate, List<Calendar> items) {
        this.mDelegate = delegate;
        this.mItems = items;
        requestLayout();
        invalidate();
    }

    int rows() {
        return Math.max(1, (mItems.size() + 6) / 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rows() * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureItems();
    }

    private void measureItems() {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    /** Called before a draw, once sizes and paints are set. */
    protected void onPreviewHook() {
    }

    /** True when the day lies inside the range the CalendarView allows. */
    protected boolean isInRange(Calendar calendar) {
        return mDelegate != null && mDelegate.isInRange(calendar);
    }

    /** True when the app's intercept listener blocks the day. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return mDelegate != null && mDelegate.isIntercepted(calendar);
    }

    protected boolean isCalendarSelected(Calendar calendar) {
        return mDelegate != null && mDelegate.isSelected(calendar);
    }

    protected boolean hasSchemeOf(Calendar calendar) {
        return mDelegate != null && mDelegate.schemeOf(calendar) != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        measureItems();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            Calendar scheme = mDelegate == null ? null : mDelegate.schemeOf(c);
            if (scheme != null) {
                c.setScheme(scheme.getScheme() == null ? "" : scheme.getScheme());
                c.setSchemeColor(scheme.getSchemeColor());
            }
            drawCell(canvas, c, x, y, scheme != null, isCalendarSelected(c));
        }
    }

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (mDelegate == null) return true;
                if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) mDelegate.scrollToPre();
                    else mDelegate.scrollToNext();
                } else if (Math.abs(dy) > mItemHeight && Math.abs(dy) > Math.abs(dx)) {
                    mDelegate.onVerticalSwipe(dy > 0);
                } else if (Math.abs(dx) < mItemWidth / 2f && Math.abs(dy) < mItemHeight / 2f && mItemWidth > 0) {
                    int col = Math.min(6, (int) (event.getX() / mItemWidth));
                    int row = (int) (event.getY() / mItemHeight);
                    int index = row * 7 + col;
                    if (index >= 0 && index < mItems.size()) {
                        performClick();
                        mDelegate.onDayClick(mItems.get(index));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
