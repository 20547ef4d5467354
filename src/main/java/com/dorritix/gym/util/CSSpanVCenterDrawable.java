/*
 * Draws a span's text in its own size and color, vertically centred in the line, over an optional
 * rounded fill and inside an optional rounded outline. The framework calls getSize during layout:
 * it measures the range at the span's text size, caches width and height in tempR, and counts
 * leading blank characters. draw reuses those cached values to place the rectangles, so it relies
 * on getSize having run for the same range. A fill or stroke color of 0 switches that layer off,
 * and the text is always drawn last, on top.
 */
package com.dorritix.gym.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

/**
 * Desc 自定义span-vcenter, 增加圆角背景和边框线效果
 */
public class CSSpanVCenterDrawable extends ReplacementSpan {

    /**
     * The background extends 4dp past the measured text on each side. Vertically it reaches 2dp
     * above the text height and 1.5 times that below the baseline.
     */
    private int paddingLeftRight;
    private int paddingTopBottom;

    private Rect tempR;

    /**
     * 空格
     */
    private float len4Space;
    /**
     * The fill and outline passes share this rectangle and paint, so each pass resets the style,
     * color and bounds before it draws.
     */
    private RectF strokeRect;
    private Paint rectPaint;
    //开头空字符/无效字符
    private int spaceCount = 0;
    private float txtSize;
    private int txtColor;
    private int strokeRadius;
    private int colorStroke;
    private int colorSolid;
    private TextPaint tempPaint;
    private int strokeWidth;
    /**
     * After centring, the baseline is pushed a further 2.5dp downward.
     */
    private int tmpMarginTop = 0;

    /**
     * @param ctx
     * @param txtSize      sp
     * @param txtColor
     * @param strokeRadius px
     * @param strokeWidth  px
     * @param colorStroke
     * @param colorSolid
     */
    public CSSpanVCenterDrawable(Context ctx, int txtSize, int txtColor, int strokeRadius, int strokeWidth, int colorStroke, int colorSolid) {

        // The sp value is converted to pixels once here. getSize and draw apply it to the layout's
        // paint, while tempPaint draws the text.
        this.txtSize = CSSysUtil.INSTANCE.sp2px(ctx, txtSize);
        this.txtColor = txtColor;
        this.strokeRadius = strokeRadius;
        this.paddingTopBottom = CSSysUtil.INSTANCE.dp2px(ctx, 2.0F);
        paddingLeftRight = CSSysUtil.INSTANCE.dp2px(ctx, 4.0F);
        this.colorStroke = colorStroke;
        this.colorSolid = colorSolid;
        this.strokeWidth = strokeWidth;
        tempR = new Rect();
        strokeRect = new RectF();
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);

        tempPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setTextSize(this.txtSize);
        tempPaint.setColor(txtColor);
        tempPaint.density = ctx.getResources().getDisplayMetrics().density;
        // This is the pixel width of one space at the span's text size, used to shift the
        // background past leading blanks.
        len4Space = tempPaint.measureText(" ");
        tmpMarginTop = CSSysUtil.INSTANCE.dp2px(ctx, 2.5F);
    }

    /**
     * @param ctx
     * @param txtSize      sp
     * @param txtColor
     * @param strokeRadius px
     * @param strokeWidth  px
     * @param colorSensor  int
     */
    public CSSpanVCenterDrawable(Context ctx, int txtSize, int txtColor, int strokeRadius, int strokeWidth, int colorSensor) {
        // Outline-only form: colorSensor becomes the stroke color and the fill is 0, so draw skips
        // the fill.
        this(ctx, txtSize, txtColor, strokeRadius, strokeWidth, colorSensor, 0);
    }

    /**
     * @param ctx
     * @param txtSize      sp
     * @param txtColor
     * @param strokeRadius px
     * @param colorSensor  int
     */
    public CSSpanVCenterDrawable(Context ctx, int txtSize, int txtColor, int strokeRadius, int colorSensor) {
        // Fill-only form: stroke width and stroke color are 0, so only a filled rectangle in
        // colorSensor is drawn.
        this(ctx, txtSize, txtColor, strokeRadius,
                0, 0, colorSensor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(txtSize);
        // spaceCount is written here and read in draw, so the two calls must cover the same range.
        spaceCount = checkSpaceCount(text.subSequence(start, end).toString());
        // tempR caches the span text width and ascent-to-descent height for draw; padding is added
        // later, not here.
        tempR.set(0, 0, (int) paint.measureText(text, start, end), paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent);
        // fm is left untouched, so the span keeps the line's height and reserves only this advance
        // width.
        return tempR.width();

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(txtSize);

        // Centring uses tempPaint's metrics because that is the paint the text is drawn with.
        Paint.FontMetricsInt fm = tempPaint.getFontMetricsInt();
        // The baseline moves by the gap between the text's centre and the line's centre. Example:
        // y=40, ascent=-30, descent=8, top=0, bottom=50 gives a text centre of (48+10)/2=29 and a
        // line centre of 25, so transY = 40-4+tmpMarginTop.
        int transY = y - ((y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2) + tmpMarginTop;

        //draw inner solid color
        if (colorSolid != 0) {
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setColor(colorSolid);
            // Both edges shift right by spaceCount*len4Space, so two leading spaces move the box
            // by two space widths to start at the first visible character.
            strokeRect.set(
                    x - paddingLeftRight + spaceCount * len4Space,
                    transY - tempR.height() - paddingTopBottom,
                    x + tempR.width() + paddingLeftRight + spaceCount * len4Space,
                    ((float) transY) + paddingTopBottom * 1.5f
            );
            canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, rectPaint);
        }

        //draw stroke
        if (colorStroke != 0) {
            // The fill runs first, so the outline lands on top. STROKE must be set again because
            // the fill pass leaves the paint as FILL.
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(strokeWidth);
            rectPaint.setColor(colorStroke);
            strokeRect.set(
                    x - paddingLeftRight + spaceCount * len4Space,
                    transY - tempR.height() - paddingTopBottom,
                    x + tempR.width() + paddingLeftRight + spaceCount * len4Space,
                    ((float) transY) + paddingTopBottom * 1.5f
            );
            canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, rectPaint);
        }

        //draw text
        canvas.drawText(text.toString(), start, end, x, transY, tempPaint);
    }

    /**
     * textView  开头无效字符计数
     *
     * @param s
     * @return
     */
    private int checkSpaceCount(String s) {
        if (TextUtils.isEmpty(s))
            return 0;

        int offset = 0;
        for (; offset < s.length(); offset++) {
            // Any character at or below ' ' (space or control) counts as blank. "  ab" gives 2,
            // and an all-blank string gives its full length.
            if (s.charAt(offset) > ' ')
                break;
        }
        return offset;
    }

}
