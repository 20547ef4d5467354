/*
 * Builds a row with one text view pinned to the start and one pinned to the end, both centred
 * vertically in the parent. All styling comes from XML attributes, read once in the constructor.
 * After that, callers reach the two children through eleStart and eleEnd. The methods margin,
 * constrainL2R and constrainR2L rewrite the children's ConstraintLayout params later, and each
 * constrain method points at the other child's fixed id, so they can be combined.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSStandardRowBlock(c: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(c, attrs) {
    private val def_text_size = CSSysUtil.sp2px(c, 14f).toFloat()
    private val def_margin = CSSysUtil.sp2px(c, 12f).toFloat()
    private val def_icon_padding = CSSysUtil.sp2px(c, 10f)
    private var eleLeft: CSTextView? = null
    private var eleRight: CSTextView? = null

    init {
        // Attributes are read by raw position in the styleable array, so each index must match
        // that array's order. A missing value falls back to the default passed here, and the array
        // is recycled before any view is built.
        val attrsArray = c.obtainStyledAttributes(attrs, R.styleable.CSStandardRowBlock)
        // A missing string becomes empty, so the child's text is never null.
        val ltxt: String = (attrsArray.getString(5) ?: "")
        val ltxt_size = attrsArray.getDimension(
            8,
            def_text_size
        )
        val ltxt_color = attrsArray.getColor(
            7,
            ContextCompat.getColor(context, R.color.grey_8d8b93)
        )
        val ltxt_bold = attrsArray.getBoolean(6, false)
        val resId_ldrawLeft =
            attrsArray.getResourceId(2, 0)
        val resId_ldrawRight =
            attrsArray.getResourceId(3, 0)
        val pad_ldrawRight = attrsArray.getDimension(1, def_icon_padding.toFloat())

        val rtxt: String = (attrsArray.getString(12) ?: "")
        val rtxt_size = attrsArray.getDimension(
            14,
            def_text_size
        )
        val rtxt_color = attrsArray.getColor(
            13,
            ContextCompat.getColor(context, R.color.grey_8d8b93)
        )
        val resId_rdrawLeft =
            attrsArray.getResourceId(10, 0)
        val resId_rdrawRight =
            attrsArray.getResourceId(11, 0)
        val pad_rdrawRight = attrsArray.getDimension(9, def_icon_padding.toFloat())

        val marginLeft = attrsArray.getDimension(4, def_margin)
        val marginRight = attrsArray.getDimension(0, def_margin)
        attrsArray.recycle()

        // Fixed ids are needed because constrainL2R and constrainR2L anchor each child to the
        // other by these ids.
        eleLeft = CSTextView(c).apply {
            id = R.id.cssrb_ele_left
        }
        eleRight = CSTextView(c).apply {
            id = R.id.cssrb_ele_right
        }
        // Each child has only a start or end anchor and no link to its sibling, so two long texts
        // can overlap until the constrain methods add a mutual constraint.
        eleLeft?.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                leftMargin = marginLeft.toInt()
            }
        eleRight?.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                rightMargin = marginRight.toInt()
            }
        // The size is set in raw pixels because getDimension and the default are already in
        // pixels. Passing it as sp would scale it a second time.
        eleLeft?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ltxt_size)
        eleLeft?.setTextColor(ltxt_color)
        if (ltxt_bold) {
            eleLeft?.typeface = Typeface.DEFAULT_BOLD
        }
        eleLeft?.text = ltxt
        eleLeft?.gravity = Gravity.CENTER_VERTICAL


        // setCompoundDrawables draws with the drawable's current bounds, so each one is sized to
        // its intrinsic width and height first. Without this it would have empty bounds and not
        // show.
        val drawableL: Drawable? =
            if (resId_ldrawLeft != 0) ResourcesCompat.getDrawable(resources, resId_ldrawLeft, null) else null
        drawableL?.setBounds(0, 0, drawableL.intrinsicWidth, drawableL.intrinsicHeight)
        val drawableR: Drawable? =
            if (resId_ldrawRight != 0) ResourcesCompat.getDrawable(resources, resId_ldrawRight, null) else null
        drawableR?.setBounds(0, 0, drawableR.intrinsicWidth, drawableR.intrinsicHeight)
        // The padding is applied only when at least one icon exists. The same value separates the
        // text from both the left and the right drawable.
        if (drawableL != null || drawableR != null) {
            eleLeft?.compoundDrawablePadding = pad_ldrawRight.toInt()
        }
        eleLeft?.setCompoundDrawables(drawableL, null, drawableR, null)


        // Unlike the start text, the end text has no bold option.
        eleRight?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rtxt_size)
        eleRight?.setTextColor(rtxt_color)
        eleRight?.text = rtxt
        eleRight?.gravity = Gravity.CENTER_VERTICAL

        val drawableRL: Drawable? =
            if (resId_rdrawLeft != 0) ResourcesCompat.getDrawable(resources, resId_rdrawLeft, null) else null
        drawableRL?.setBounds(0, 0, drawableRL.intrinsicWidth, drawableRL.intrinsicHeight)
        val drawableRR: Drawable? =
            if (resId_rdrawRight != 0) ResourcesCompat.getDrawable(resources, resId_rdrawRight, null) else null
        drawableRR?.setBounds(0, 0, drawableRR.intrinsicWidth, drawableRR.intrinsicHeight)
        if (drawableRL != null || drawableRR != null) {
            eleRight?.compoundDrawablePadding = pad_rdrawRight.toInt()
        }
        eleRight?.setCompoundDrawables(drawableRL, null, drawableRR, null)

        addView(eleLeft)
        addView(eleRight)
    }


    fun eleStart(): CSTextView? {
        return eleLeft
    }

    fun eleEnd(): CSTextView? {
        return eleRight
    }


    /**
     * Values are in pixels. left sets the start view's leftMargin and end sets the end view's
     * rightMargin, and reassigning the params triggers a new layout.
     */
    fun margin(left: Int, end: Int) {
        eleLeft?.let {
            it.layoutParams = (it.layoutParams as? LayoutParams)?.apply {
                leftMargin = left
            }
        }
        eleRight?.let {
            it.layoutParams = (it.layoutParams as? LayoutParams)?.apply {
                rightMargin = end
            }
        }
    }

    /**
     * Width 0 means match constraints, so the start view stretches from the parent start to the
     * end view's start. The weight only matters if constrainR2L also runs and forms a chain: for
     * example, weights 2 and 1 split the free width two to one.
     */
    fun constrainL2R(weight: Float = 1f) {
        eleLeft?.let {
            it.layoutParams = (it.layoutParams as? LayoutParams)?.apply {
                width = 0
                horizontalWeight = weight
                endToStart = R.id.cssrb_ele_right
            }
        }
    }

    /**
     * Mirror of constrainL2R for the end view. Calling only this one lets the end view fill the
     * space right of the start view.
     */
    fun constrainR2L(weight: Float = 1f) {
        eleRight?.let {
            it.layoutParams = (it.layoutParams as? LayoutParams)?.apply {
                width = 0
                horizontalWeight = weight
                startToEnd = R.id.cssrb_ele_left
            }
        }
    }
}
