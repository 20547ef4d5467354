// A plain stand-in for MPAndroidChart's Easing (chart renderer), written from the app's calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;

    public static final EasingFunction EaseOutCirc = input -> {
        float t = input - 1f;
        return (float) Math.sqrt(1 - t * t);
    };
}
