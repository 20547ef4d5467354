/*
 * Span that draws its text range with a given Typeface and can optionally override text size and
 * colour. The draw and measure passes both go through applyCustomTypeFace, so measured widths
 * match what is drawn. Styles the paint's previous typeface had but the new one lacks are imitated
 * with fake bold or a skew.
 */
package com.dorritix.gym.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CSSpanTypeface extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * A value of -1 means the size or colour is left unchanged.
     */
    private int textSize = -1;
    private int textColor = -1;

    /**
     * Load the {@link Typeface} and apply to a {@link Spannable}.
     */
    public CSSpanTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * Load the {@link Typeface} and apply to a {@link Spannable}.
     */
    public CSSpanTypeface(String family, Typeface typeface, int textSize) {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
    }

    /**
     * Load the {@link Typeface} and apply to a {@link Spannable}.
     */
    public CSSpanTypeface(String family, Typeface typeface, int textSize, int textColor) {
        super(family);
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        applyCustomTypeFace(paint, typeface);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Example: old BOLD_ITALIC (3) and new ITALIC (2) give fake = 3 & ~2 = 1, so only fake
        // bold is applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        //设置斜体
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        //设置字号
        if (textSize != -1) paint.setTextSize(textSize);

        if (textColor != -1) paint.setColor(textColor);

        // The typeface is set last, after the fake flags have been worked out from the old one.
        paint.setTypeface(tf);

    }
}
