/*
 * Text view that centres its text together with one compound drawable, instead of leaving the
 * drawable at the view's edge. The direction index follows the getCompoundDrawables order (0 left,
 * 1 top, 2 right, 3 bottom). It comes from the first styleable attribute in the two-argument
 * constructor, or from setmDirection. onDraw measures the text width plus the drawable width plus
 * the padding, then shifts the canvas by half the leftover width before normal drawing.
 */
package com.dorritix.gym.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorritix.gym.R;

/**
 * 居中的textview
 *
 */
public class CSDrawableCenter extends AppCompatTextView {

    private static final String TAG = "RbDrawableCenter";
    private int mDirection = 0;  // 0, 1, 2, 3, 左, 上，右，下

    /**
     * 设置mDirection的值
     *
     * @param mDirection 左上右下， 对应0，1，2，3
     */
    public void setmDirection(int mDirection) {
        this.mDirection = mDirection;
    }

    public CSDrawableCenter(Context context) {
        super(context);
    }

    public CSDrawableCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CSDrawableCenter);
        if (typedArray != null) {
            // Reads index 0 of the styleable array, defaulting to 0 (left) when the attribute is
            // unset.
            mDirection = typedArray.getInt(0, 0);
            Log.e(TAG, "RbDrawableCenter: ----mDirection--->" + mDirection);
            typedArray.recycle();
        }
    }

    public CSDrawableCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable[] drawables = getCompoundDrawables();

        // CompoundDrawables数组drawables的顺序是：  “左上右下”， 对应0123

        if (drawables != null) {


            Log.e(TAG, "onDraw:----> " + mDirection);

            // mDirection must be 0 to 3, or this array access throws.
            Drawable drawableToCheck = drawables[mDirection];//获取mDirection方向的drawable

            if (drawableToCheck != null) {

                float textWidth = getPaint().measureText(getText().toString());//获取文字的宽度
                int drawablePadding = getCompoundDrawablePadding();
                int drawableToCheckWidth = drawableToCheck.getIntrinsicWidth();

                // Example: a 300px view with 100px text, a 24px drawable and 8px padding gives a
                // body of 132px, so the canvas shifts by 84px.
                float bodyWidth = textWidth + drawableToCheckWidth + drawablePadding;

                // For a right-hand drawable, the right padding is set to the leftover width (168px
                // in the example) so the drawable sits beside the text; this also zeroes the other
                // three paddings.
                if (mDirection == 2)
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);

                canvas.translate((getWidth() - bodyWidth) / 2, 0);

            }
        }
        super.onDraw(canvas);
    }
}
