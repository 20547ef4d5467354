/*
 * Draws a ring chart of coloured wedges, with a dotted leader line and a percentage label for each
 * wedge. setData copies the slices and requests a redraw. onDraw then recomputes a square box
 * centred in the view, draws each wedge and its label in list order clockwise from twelve o'clock,
 * and finally covers the middle with a white disc. The shared pieChartCircleRectF and calculRect
 * are reused on every draw rather than allocated per slice.
 */
package com.dorritix.gym.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.dorritix.gym.R;
import com.dorritix.gym.util.CSSysUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CSBodyMeasureRoseLeafPieChart extends View {

    /**
     * Pie radius in pixels; init replaces the default with 65dp, and the inner white disc and the
     * label anchor points are derived from it.
     */
    private float pieChartCircleRadius = 100;
    /**
     * Label text size in sp; it is converted to pixels each time it is applied to mTextPaint.
     */
    private float mTextSize = 14;
    private final RectF pieChartCircleRectF = new RectF();
    private final Rect calculRect = new Rect();
    private TextPaint mTextPaint;
    /**
     * Slices in drawing order; owned by the view and refilled only through setData.
     */
    private final List<PieceDataHolder> pieceDataHolders = new ArrayList<>();
    private final Paint paintCenterCircle = new Paint();
    /**
     * Distance in pixels from the rim to the bend in the leader line; init sets it to 25dp.
     */
    private float markerLineLength = 60;

    public CSBodyMeasureRoseLeafPieChart(Context context) {
        super(context);
        init(null, 0);
    }

    public CSBodyMeasureRoseLeafPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CSBodyMeasureRoseLeafPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        pieChartCircleRadius = dp2px(65);
        mTextSize = 16;
        markerLineLength = dp2px(25);
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        paintCenterCircle.setAntiAlias(true);
        paintCenterCircle.setColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        invalidateTextPaintAndMeasurements();
    }

    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(sp2px(mTextSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw so the box follows the current width and height after layout
        // changes.
        initPieChartCircleRectF(); // 给扇形赋边界值

        drawAllSectors(canvas); // 绘制所有扇形


        // Drawn last, at 53% of the radius, so it hides the inner part of every wedge and turns
        // the pie into a ring; with the 65dp radius the hole's radius is about 34.45dp.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, pieChartCircleRadius * 0.53f,
                paintCenterCircle);
    }

    private void drawAllSectors(Canvas canvas) {
        // Sum of all values; each wedge's sweep is its value divided by this sum, times 360.
        float totalValue = 0;

        for (PieceDataHolder holder : pieceDataHolders) {
            totalValue += holder.value;
        }

        float allValue = 0;
        for (int i = 0; i < pieceDataHolders.size(); i++) {
            PieceDataHolder holder = pieceDataHolders.get(i);
            // Angles start at -90 because Canvas puts 0 degrees at three o'clock. With values 25
            // and 75, the first wedge starts at -90 and sweeps 90, and the second starts at 0 and
            // sweeps 270.
            float startAngle = allValue / totalValue * 360 - 90; // 当前饼图扇形占比的角度
            allValue += holder.value;
            float sweepAngle = holder.value / totalValue * 360;
            pieChartCircleRectF.set(pieChartCircleRectF.left + 0, pieChartCircleRectF.top + 0,
                    pieChartCircleRectF.right - 0, pieChartCircleRectF.bottom - 0);
            drawSector(canvas, holder.color, startAngle, sweepAngle);

            initPieChartCircleRectF();
            String percent;
            // The label uses the raw value with a percent sign rather than its share of the total,
            // so it matches the wedge only when the values already sum to 100. Any value under 1
            // shows as <1%.
            if (holder.value < 1)
                percent = "<1%";
            else
                percent = String.format(Locale.getDefault(), "%s%%",
                        CSSysUtil.INSTANCE.formatNum(holder.value, 1,
                                false, false));


            // The label points at the wedge's middle angle; in the 25/75 example that is -45 for
            // the first wedge and 135 for the second.
            drawMarkerLineAndText(canvas, holder.color, startAngle + sweepAngle / 2.0f,
                    percent);
        }


    }

    private void initPieChartCircleRectF() {
        pieChartCircleRectF.left = getWidth() / 2.0f - pieChartCircleRadius;
        pieChartCircleRectF.top = getHeight() / 2.0f - pieChartCircleRadius;
        pieChartCircleRectF.right = pieChartCircleRectF.left + pieChartCircleRadius * 2;
        pieChartCircleRectF.bottom = pieChartCircleRectF.top + pieChartCircleRadius * 2;
    }

    /**
     * Gets the stored text size value.
     *
     * @return The text size value.
     */
    public float getTextSize() {

        return mTextSize;
    }

    /**
     * Sets the text size value and updates the text paint.
     *
     * @param textSize The text size value to use.
     */
    public void setTextSize(float textSize) {

        mTextSize = textSize;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * A null list leaves the current slices in place but still schedules a redraw. Otherwise the
     * list's contents are copied, so later changes to the caller's list do not reach the chart,
     * though the holder objects themselves are shared.
     */
    public void setData(List<PieceDataHolder> data) {
        if (data != null) {
            pieceDataHolders.clear();
            pieceDataHolders.addAll(data);
        }
        invalidate();
    }

    /**
     * One wedge: its value, used both for the angle share and for the label, and its colour int.
     */
    public static final class PieceDataHolder implements Comparable<PieceDataHolder> {
        public float value;
        public int color;

        public PieceDataHolder(float value, int color) {
            this.value = value;
            this.color = color;
        }

        /**
         * Orders holders by ascending value; drawing uses list order, so this ordering applies
         * only if a caller sorts the list first.
         */
        @Override
        public int compareTo(PieceDataHolder another) {
            return Float.compare(value, another.value);
        }
    }


    /**
     * 画扇形
     *
     * @param startAngle 开始的角度
     * @param sweepAngle 扫过的角度
     * @param color      颜色
     */
    protected void drawSector(Canvas canvas, int color, float startAngle, float sweepAngle) {
        // A white wedge is painted first under the coloured one, so any part the coloured wedge
        // leaves out shows as a white gap.
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        canvas.drawArc(pieChartCircleRectF, startAngle, sweepAngle, true, paint);

        paint.setColor(color);
        // With several slices each coloured wedge stops one degree short, leaving a thin white gap
        // between neighbours; a single slice keeps its full sweep so that a 360 degree circle
        // closes.
        if (pieceDataHolders.size() <= 1)
            canvas.drawArc(pieChartCircleRectF, startAngle, sweepAngle, true, paint);
        else
            canvas.drawArc(pieChartCircleRectF, startAngle, sweepAngle - 1, true, paint);
    }

    /**
     * 画Marker线及标注
     *
     * @param rotateAngel 标注所在方向的角度
     */
    protected void drawMarkerLineAndText(Canvas canvas, int color, float rotateAngel, String text) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Path path = new Path();
        path.close();

        // The dot sits 10dp outside the rim along the label angle, measured from the view centre.
        float x = (float) (getWidth() / 2 + (pieChartCircleRadius + dp2px(10)) * Math.cos(Math.toRadians(rotateAngel)));
        float y = (float) (getHeight() / 2 + (pieChartCircleRadius + dp2px(10)) * Math.sin(Math.toRadians(rotateAngel)));

        //起点，画圆点
        path.moveTo(x, y);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, dp2px(3),
                paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(1));
        //折线拐点
        float lineXStart = (float) (getWidth() / 2 + (markerLineLength + pieChartCircleRadius) * Math.cos(Math.toRadians(rotateAngel)));
        float lineYStart = (float) (getHeight() / 2 + (markerLineLength + pieChartCircleRadius) * Math.sin(Math.toRadians(rotateAngel)));
        path.lineTo(lineXStart, lineYStart);
        //终点x
        float endX = 0;
        // Angles strictly between 90 and 270 point into the left half, so the line ends 15dp from
        // the left edge. Every other angle, including -90 to 90, ends 15dp short of the display's
        // width, which is the screen width rather than this view's. In the example, 135 goes left
        // and -45 goes right.
        if (270 > rotateAngel && rotateAngel > 90) {
            endX = dp2px(15);
        } else {
            endX = getResources().getDisplayMetrics().widthPixels -
                    dp2px(15);
        }
        //线结束的点
        path.lineTo(endX, lineYStart);
        canvas.drawPath(path, paint);

        // 画文字
        mTextPaint.setColor(ResourcesCompat.getColor(getResources(),
                R.color.grey_515151, null));
        // The text size is reapplied for every label, so a setTextSize change takes effect at the
        // next draw.
        mTextPaint.setTextSize(sp2px(mTextSize));
        // calculRect receives the text's pixel bounds; its width right-aligns the label and its
        // height lifts the label above the line.
        mTextPaint.getTextBounds(text, 0, text.length(), calculRect);
        float textHeight = calculRect.height();
        float textWidth = calculRect.width();


        // Left-side labels start at the line's end and right-side labels end there. Both baselines
        // sit one text height above the horizontal line, then 8dp lower.
        if (270 > rotateAngel && rotateAngel > 90) {
            canvas.drawText(text, endX,
                    lineYStart - textHeight + dp2px(8), mTextPaint);
        } else {
            //减去文字宽度，使文字右对齐
            canvas.drawText(text, endX - textWidth,
                    lineYStart - textHeight + dp2px(8), mTextPaint);
        }
    }

    /**
     * Converts dp to pixels for this display, truncating toward zero.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Converts sp to pixels, which also follows the user's font scale, and truncates the result.
     */
    private int sp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                getResources().getDisplayMetrics());
    }

}
