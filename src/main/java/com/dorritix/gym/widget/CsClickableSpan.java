/*
 * Clickable span base that removes the default underline and can force a text colour; subclasses
 * supply onClick.
 */
package com.dorritix.gym.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * TextView 支持显示单字体及设置点击事件
 */

public abstract class CsClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // A value of -1 keeps the link colour set by the superclass.
        if (txtColor != -1) ds.setColor(txtColor);
    }

    public CsClickableSpan() {
        txtColor = -1;
    }

    public CsClickableSpan(int color) {
        this.txtColor = color;
    }

    private int txtColor;
}
