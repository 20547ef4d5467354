// A plain stand-in for MPAndroidChart's LineChart (chart renderer), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart: the data's x window (at most the visible range, moved by moveViewToX or a
 * horizontal drag) and y span are mapped into the content area; the x axis and data renderers draw it.
 */
public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator;
    private final Transformer mLeftTransformer;
    private final Transformer mRightTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected DataRenderer mRenderer;

    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private boolean mHighlightPerTap = true;
    private boolean mHighlightPerDrag = true;
    private float mExtraLeft;
    private float mExtraRight;
    private float mVisibleXRangeMax = Float.MAX_VALUE;
    private float mViewXStart = Float.NaN;
    private float mLastTouchX;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimator = new ChartAnimator(animation -> postInvalidate());
        mLeftTransformer = new Transformer(mViewPortHandler);
        mRightTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
    }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setNoDataTextColor(int color) { mInfoPaint.setColor(color); }

    /**
     * The legend and description are kept but never drawn in this stub, unlike the library, which
     * draws both.
     */
    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    /**
     * These flags for scaling, pinch zoom, double-tap zoom and highlighting are only stored. Touch
     * handling in this stub only pans along x, while the library zooms and highlights on touch.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoom = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTap = enabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }

    public boolean isScaleXEnabled() { return mScaleEnabled; }

    public XAxis getXAxis() { return mXAxis; }

    /**
     * Neither y axis is drawn in this stub, and their settings are not read. The y span comes from
     * the data with 15% padding in prepare(), while the library draws both y axes and scales to
     * their computed range.
     */
    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setData(LineData data) {
        mData = data;
        mViewXStart = Float.NaN;
        notifyDataSetChanged();
    }

    public LineData getData() { return mData; }

    @Override
    public LineData getLineData() { return mData; }

    /** In px. */
    public void setExtraLeftOffset(float offset) { mExtraLeft = offset; }

    /** In px. */
    public void setExtraRightOffset(float offset) { mExtraRight = offset; }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMax = maxXRange <= 0 ? Float.MAX_VALUE : maxXRange;
        clampStart();
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }

    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; }

    public DataRenderer getRenderer() { return mRenderer; }

    public ChartAnimator getAnimator() { return mAnimator; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        clampStart();
        invalidate();
    }

    /** Puts x at the left edge of the visible window. */
    public void moveViewToX(float xValue) {
        mViewXStart = xValue;
        clampStart();
        invalidate();
    }

    public float getLowestVisibleX() {
        clampStart();
        return Float.isNaN(mViewXStart) ? 0 : mViewXStart;
    }

    private boolean hasEntries() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private float visibleRange() {
        float span = mData.getXMax() - mData.getXMin();
        return Math.max(Math.min(span, mVisibleXRangeMax), span == 0 ? 1f : 0f);
    }

    private void clampStart() {
        if (!hasEntries()) return;
        float min = mData.getXMin();
        float max = Math.max(min, mData.getXMax() - visibleRange());
        if (Float.isNaN(mViewXStart)) mViewXStart = min;
        mViewXStart = Math.max(min, Math.min(max, mViewXStart));
    }

    private void prepare() {
        float labelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? Utils.calcTextHeight(mXAxisRenderer.getPaintAxisLabels(), "A") + Utils.convertDpToPixel(10f) : 0f;
        float top = Utils.convertDpToPixel(18f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(mExtraLeft + Utils.convertDpToPixel(5f), top,
                mExtraRight + Utils.convertDpToPixel(5f), labelHeight + Utils.convertDpToPixel(5f));
        clampStart();
        float range = visibleRange();
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        float pad = (yMax - yMin) * 0.15f;
        if (pad == 0f) pad = Math.max(1f, Math.abs(yMax) * 0.15f);
        yMin = yMin >= 0 ? Math.max(0f, yMin - pad) : yMin - pad;
        mLeftTransformer.prepareMatrixValuePx(mViewXStart, range, (yMax + pad) - yMin, yMin);
        mRightTransformer.prepareMatrixValuePx(mViewXStart, range, (yMax + pad) - yMin, yMin);
        computeXAxisEntries(mViewXStart, mViewXStart + range);
    }

    private void computeXAxisEntries(float from, float to) {
        float granularity = Math.max(mXAxis.getGranularity(), 1e-6f);
        float interval = Math.max(granularity, (float) Math.ceil((to - from) / Math.max(1, mXAxis.getLabelCount() - 1) / granularity) * granularity);
        float first = (float) Math.ceil(from / interval) * interval;
        int n = 0;
        for (float v = first; v <= to + 1e-4f; v += interval) n++;
        mXAxis.mEntryCount = n;
        mXAxis.mEntries = new float[n];
        mXAxis.mCenteredEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mXAxis.mEntries[i] = first + i * interval;
            mXAxis.mCenteredEntries[i] = mXAxis.mEntries[i] + interval / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        prepare();
        mXAxisRenderer.renderGridLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft() - Utils.convertDpToPixel(5f), 0,
                mViewPortHandler.contentRight() + Utils.convertDpToPixel(5f), mViewPortHandler.contentBottom());
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        canvas.restore();
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    /**
     * Only a horizontal drag is handled. Each ACTION_MOVE shifts the window by dx divided by the
     * content width, times the visible range, so a drag across the whole content width moves it by
     * one visible range. The library also handles zoom, fling and highlight gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries() || mViewPortHandler.contentWidth() <= 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastTouchX;
                mLastTouchX = event.getX();
                mViewXStart -= dx / mViewPortHandler.contentWidth() * visibleRange();
                clampStart();
                invalidate();
                return true;
            default:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}
