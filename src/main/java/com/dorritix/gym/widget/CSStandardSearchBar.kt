/*
 * Builds a search bar: a rounded input that fills the width, a search icon drawn over its start,
 * and an optional text button at the end. Attributes set the hint, whether the input can take
 * focus, and the button's text and visibility. A click listener set on the bar is also installed
 * on the input, so a non-focusable bar works as one tap target.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSStandardSearchBar(c: Context, attr: AttributeSet? = null) :
    ConstraintLayout(c, attr) {

    private var inputView: CSEditTextView? = null
    private var btnSearch: CSTextView? = null
    private val defMarginEdge = CSSysUtil.dp2px(
        c,
        15f
    )

    init {
        val attrs = c.obtainStyledAttributes(attr, R.styleable.CSStandardSearchBar)
        // Attributes are read by raw index, so each index must match the styleable array's order.
        val hint = attrs.getString(3) ?: ""
        val focusable = attrs.getBoolean(2, false)
        val rightText = attrs.getString(1) ?: ""
        val rightVisible: Boolean =
            attrs.getBoolean(0, true)
        attrs.recycle()

        inputView = CSEditTextView(c).apply {
            id = R.id.csssb_ele_input
        }
        btnSearch = CSTextView(c).apply {
            id = R.id.csssb_ele_button
        }
        // The icon is anchored to the input's start with a 12dp margin, inside the input's 38dp
        // start padding, so typed text begins past the icon. It is added after the input so it
        // draws on top.
        val searchIcon = CSImageView(c).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    topToTop = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.PARENT_ID
                    startToStart = R.id.csssb_ele_input
                    leftMargin = CSSysUtil.dp2px(c, 12f)
                }
            setImageResource(R.mipmap.icon_common_search_bar_search)
        }

        inputView?.gravity = Gravity.CENTER_VERTICAL
        inputView?.setBackgroundResource(R.drawable.shape_corner15_solid_f4f4f4)
        inputView?.setPadding(CSSysUtil.dp2px(c, 38f), 0, CSSysUtil.dp2px(c, 12f), 0)
        // The plain textSize setter treats the value as sp.
        inputView?.textSize = 12f
        inputView?.setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_black, null)
        )
        inputView?.setHintTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.grey_8d8b93,
                null
            )
        )
        inputView?.hint = hint
        // With the default false, the input cannot take focus or receive typing, so taps only
        // reach the click listener.
        inputView?.isFocusableInTouchMode = focusable
        inputView?.isFocusable = focusable
        // Width 0 stretches the input from the parent's start to the button's start.
        inputView?.layoutParams =
            LayoutParams(0, CSSysUtil.dp2px(c, 30f)).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                endToStart = R.id.csssb_ele_button
            }


        btnSearch?.textSize = 14f
        // A null or empty attribute falls back to the string resource.
        btnSearch?.text =
            if (!TextUtils.isEmpty(rightText)) rightText else resources.getString(R.string.btn_search)
        btnSearch?.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.grey_515151,
                null
            )
        )
        btnSearch?.layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                startToEnd = R.id.csssb_ele_input
                leftMargin = CSSysUtil.dp2px(c, 17f)
            }
        // When the button is GONE, ConstraintLayout collapses it, so the input stretches toward
        // the parent's end.
        btnSearch?.visibility = if (rightVisible.not()) View.GONE else View.VISIBLE
        addView(inputView)
        addView(searchIcon)
        addView(btnSearch)
    }

    fun vInputEView(): CSEditTextView? {
        return inputView
    }

    fun vButton(): CSTextView? {
        return btnSearch
    }

    /**
     * The input handles its own touches, so without forwarding, taps on it would never reach the
     * bar's listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        inputView?.setOnClickListener(l)
    }
}
