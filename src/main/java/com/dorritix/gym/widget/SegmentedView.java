/*
 * Draws a row of equal-width text segments with one highlighted selection, and an optional red
 * badge beside each label. Labels come from setTexts, or from a '|'-separated layout attribute
 * read in init. setTexts sizes the per-segment arrays, onMeasure computes the segment rectangles,
 * and onDraw and onTouchEvent both read those rectangles and mItemWidth, so a layout pass must
 * follow any change of texts. Selection changes through setCurrentIndex or a tap, and either path
 * can notify the OnItemSelectedListener; setBadges fills the badge labels drawn in onDraw.
 */
package com.dorritix.gym.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.res.ResourcesCompat;

import com.dorritix.gym.R;
import com.dorritix.gym.util.CSLogger;
import com.dorritix.gym.util.CSSysUtil;

import java.util.ArrayList;
import java.util.List;

public class SegmentedView extends View {

    /**
     * Index of the highlighted segment; setTexts resets it to 0.
     */
    private int mCurrentIndex = 0;

    /**
     * Screen (raw) coordinates of the last ACTION_DOWN; a tap selects the segment under this
     * point, not under the release point.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Holds the squared touch slop after init, so it can be compared with a squared distance
     * without a square root.
     */
    private int mTouchSlop;
    /**
     * Stays true from ACTION_DOWN until the finger moves farther than the slop; only then is
     * ACTION_UP treated as a tap.
     */
    private boolean inTapRegion;

    /**
     * Widest label plus padding while measuring, then overwritten with the final per-segment width
     * (measured width divided by segment count).
     */
    private int mItemWidth;
    private int mItemHeight;

    /**
     * One bounds rectangle per label, in view coordinates, filled by onMeasure.
     */
    Rect[] mRects;
    /**
     * Starts as an empty array so length checks work before any texts are set.
     */
    String[] mTexts = new String[0];

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Single drawable reused for every segment in onDraw; its colour, bounds and corner radii are
     * reset for each segment drawn.
     */
    private GradientDrawable mRound = new GradientDrawable();
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mTextSize;
    private int mMainColor, mBoardColor, mSubColor, svMainTextColor, svSubTextColor, mCornerRadius, mStrokeWidth, mHPadding, mVPadding;
    private OnItemSelectedListener mListener;

    public SegmentedView(Context context) {
        this(context, null);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        // Squared here because onTouchEvent compares it with deltaX² + deltaY².
        mTouchSlop *= mTouchSlop;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SegmentedView);
        mTextSize = ta.getDimension(0, dm.scaledDensity * 14);
        mMainColor = ta.getColor(4, 0x00000000);
        svSubTextColor = ta.getColor(8, 0x00000000);
        svMainTextColor = ta.getColor(5, 0x00000000);
        mSubColor = ta.getColor(7, 0xFFFFFFFF);
        mBoardColor = ta.getColor(1, 0x00000000);
        mCornerRadius = ta.getDimensionPixelSize(2, -1);
        mStrokeWidth = ta.getDimensionPixelSize(6, (int)(2 * dm.density));
        mHPadding = ta.getDimensionPixelSize(3, (int)(5 * dm.density));
        mVPadding = ta.getDimensionPixelSize(10, (int)(0 * dm.density));
        String text = ta.getString(9);
        ta.recycle();
        // For example "Day|Week|Month" gives three segments.
        if(!TextUtils.isEmpty(text)){
            setTexts(text.split("\\|"));
        }

        mTextPaint.setColor(svSubTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mPaint.setColor(mMainColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setColor(mBoardColor);
        mLinePaint.setStrokeWidth(mStrokeWidth);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(mCornerRadius);
        bg.setColor(mSubColor);
        bg.setStroke(mStrokeWidth, mBoardColor);
        // The background paints the unselected fill and the outer border; onDraw only overdraws
        // the selected segment.
        setBackground(bg);
        mRound.setCornerRadius(mCornerRadius);
        mRound.setColor(mMainColor);
        mRound.setStroke(mStrokeWidth, mBoardColor);
        // Eight radii in the order top-left, top-right, bottom-right, bottom-left (x,y pairs): the
        // first segment rounds only its left corners, the last only its right corners, so the
        // highlight fits the rounded background.
        mRadiiFirst = new float[]{mCornerRadius, mCornerRadius, 0, 0, 0, 0, mCornerRadius, mCornerRadius,};
        mRadiiLast = new float[]{0, 0, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0,};
        paintBadgeTxt.setTextAlign(Paint.Align.CENTER);
        paintBadgeTxt.setTextSize(CSSysUtil.INSTANCE.sp2px(getContext(), 10));
        paintBadgeTxt.setColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        paintBadgeBg.setColor(ResourcesCompat.getColor(getResources(), R.color.red_f24c4c, null));
        paintBadgeBg.setStyle(Paint.Style.FILL);
        defBadgeHeight = (int) CSSysUtil.INSTANCE.dp2px(getContext(), 15);
    }

    /**
     * The listener fires only for an in-range index that differs from the current one; the index
     * is stored and a redraw requested in every case.
     */
    public void setCurrentIndex(int position){
        if(position >= 0 && position < mTexts.length){
            if (mCurrentIndex!=position && mListener != null) {
                mListener.onSelected(position, mTexts[position]);
            }
        }
        mCurrentIndex = position;
        invalidate();
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 设置显示的文本
     *
     * @param texts 传递的显示
     */
    public void setTexts(String ... texts) {
        // Null or empty input leaves the current labels untouched.
        if(texts==null || texts.length==0){
            return;
        }
        List<String> list = new ArrayList<>();
        for(String txt:texts){
            // Entries made only of spaces are dropped, but kept entries retain their spaces.
            String txtTemp = txt.replaceAll("[ ]*", "");
            if(!TextUtils.isEmpty(txtTemp)){
                list.add(txt);
            }
        }
        mTexts = list.toArray(new String[0]);
        mRects = new Rect[mTexts.length];
        for (int i = 0; i < mRects.length; i++) {
            mRects[i] = new Rect();
        }
        // Badge arrays are reallocated to match the new count, so earlier badges are cleared.
        rectsBadges = new RectF[mTexts.length];
        for(int i=0; i<rectsBadges.length; i++){
            rectsBadges[i] = new RectF();
        }
        badgeTxts = new String[mTexts.length];
        mCurrentIndex = 0;
        requestLayout();
    }

    /**
     * Scratch rectangle reused by onMeasure to avoid allocating per measure pass.
     */
    Rect mTemp = new Rect();
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no labels the view wants zero size unless the parent forces EXACTLY.
        if(mTexts==null || mTexts.length==0){
            setMeasuredDimension(
                    normalize(widthMeasureSpec, 0),
                    normalize(heightMeasureSpec, 0)
            );
            return;
        }
        int len = mTexts.length;
        mItemHeight = 0;
        mItemWidth = 0;
        for (int i = 0; i < len; i++) {
            String text = mTexts[i];
            mTextPaint.getTextBounds(text, 0, text.length(), mTemp);
            int itemWidth = mTemp.width() + mHPadding * 2;
            int itemHeight = mTemp.height() + mVPadding * 2;
            if(mItemWidth<itemWidth){
                mItemWidth = itemWidth;
            }
            if(mItemHeight<itemHeight){
                mItemHeight = itemHeight;
            }
        }
        // Desired width is the widest label times the count, so every segment gets the same width.
        int measureWidth = normalize(widthMeasureSpec, mItemWidth * len);
        int measureHeight = normalize(heightMeasureSpec, mItemHeight);
        mItemWidth = measureWidth / len;
        mItemHeight = measureHeight;
        // The remainder goes to the last segment: width 100 with 3 labels gives 33 each, rects at
        // 0, 33, 66, and the last extends to 100.
        int fix = measureWidth % len;
        for (int i = 0; i < len; i++) {
            Rect rect = mRects[i];
            rect.set(0, 0, mItemWidth, mItemHeight);
            rect.offsetTo(mItemWidth * i, 0);
            if(i==len-1){
                rect.right += fix;
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Corner-radius arrays for the selected first and last segments, built in init from
     * mCornerRadius.
     */
    float[] mRadiiFirst;
    float[] mRadiiLast;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mTexts==null || mTexts.length==0){
            return;
        }
        for (int i = 0, size = mTexts.length; i < size; i++) {
            Rect rect = mRects[i];
            boolean isSelected = mCurrentIndex == i;
            // A divider is drawn on each segment's left edge except the first, so n segments get
            // n-1 dividers.
            if(i>0){
                canvas.drawLine(rect.left, 0, rect.left, rect.height(), mLinePaint);
            }
            mRound.setColor(isSelected ? mMainColor : mSubColor);
            mRound.setBounds(rect);
            if(isSelected){
                if(i==0 || i==size-1){
                    // A single segment is both first and last, so all four corners are rounded.
                    if(size==1){
                        mRound.setCornerRadius(mCornerRadius);
                    }else{
                        mRound.setCornerRadii(i==0?mRadiiFirst:mRadiiLast);
                    }
                    mRound.draw(canvas);
                }else{
                    mRound.setCornerRadius(0);
                    mRound.draw(canvas);
                }
            }
            mTextPaint.setColor(isSelected ? svMainTextColor : svSubTextColor);

            float x = rect.exactCenterX();
            // Shifts the baseline by the average of ascent (negative) and descent, which
            // vertically centres the glyphs on the rectangle centre.
            float y = rect.exactCenterY() - ((mTextPaint.ascent() + mTextPaint.descent()) / 2);
            canvas.drawText(mTexts[i], x,y, mTextPaint);

            String txt = badgeTxts[i];
            if(!TextUtils.isEmpty(txt)){
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float textHeight = fontMetrics.descent - fontMetrics.ascent;
                float txtWidth = mTextPaint.measureText(mTexts[i]);

                // The badge starts at the right end of the label, since x is the label's centre
                // and the text is centre-aligned.
                int l = (int) (x + txtWidth / 2);
                RectF rectBadge = rectsBadges[i];
                rectBadge.set(l, (int)(y - textHeight - defBadgeHeight/2 + CSSysUtil.INSTANCE.dp2px(getContext(), 5)), l + CSSysUtil.INSTANCE.dp2px(getContext(), 6) + paintBadgeTxt.measureText(txt), (int)(y - textHeight + defBadgeHeight/2 + CSSysUtil.INSTANCE.dp2px(getContext(), 5)));

                // Short badge text would make a pill narrower than it is tall; widening to
                // defBadgeHeight makes it about square, so the rounded rect with radius
                // defBadgeHeight/2 draws roughly as a circle.
                if(rectBadge.width()<defBadgeHeight){
                    rectBadge.set(rectBadge.left, rectBadge.top, rectBadge.left+defBadgeHeight, rectBadge.bottom);
                }
                canvas.drawRoundRect(rectBadge, defBadgeHeight/2f, defBadgeHeight/2f, paintBadgeBg);
                Paint.FontMetrics fontMetrics1 = paintBadgeTxt.getFontMetrics();
                canvas.drawText(txt, rectBadge.left + rectBadge.width() * 0.5f, rectBadge.top + rectBadge.height() * 0.5f + ((fontMetrics1.descent - fontMetrics1.ascent)/2)  - CSSysUtil.INSTANCE.dp2px(getContext(), 2), paintBadgeTxt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits so multi-touch variants still match the plain
        // action constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                inTapRegion = true;
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int deltaX = (int) (event.getRawX() - mStartX);
                int deltaY = (int) (event.getRawY() - mStartY);
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > mTouchSlop) {
                    inTapRegion = false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (inTapRegion && mItemWidth > 0 && mTexts.length > 0) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Converts the down point to view coordinates and divides by the segment
                    // width; e.g. left 10, start 80, width 33 gives (70)/33 = 2.
                    int currentIndex = (int) (mStartX - location[0]) / mItemWidth;
                    // the last item is wider by the division remainder
                    currentIndex = Math.min(currentIndex, mTexts.length - 1);
                    // Unlike setCurrentIndex, a tap notifies the listener even when it re-selects
                    // the current segment.
                    mCurrentIndex = currentIndex;
                    if (mListener != null) {
                        mListener.onSelected(currentIndex, mTexts[currentIndex]);
                    }
                    invalidate();
                }
                break;
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the MOVE and UP events of
        // the gesture coming to this view.
        return true;
    }


    /**
     * AT_MOST caps the desired size at the parent's limit, EXACTLY takes the parent's size, and
     * UNSPECIFIED or any other mode uses the desired size.
     */
    int normalize(int measureSpec, int defSize) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST: {
                result = Math.min(specSize, defSize);
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            default: {
                result = defSize;
            }
        }
        return result;
    }


    /**
     * Receives the new index and its label from setCurrentIndex or from a tap.
     */
    public interface OnItemSelectedListener {
        void onSelected(int currentIndex, String text);
    }

    //以下能力是为了支持对于上部右上角ICON进行动态更新
    //-------------------------------------------------------
    //右上角Badge动态设置接口
    String[] badgeTxts;

    /**
     * Badge bounds per segment, recomputed during each draw.
     */
    RectF[] rectsBadges;
    private TextPaint paintBadgeTxt = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintBadgeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Badge height in pixels (15dp), set in init; also the minimum badge width.
     */
    private int defBadgeHeight = 0;

    /**
     * Needs exactly one entry per label, in the same order; any other count is logged and ignored.
     * Null or empty entries draw no badge for that segment.
     */
    public void setBadges(String ... args){
        if(args.length!=badgeTxts.length){
            CSLogger.INSTANCE.e("badge txt length exception, origin.length: "+badgeTxts.length+" vargs.length: "+args.length, getClass().getSimpleName());
            return;
        }
        for(int i=0; i<args.length; i++){
            badgeTxts[i] = args[i];
        }
        invalidate();
    }

    /**
     * Number of labels kept after setTexts filtered out blank entries.
     */
    public int size(){
        return mTexts.length;
    }
}
