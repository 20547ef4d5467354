/*
 * Configures an MPAndroidChart line chart for body measurement history: a single smoothed, filled
 * line with value labels, x-axis labels at the bottom, and no legend, zoom, highlighting or y-axis
 * display. Every constructor ends in the three-argument one, which calls initChart once for the
 * static styling. setData then builds a new data set, replaces the chart's data and starts an
 * animation, and setSomeColor restyles that set afterwards.
 */
package com.dorritix.gym.widget.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dorritix.gym.R;
import com.dorritix.gym.util.CSCharTool;
import com.dorritix.gym.util.CSSysUtil;

import java.util.ArrayList;
import java.util.List;

public class CsUserBodyMeasureLineChart extends LineChart {
    private static final String TAG = "GzUserBodyMeasureLineCh";

    public CsUserBodyMeasureLineChart(Context context) {
        this(context, null);
    }

    public CsUserBodyMeasureLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the three-argument constructor has already finished initChart.
        Log.e(TAG, "进入1");
    }

    public CsUserBodyMeasureLineChart(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        Log.e(TAG, "进入2" + defStyle);
        initChart(context);
    }


    private void initChart(Context context) {
        setNoDataText(getResources().getString(
                R.string.main_work_op_member_sport_data_no));
        setNoDataTextColor(Color.WHITE);

        Legend l = getLegend();
        //是否显示图例
        l.setEnabled(false);

        Description description = getDescription();
        description.setEnabled(false);
        // Touch zoom and tap or drag highlighting are all off, so dragging is left for scrolling
        // when there are more points than the visible range holds.
        setScaleEnabled(false);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setHighlightPerTapEnabled(false);
        setHighlightPerDragEnabled(false);
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //虚线属性
        xAxis.enableGridDashedLine(5.0f, 5.0f, 0f);
        xAxis.setGridColor(0xff4c4e5e);
        xAxis.setTextSize(12.0F);
        xAxis.setTextColor(getResources().getColor(R.color.grey_414141));
        xAxis.setCenterAxisLabels(false);
        // Granularity 1 keeps x labels at whole-number steps, so fractional x positions never get
        // a label of their own.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        // The left axis stays enabled for value scaling but draws no labels, grid or line; the
        // right axis is turned off entirely.
        YAxis axisLeft = getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawAxisLine(false);
        YAxis axisRight = getAxisRight();
        axisRight.setEnabled(false);
    }

    /**
     * setData
     *
     * @param temp               chart entries
     * @param lineChartColor     line color
     * @param fillDrawableResId  fill drawable resource id
     * @param unit
     * @param circleColor        circle color
     * @param isDrawXAxis        whether to draw the x axis line
     */
    public void setData(List<Entry> temp, int lineChartColor, int fillDrawableResId,
                        final String unit, int circleColor, boolean isDrawXAxis) {
        getXAxis().setDrawAxisLine(isDrawXAxis);
        // Each call creates a new data set that replaces the data from any earlier call; the empty
        // label does no harm because the legend is hidden.
        LineDataSet set = new LineDataSet(temp,
                "");
        set.setColor(lineChartColor);
        set.setDrawValues(true);
        set.setValueTextSize(9f);
        set.setValueTextColor(0xff666a81);
        set.setLineWidth(1.5f);
        set.setCircleRadius(3f);
        set.setDrawCircles(true);
        set.setDrawCircleHole(false);
        set.setDrawFilled(true);
        set.setFillDrawable(getResources().getDrawable(fillDrawableResId));
        // Draws a smooth curve that bends horizontally between points.
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The value label above each point is formatted by
                // CSCharTool.formatNum4SportRecord, with 2 as its second argument.
                return CSCharTool.formatNum4SportRecord(value, 2);
            }
        });
        set.setCircleColor(circleColor);
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set);
        LineData lineData = new LineData(dataSets);
        setData(lineData);
        setExtraRightOffset(CSSysUtil.INSTANCE.dp2px(getContext(), 10));
        setExtraLeftOffset(CSSysUtil.INSTANCE.dp2px(getContext(), 10));
        // Must come after setData because the library computes the range from the loaded data; at
        // most 4 x units show at once, and the rest are reached by scrolling.
        setVisibleXRangeMaximum(4f);

        // With fewer than 4 entries the label count matches the entry count, so 3 entries give 3
        // labels; with more, the axis's existing count is kept.
        if (temp.size() < 4) {
            XAxis xAxis = getXAxis();
            xAxis.setLabelCount(temp.size());
        }

        animateY(700, Easing.EaseOutCirc);
    }

    public void setSomeColor(int lineChartColor, int fillDrawableResId, int circleColor) {
        // Returns unchanged when there is no data set; otherwise it restyles only the first set,
        // and the change shows at the chart's next redraw.
        if (getData().getDataSetCount() <= 0)
            return;
        LineDataSet set = (LineDataSet) getData().getDataSets().get(0);
        set.setColor(lineChartColor);
        set.setDrawValues(true);
        set.setDrawFilled(true);
        set.setFillDrawable(getResources().getDrawable(fillDrawableResId));
        set.setCircleColor(circleColor);
    }
}
