/*
 * Draws x-axis labels for a line chart the way the library's default renderer does, but gives
 * every label a fixed grey colour and an 8sp size. The constructor binds to the chart's viewport,
 * x axis and left-axis transformer, so the renderer belongs to that one chart. drawLabels converts
 * each axis entry to a pixel x, skips those outside the content area, shifts the first and last
 * labels to avoid clipping, and draws the rest.
 */
package com.dorritix.gym.widget.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.dorritix.gym.util.CSSysUtil;

public class UserBodyMeasureHistoryLineChartAxisRenderer extends XAxisRenderer {
    private static final String TAG = "UserBodyMeasureHistoryL";
    /**
     * Kept only to reach a Context for the sp-to-pixel conversion.
     */
    private LineChart lineChart;

    public UserBodyMeasureHistoryLineChartAxisRenderer(LineChart lineChart) {
        super(lineChart.getViewPortHandler(), lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT));
        this.lineChart = lineChart;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds interleaved x,y pairs in the form pointValuesToPixel expects, and only the x slots
        // are filled; for example, 3 entries give a length of 6 with x at indices 0, 2 and 4.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                ValueFormatter formatter = mXAxis.getValueFormatter();

                // The text always comes from the uncentered entry, even when the positions come
                // from the centered entries.
                String label = formatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        // The first label moves right by half its width so it starts inside the
                        // chart.
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                // The colour and size are set on the shared label paint before each label is
                // drawn, overriding the axis's own text colour and size.
                mAxisLabelPaint.setColor(0xff666a81);
                mAxisLabelPaint.setTextSize(CSSysUtil.INSTANCE.sp2px(lineChart.getContext(), 8));
                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
            }
        }
    }
}
