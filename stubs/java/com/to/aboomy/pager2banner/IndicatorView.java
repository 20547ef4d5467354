// A replacement for pager2banner's IndicatorView, written from the app's calls: a row of dots.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Dots of radius r and width r*2*ratio; the selected one uses its own radius, ratio and colour.
 * Styles are kept as given; all are drawn as rounded bars.
 */
public class IndicatorView extends View implements Indicator {
    private int count;
    private int current;
    private float radius;
    private float ratio = 1f;
    private float selectedRadius;
    private float selectedRatio = 1f;
    private float spacing;
    private int style;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0x88FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private RelativeLayout.LayoutParams params;
    private final RectF rect = new RectF();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(3.5f);
        selectedRadius = radius;
        spacing = dp(10);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectedColor = color;
        invalidate();
        return this;
    }

    /** In dp. */
    public IndicatorView setIndicatorRadius(float radiusDp) {
        this.radius = dp(radiusDp);
        requestLayout();
        return this;
    }

    /** In dp. */
    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        this.selectedRadius = dp(radiusDp);
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        this.selectedRatio = ratio;
        requestLayout();
        return this;
    }

    /** In dp. */
    public IndicatorView setIndicatorSpacing(float spacingDp) {
        this.spacing = dp(spacingDp);
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        invalidate();
        return this;
    }

    public int getIndicatorStyle() {
        return style;
    }

    public void setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
        if (getLayoutParams() != null) setLayoutParams(params);
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = (int) dp(10);
        }
        return params;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        this.count = pagerCount;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot jumps straight to the new position, since no scroll offset is ever
        // passed in; the library's IndicatorView moves the highlight along with the page as it
        // scrolls.
        this.current = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return current;
    }

    private float width(boolean sel) {
        return sel ? selectedRadius * 2 * selectedRatio : radius * 2 * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (int i = 0; i < count; i++) w += width(i == current);
        w += Math.max(0, count - 1) * spacing;
        float h = Math.max(radius, selectedRadius) * 2;
        setMeasuredDimension((int) Math.ceil(w) + getPaddingLeft() + getPaddingRight(),
                (int) Math.ceil(h) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft();
        float cy = getPaddingTop() + Math.max(radius, selectedRadius);
        for (int i = 0; i < count; i++) {
            boolean sel = i == current;
            float r = sel ? selectedRadius : radius;
            float w = width(sel);
            paint.setColor(sel ? selectedColor : color);
            rect.set(x, cy - r, x + w, cy + r);
            canvas.drawRoundRect(rect, r, r, paint);
            x += w + spacing;
        }
    }
}
