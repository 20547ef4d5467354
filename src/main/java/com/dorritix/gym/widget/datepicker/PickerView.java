/*
 * The selection is held as mSelectedIndex plus a pixel offset mOffset. Drags add to the offset,
 * turn steps the index each time the offset passes half a row, and settle animates the offset back
 * to zero before notifying. onDraw lays out seven rows around the middle, five visible plus one
 * past each edge, and shrinks and fades each by its distance from the centre. setDataList and
 * setSelected reset the offset without notifying, so changes made by code are not reported back as
 * selections.
 */
package com.dorritix.gym.widget.datepicker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the selected one sits in the middle, larger and darker, with its neighbours
 * above and below. Dragging turns the wheel; on release it settles on the nearest entry and reports
 * it to the OnSelectListener. With scroll loop on, the last entry is followed by the first.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    /** Rows shown above and below the selected one. */
    private static final int SIDE_ROWS = 2;
    /**
     * Settle animation length in ms.
     */
    private static final long SETTLE_DURATION = 150L;

    private final List<String> mDataList = new ArrayList<>();
    /**
     * Index of the middle row; stays 0 on an empty list.
     */
    private int mSelectedIndex = 0;
    /** Distance (px) the wheel is turned from the selected entry; positive is downwards. */
    private float mOffset = 0f;
    /**
     * Y of the previous touch event; each move is applied as a delta from it.
     */
    private float mLastY;
    /**
     * false makes onTouchEvent decline every touch.
     */
    private boolean mCanScroll = true;
    private boolean mCanScrollLoop = true;
    private OnSelectListener mListener;
    /**
     * Kept so a new touch or setSelected can cancel a running settle.
     */
    private ValueAnimator mSettleAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private final float mMinTextSize;
    /**
     * 40dp in px; both the measured height and the row spacing derive from it.
     */
    private final int mItemHeight;
    private static final int COLOR_SELECTED = 0xFF222937;
    private static final int COLOR_NORMAL = 0xFFAAAAAA;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // Centre alignment lets onDraw pass the view's middle as x.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /** Replaces the entries; the selection moves to the first one. */
    public void setDataList(List<String> list) {
        mDataList.clear();
        if (list != null) mDataList.addAll(list);
        // Resetting keeps the index valid for a shorter list; setSelected then picks the wanted
        // entry.
        mSelectedIndex = 0;
        mOffset = 0f;
        invalidate();
    }

    /** Selects the entry at index without telling the listener; an index out of range is ignored. */
    public void setSelected(int index) {
        if (index < 0 || index >= mDataList.size()) return;
        // Stops a running settle from overwriting the offset; its end handler sees the cancel and
        // does not notify.
        if (mSettleAnimator != null) mSettleAnimator.cancel();
        mSelectedIndex = index;
        mOffset = 0f;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
        invalidate();
    }

    /** A short fade that marks entries changed by another wheel. */
    public void startAnim() {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f, 1f).setDuration(200).start();
    }

    private boolean loops() {
        // Looping needs at least five entries; e.g. a list of 4 stops at its ends even with loop
        // on.
        return mCanScrollLoop && mDataList.size() > SIDE_ROWS * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, e.g. 200dp for 40dp rows; resolveSize lets an exact or smaller
        // parent limit win.
        int height = mItemHeight * (SIDE_ROWS * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) return;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int size = mDataList.size();
        // The extra row each side lets entries slide in from the edge during a drag instead of
        // appearing suddenly.
        for (int row = -SIDE_ROWS - 1; row <= SIDE_ROWS + 1; row++) {
            int index = mSelectedIndex + row;
            if (loops()) {
                // The double modulo keeps negatives in range; e.g. size 12, index -2 gives ((-2 %
                // 12) + 12) % 12 = 10.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + row * mItemHeight + mOffset;
            // 0 at the middle, 1 from 2.5 rows away; e.g. one row up gives 0.4, so 17 - 4 × 0.4 =
            // 15.4sp and alpha 255 × 0.72 ≈ 183.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (SIDE_ROWS + 0.5f)));
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
            // Only the row within half a row of the centre takes the dark colour.
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2f ? COLOR_SELECTED : COLOR_NORMAL);
            // Must follow setColor, which replaces the paint's alpha too.
            mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN means no further events of this gesture arrive.
        if (!mCanScroll || mDataList.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettleAnimator != null) mSettleAnimator.cancel();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                turn(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also settles, so the wheel never rests between entries.
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Turns the wheel by dy px, stepping the selection whenever a neighbour reaches the middle. */
    private void turn(float dy) {
        mOffset += dy;
        int size = mDataList.size();
        // A downward drag brings the previous entry to the middle; without loop the first entry
        // clamps the offset at half a row. E.g. rows of 100px and offset 130: the index steps back
        // once and the offset becomes 30.
        while (mOffset > mItemHeight / 2f) {
            if (!loops() && mSelectedIndex == 0) {
                mOffset = mItemHeight / 2f;
                break;
            }
            mSelectedIndex = (mSelectedIndex - 1 + size) % size;
            mOffset -= mItemHeight;
        }
        // The same for upward drags toward the last entry.
        while (mOffset < -mItemHeight / 2f) {
            if (!loops() && mSelectedIndex == size - 1) {
                mOffset = -mItemHeight / 2f;
                break;
            }
            mSelectedIndex = (mSelectedIndex + 1) % size;
            mOffset += mItemHeight;
        }
        invalidate();
    }

    /** Brings the wheel back to the selected entry, then reports it. */
    private void settle() {
        // Starts from the current offset, e.g. 30px back to 0 over 150ms.
        mSettleAnimator = ValueAnimator.ofFloat(mOffset, 0f).setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        mSettleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            // Cancel is followed by end, so this flag lets only an uncancelled run report.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Snaps to exactly zero whether the run finished or was cancelled.
                mOffset = 0f;
                // Reported even when unchanged, e.g. a tap with no drag.
                if (!cancelled && mListener != null && !mDataList.isEmpty()) {
                    mListener.onSelect(PickerView.this, mDataList.get(mSelectedIndex));
                }
            }
        });
        mSettleAnimator.start();
    }
}
