// A replacement for NewbieGuide's RelativeGuide, written from the app's calls.
package com.app.hubert.guide.model;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.app.hubert.guide.core.Controller;

/** A layout placed beside a highlight: gravity TOP, BOTTOM, LEFT or RIGHT of it, padding px away. */
public class RelativeGuide {
    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(@LayoutRes int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Called once the layout is inflated; subclasses fill it in. */
    protected void onLayoutInflated(View view, Controller controller) {
    }

    public void dispatchLayoutInflated(View view, Controller controller) {
        onLayoutInflated(view, controller);
    }
}
