/*
 * Builds a two-button bar entirely in code, reading all styled attributes once before any child
 * views exist. It makes two FrameLayout containers, each holding a centered CSTextView, and
 * constrains them to each other and to the parent edges with zero width so they split the bar
 * between them. One source drawable is copied for both labels and placed before or after the text
 * according to the direction attribute. A click on a container clears the other label's selected
 * state, toggles its own, and reports index 0 or 1 with the new state to the listener; reset
 * clears both states.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.listener.ICSMenuNaviBarClickListener

/**
 * 左右各一个按钮的导航栏
 *
 */
class CSTwoMenuNavigationbar(val c: Context, val attr: AttributeSet? = null) : ConstraintLayout(c, attr) {

    private var listener: ICSMenuNaviBarClickListener? = null
    /**
     * The default label size is 13sp converted to pixels with the screen metrics. Both labels
     * later apply their sizes in px units, so the conversion is not done twice.
     */
    private val defBtnLeftTxtSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13F, c.resources.displayMetrics)
    private val defBtnDrPadding = CSSysUtil.dp2px(c, 5F)
    var btnLeft: FrameLayout? = null
    var btnRight: FrameLayout? = null

    var tvLeft: CSTextView? = null
    var tvRight: CSTextView? = null

    companion object {
        /**
         * These are values of the btnDrDirection attribute. Any other value leaves both labels
         * without a drawable.
         */
        private const val BTN_DR_DIR_LEFT = 1
        private const val BTN_DR_DIR_RIGHT = 3
    }

    init {
        var isHideRightBtn: Boolean
        var tvLeftTxt: String?
        var tvLeftTxtSize: Float
        var tvLeftTxtColor: Int
        var tvRightTxt: String?
        var tvRightTxtSize: Float
        var tvRightTxtColor: Int
        var drLeftBtn: Drawable?
        var drPadding: Float
        var drDirection: Int

        // Every attribute is read into a local before recycle is called. The TypedArray must not
        // be used after it is recycled.
        c.obtainStyledAttributes(attr, R.styleable.CSTwoMenuNavigationbar).apply {
            isHideRightBtn = getBoolean(R.styleable.CSTwoMenuNavigationbar_isHideRightBtn, false)

            // A missing text attribute becomes an empty label rather than null.
            tvLeftTxt = getString(R.styleable.CSTwoMenuNavigationbar_btnLeftTxt) ?: ""
            tvLeftTxtSize = getDimension(R.styleable.CSTwoMenuNavigationbar_btnLeftTxtSize, defBtnLeftTxtSize)
            tvLeftTxtColor = getColor(R.styleable.CSTwoMenuNavigationbar_btnLeftTxtColor, ResourcesCompat.getColor(resources, R.color.color_black, null))

            drLeftBtn = getDrawable(R.styleable.CSTwoMenuNavigationbar_btnDrableLeft)
            drPadding = getDimension(R.styleable.CSTwoMenuNavigationbar_btnDrPadding, defBtnDrPadding.toFloat())
            // Without the attribute, the icon goes after the text (BTN_DR_DIR_RIGHT).
            drDirection = getInt(R.styleable.CSTwoMenuNavigationbar_btnDrDirection, BTN_DR_DIR_RIGHT)

            tvRightTxt = getString(R.styleable.CSTwoMenuNavigationbar_btnRightTxt) ?: ""
            tvRightTxtSize = getDimension(R.styleable.CSTwoMenuNavigationbar_btnRightTxtSize, defBtnLeftTxtSize)
            tvRightTxtColor = getColor(R.styleable.CSTwoMenuNavigationbar_btnRightTxtColor, ResourcesCompat.getColor(resources, R.color.color_black, null))

            recycle()
        }

        // left container
        btnLeft = FrameLayout(c).apply {
            this.id = R.id.cstmn_container_left
        }
        btnRight = FrameLayout(c).apply {
            this.id = R.id.cstmn_container_right
        }
        tvLeft = CSTextView(c).apply {
            this.id = R.id.cstmn_tv_left
        }
        tvRight = CSTextView(c).apply {
            this.id = R.id.cstmn_tv_right
        }

        btnLeft?.let {
            // Zero width means the width is set by the constraints. The left container runs from
            // the parent start to the right container, and the right container mirrors it, so the
            // two form a horizontal chain and share the width.
            val lp = ConstraintLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                this.width = 0
                startToStart = LayoutParams.PARENT_ID
                endToStart = R.id.cstmn_container_right
            }
            it.layoutParams = lp
        }

        btnRight?.let {
            val lp = ConstraintLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                this.width = 0
                endToEnd = LayoutParams.PARENT_ID
                startToEnd = R.id.cstmn_container_left
            }
            it.layoutParams = lp
        }

        btnRight?.visibility = if (isHideRightBtn) View.GONE else View.VISIBLE

        tvLeft?.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            this.gravity = Gravity.CENTER
        }
        tvRight?.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            this.gravity = Gravity.CENTER
        }

        tvLeft?.text = tvLeftTxt
        // getDimension already returned pixels, so the size is applied in COMPLEX_UNIT_PX.
        tvLeft?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvLeftTxtSize)
        tvLeft?.setTextColor(tvLeftTxtColor)

        tvRight?.text = tvRightTxt
        tvRight?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvRightTxtSize)
        tvRight?.setTextColor(tvRightTxtColor)

        tvLeft?.compoundDrawablePadding = drPadding.toInt()
        tvRight?.compoundDrawablePadding = drPadding.toInt()

        // Each label gets its own copy of the drawable from the constant state. mutate keeps state
        // changes on one copy, such as the selected look, from reaching the other. A drawable
        // without a constant state leaves both labels without an icon.
        var drBtnLeft: Drawable? = drLeftBtn?.constantState?.newDrawable()?.mutate()
        var drBtnRight: Drawable? = drLeftBtn?.constantState?.newDrawable()?.mutate()

        // setCompoundDrawables uses the drawable's existing bounds rather than measuring it, so
        // bounds are set to the intrinsic size. Without them the icon would have zero size.
        drBtnLeft?.setBounds(0, 0, drBtnLeft?.intrinsicWidth ?: 0, drBtnLeft?.intrinsicHeight
                ?: 0)
        drBtnRight?.setBounds(0, 0, drBtnRight?.intrinsicWidth ?: 0, drBtnRight?.intrinsicHeight
                ?: 0)

        // For example, a direction of 1 puts the icon at the start of each label, and a direction
        // of 3 puts it at the end.
        when (drDirection) {
            BTN_DR_DIR_LEFT -> {
                // left
                tvLeft?.setCompoundDrawables(drBtnLeft, null, null, null)
                tvRight?.setCompoundDrawables(drBtnRight, null, null, null)
            }
            BTN_DR_DIR_RIGHT -> {
                // right
                tvLeft?.setCompoundDrawables(null, null, drBtnLeft, null)
                tvRight?.setCompoundDrawables(null, null, drBtnRight, null)
            }
        }

        // add tv to left
        btnLeft?.addView(tvLeft)
        // add tv to right
        btnRight?.addView(tvRight)

        // Example: with both labels unselected, a left click gives left=true and right=false, then
        // calls onMenuBarClick(container, 0, true). A second left click reports false. The view
        // passed on is the container, not the label.
        btnLeft?.setOnClickListener {
            tvRight?.isSelected = false
            tvLeft?.isSelected = !(tvLeft?.isSelected ?: false)

            listener?.onMenuBarClick(it, 0, tvLeft?.isSelected ?: false)
        }

        btnRight?.setOnClickListener {
            tvLeft?.isSelected = false
            tvRight?.isSelected = !(tvRight?.isSelected ?: false)

            listener?.onMenuBarClick(it, 1, tvRight?.isSelected ?: false)
        }

        addView(btnLeft)
        addView(btnRight)

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnMenuNaviBarClickListener(listener: ICSMenuNaviBarClickListener) {
        this.listener = listener
    }

    /**
     * Clears both selected states without notifying the listener.
     */
    fun reset() {
        tvLeft?.isSelected = false
        tvRight?.isSelected = false
    }
}
