// A plain stand-in for MPAndroidChart's LineDataSet (chart renderer), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private float xMin, xMax, yMin, yMax;
    private int color = Color.rgb(140, 234, 255);
    /**
     * The default width here is 1 dp, while the library starts at 2.5 dp and clamps set widths to
     * the range 0 to 10 dp. This stub accepts any width.
     */
    private float lineWidth = Utils.convertDpToPixel(1f);
    private Mode mode = Mode.LINEAR;
    private boolean drawValues = true;
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float circleRadius = Utils.convertDpToPixel(8f);
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<>() : yVals;
        this.label = label;
        calcMinMax();
    }

    public List<Entry> getValues() { return entries; }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public boolean addEntry(Entry e) {
        if (e == null) return false;
        entries.add(e);
        calcMinMax();
        return true;
    }

    @Override
    public void clear() {
        entries.clear();
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    @Override public float getXMin() { return xMin; }

    @Override public float getXMax() { return xMax; }

    @Override public float getYMin() { return yMin; }

    @Override public float getYMax() { return yMax; }

    @Override public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    @Override public int getColor() { return color; }

    /** In dp. */
    public void setLineWidth(float width) { lineWidth = Utils.convertDpToPixel(width); }

    @Override public float getLineWidth() { return lineWidth; }

    public void setMode(Mode mode) { this.mode = mode; }

    @Override public Mode getMode() { return mode; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    /** In dp. */
    public void setValueTextSize(float size) { valueTextSize = Utils.convertDpToPixel(size); }

    @Override public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    @Override public int getValueTextColor() { return valueTextColor; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    @Override
    public ValueFormatter getValueFormatter() {
        // With none set, this stub prints through String.valueOf, so 1234.5 gives "1234.5". The
        // library's default value formatter uses one decimal and digit grouping, giving "1,234.5".
        if (valueFormatter == null) valueFormatter = new ValueFormatter() {
        };
        return valueFormatter;
    }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    /** In dp. */
    public void setCircleRadius(float radius) { circleRadius = Utils.convertDpToPixel(radius); }

    @Override public float getCircleRadius() { return circleRadius; }

    public void setCircleColor(int color) { circleColor = color; }

    /**
     * The index is ignored and the same color is returned for every entry, whereas the library
     * cycles through a list of circle colors by index.
     */
    @Override public int getCircleColor(int index) { return circleColor; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    @Override public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    @Override public Drawable getFillDrawable() { return fillDrawable; }
}
