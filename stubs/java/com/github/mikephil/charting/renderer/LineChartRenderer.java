// A plain stand-in for MPAndroidChart's LineChartRenderer (chart renderer), written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each line data set (a polyline or a horizontal bezier, an optional fill), its circles and values. */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(0xFFFFFFFF);
    }

    protected float[] point(Transformer t, Entry e) {
        // Only the y phase is applied. The library also uses the x phase to limit which entries
        // are drawn during an x animation.
        float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
        t.pointValuesToPixel(p);
        return p;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        // The left transformer is used for every set, whereas the library picks the transformer
        // from each set's axis dependency.
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        Path path = new Path();
        float[] first = null;
        float[] prev = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] p = point(t, set.getEntryForIndex(i));
            if (prev == null) {
                path.moveTo(p[0], p[1]);
                first = p;
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER || set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (prev[0] + p[0]) / 2f;
                path.cubicTo(mid, prev[1], mid, p[1], p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
            prev = p;
        }
        // A fill is drawn only when a drawable is set, while the library falls back to a plain
        // fill color when there is no drawable.
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null && first != null) {
            Path fill = new Path(path);
            fill.lineTo(prev[0], mViewPortHandler.contentBottom());
            fill.lineTo(first[0], mViewPortHandler.contentBottom());
            fill.close();
            c.save();
            c.clipPath(fill);
            Drawable d = set.getFillDrawable();
            d.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            d.draw(c);
            c.restore();
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = point(t, e);
                if (!mViewPortHandler.isInBoundsX(p[0])) continue;
                String text = set.getValueFormatter().getFormattedValue(e.getY());
                c.drawText(text, p[0], p[1] - set.getCircleRadius() - 4f, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = point(t, set.getEntryForIndex(i));
                if (!mViewPortHandler.isInBoundsX(p[0])) continue;
                mRenderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(p[0], p[1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    c.drawCircle(p[0], p[1], set.getCircleRadius() / 2f, mCirclePaintInner);
                }
            }
        }
    }
}
