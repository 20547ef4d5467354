package com.dorritix.gym.widget.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView LayoutManager that places items in rows, left to right, starting a new row when
 * the next item does not fit the width (or the row holds itemsPerLine items). Each row is aligned
 * by the options' alignment (CENTER unless set) and is as tall as its tallest item. The list
 * scrolls vertically when the rows are taller than the view; with a wrap_content height it measures
 * to its rows (auto measure).
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final FlowLayoutOptions layoutOptions = new FlowLayoutOptions();
    private int contentHeight = 0;
    private int scrollOffset = 0;

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    public FlowLayoutManager setAlignment(Alignment alignment) {
        layoutOptions.alignment = alignment;
        requestLayout();
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        // With an unspecified width (e.g. inside a horizontal scroller) nothing wraps.
        boolean unbounded = getWidthMode() == View.MeasureSpec.UNSPECIFIED;
        int available = unbounded ? Integer.MAX_VALUE : getWidth() - getPaddingLeft() - getPaddingRight();

        LayoutContext context = LayoutContext.fromLayoutOptions(layoutOptions);
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthWithMargins(view);
            int height = heightWithMargins(view);
            int perLine = context.layoutOptions.itemsPerLine;
            boolean lineFull = perLine != FlowLayoutOptions.ITEM_PER_LINE_NO_LIMIT && context.currentLineItemCount >= perLine;
            if (!row.isEmpty() && (lineFull || (!unbounded && rowWidth + width > available))) {
                layoutRow(row, top, rowWidth, available, unbounded, context.layoutOptions.alignment);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
                context.currentLineItemCount = 0;
            }
            row.add(view);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, height);
            context.currentLineItemCount++;
        }
        layoutRow(row, top, rowWidth, available, unbounded, context.layoutOptions.alignment);
        top += rowHeight;
        contentHeight = top + getPaddingBottom();

        // Keep the scroll position inside the new content, then shift the rows to it.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        if (scrollOffset != 0) offsetChildrenVertical(-scrollOffset);
    }

    private void layoutRow(List<View> row, int top, int rowWidth, int available, boolean unbounded, Alignment alignment) {
        int left = getPaddingLeft();
        if (!unbounded && alignment == Alignment.RIGHT) {
            left += available - rowWidth;
        } else if (!unbounded && alignment == Alignment.CENTER) {
            left += (available - rowWidth) / 2;
        }
        for (View view : row) {
            int width = widthWithMargins(view);
            layoutDecoratedWithMargins(view, left, top, left + width, top + heightWithMargins(view));
            left += width;
        }
    }

    private int widthWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }
}
