/*
 * Builds fixed-size tag views for a string tag list and marks one position with a trailing more
 * icon.
 */
package com.dorritix.gym.ui.work.busi.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.widget.tag.StringTagAdapter
import com.dorritix.gym.widget.tag.StringTagView

class StoreTagAdapter(context: Context, data: List<String>): StringTagAdapter(context, data) {

    /**
     * Index of the tag that gets the more icon, read only when a tag is created, so it must be set
     * before tags are added. A value matching no position marks none, and the default 0 marks the
     * first tag.
     */
    var selectItemMore = 0

    override fun addTag(item: String, position: Int): StringTagView {
        val stringTagView = StringTagView(context)
        // Each tag is 85 by 30 dp with 12 dp to its right and 19 dp below, converted to pixels for
        // the current screen density.
        val lp = ViewGroup.MarginLayoutParams(
            CSSysUtil.dp2px(context, 85f),
            CSSysUtil.dp2px(context, 30f))
        lp.rightMargin = CSSysUtil.dp2px(context, 12f)
        lp.bottomMargin = CSSysUtil.dp2px(context, 19f)
        stringTagView.layoutParams = lp

        stringTagView.textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            gravity = Gravity.CENTER
            if (position == selectItemMore) {
                setmDirection(2)
                CSViewUtils.setDrawables(this, 2, R.mipmap.icon_btn_more_000000, this@StoreTagAdapter.context)
            }
        }

        // Each view gets the adapter's default and selected drawables and text colors, so it can
        // switch its own look when selected.
        stringTagView.itemDefaultDrawable = itemDefaultDrawable;
        stringTagView.itemSelectDrawable = itemSelectDrawable
        stringTagView.itemDefaultTextColor = itemDefaultTextColor;
        stringTagView.itemSelectTextColor = itemSelectTextColor;

        stringTagView.item = item
        return stringTagView
    }


}
