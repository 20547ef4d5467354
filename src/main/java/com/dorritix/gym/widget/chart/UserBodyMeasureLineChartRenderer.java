/*
 * Replaces only the point markers of MPAndroidChart's line renderer; lines and fills still come
 * from LineChartRenderer. With ring mode on, drawCircles projects each entry of every set that has
 * circles enabled and draws two circles of the set's radius, a white fill and then a coloured
 * stroke.
 */
package com.dorritix.gym.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dorritix.gym.util.CSSysUtil;

/**
 * Line renderer of the body-measurement history: with setOnlyDrawRingDot(true) each point is a
 * ring (a 1.5dp circle in the set's circle colour with a white middle) instead of a filled dot.
 */
public class UserBodyMeasureLineChartRenderer extends LineChartRenderer {

    /**
     * Its colour is set per point from the data set just before each draw.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean onlyDrawRingDot = false;

    public UserBodyMeasureLineChartRenderer(Context context, LineDataProvider chart, ChartAnimator animator,
                                            ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converted once at construction; half the stroke falls outside the radius.
        ringPaint.setStrokeWidth(CSSysUtil.INSTANCE.dp2px(context, 1.5f));
        ringHolePaint.setStyle(Paint.Style.FILL);
        // An opaque fill hides the line passing under the point, leaving a hollow centre.
        ringHolePaint.setColor(0xFFFFFFFF);
    }

    public void setOnlyDrawRingDot(boolean onlyDrawRingDot) {
        this.onlyDrawRingDot = onlyDrawRingDot;
    }

    @Override
    protected void drawCircles(Canvas c) {
        if (!onlyDrawRingDot) {
            super.drawCircles(c);
            return;
        }
        LineData data = mChart.getLineData();
        if (data == null) return;
        // Every set is projected through the left-axis transformer, whatever axis it belongs to.
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float radius = set.getCircleRadius();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Y is scaled by the animation phase so rings rise with an animateY; the array is
                // turned into pixels in place.
                float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                t.pointValuesToPixel(p);
                // Points beyond the left or right edge of the content area are skipped; vertical
                // bounds are not checked.
                if (!mViewPortHandler.isInBoundsX(p[0])) continue;
                ringPaint.setColor(set.getCircleColor(i));
                // Fill before stroke; the reverse order would cover the ring's inner half.
                c.drawCircle(p[0], p[1], radius, ringHolePaint);
                c.drawCircle(p[0], p[1], radius, ringPaint);
            }
        }
    }
}
