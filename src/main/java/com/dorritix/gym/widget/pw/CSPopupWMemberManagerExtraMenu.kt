/*
 * Each call to show builds a fresh PopupWindow and fresh rows from the pairs currently held. data
 * replaces the previous rows, and listen sets the callback; both return the same menu, so calls
 * can chain after with(). The listener is read when a row is tapped, not when show runs.
 */
package com.dorritix.gym.widget.pw

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IPopupWClickListener
import com.dorritix.gym.widget.CSTextView

/**
 * The "more" menu of the member lists' title bar: a popup under the anchor with one row per
 * (icon, label) pair. A tap on a row closes the popup and reports the row's index as the listener's
 * third argument.
 */
class CSPopupWMemberManagerExtraMenu(private val c: Context) {

    /**
     * Copies of the caller's pairs: first is a drawable resource id, second is the row label.
     */
    private val datas = ArrayList<Pair<Int, String>>()
    private var listener: IPopupWClickListener? = null

    companion object {
        fun with(c: Context) = CSPopupWMemberManagerExtraMenu(c)
    }

    fun data(d: List<Pair<Int, String>>): CSPopupWMemberManagerExtraMenu {
        datas.clear()
        datas.addAll(d)
        return this
    }

    fun listen(listener: IPopupWClickListener): CSPopupWMemberManagerExtraMenu {
        this.listener = listener
        return this
    }

    /**
     * Shows the menu below the anchor, moved by xOffset pixels (negative: to the left).
     */
    fun show(anchor: View, xOffset: Int) {
        val container = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = CSSysUtil.dp2px(c, 6f).toFloat()
            }
            val pad = CSSysUtil.dp2px(c, 4f)
            setPadding(0, pad, 0, pad)
        }
        val popup = PopupWindow(
            container,
            CSSysUtil.dp2px(c, 150f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popup.isOutsideTouchable = true
        popup.elevation = CSSysUtil.dp2px(c, 4f).toFloat()
        // A row's index is its position in datas, and that is the value reported on a tap.
        datas.forEachIndexed { index, item ->
            val row = CSTextView(c).apply {
                text = item.second
                setTextColor(Color.parseColor("#222937"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER_VERTICAL
                val padH = CSSysUtil.dp2px(c, 16f)
                setPadding(padH, 0, padH, 0)
                // An id of 0 means the row has no icon and gets no drawable padding.
                if (item.first != 0) {
                    setCompoundDrawablesWithIntrinsicBounds(item.first, 0, 0, 0)
                    compoundDrawablePadding = CSSysUtil.dp2px(c, 8f)
                }
                setOnClickListener { v ->
                    popup.dismiss()
                    listener?.onClickLeft(popup, v, index)
                }
            }
            container.addView(
                row,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CSSysUtil.dp2px(c, 44f)
                )
            )
        }
        popup.showAsDropDown(anchor, xOffset, 0)
    }
}
