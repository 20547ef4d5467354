// A replacement for NewbieGuide's HighLight, written from the app's calls.
package com.app.hubert.guide.model;

import android.graphics.RectF;

/** A hole cut into the guide's dimmed overlay. */
public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final RectF rect;
    private final Shape shape;
    private final int round;
    private final RelativeGuide relativeGuide;

    public HighLight(RectF rect, Shape shape, int round, RelativeGuide relativeGuide) {
        this.rect = rect;
        this.shape = shape;
        this.round = round;
        this.relativeGuide = relativeGuide;
    }

    public RectF getRectF() {
        return rect;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }
}
