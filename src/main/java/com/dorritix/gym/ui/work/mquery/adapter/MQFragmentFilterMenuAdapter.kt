/*
 * Drives a filter menu of four fixed entries, each a (key, label) pair that init appends to the
 * caller's list, so that list is mutated and grows by four on each construction. A single
 * selection is held in selectedPosition, where -1 means none; a click toggles it and reset clears
 * it, and both redraw every row through notifyDataSetChanged. convert sizes each cell from the
 * screen width, colours the label green when its row is selected and black otherwise, and follows
 * it with a vertically centred unfold icon.
 */
package com.dorritix.gym.ui.work.mquery.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImgVerticalCenterSpan

open class MQFragmentFilterMenuAdapter(c: Context, val d: ArrayList<Pair<Int, String>>) :
    UnicoRecyAdapter<Pair<Int, String>>(c, d, R.layout.layout_simple_item_1) {
    /**
     * Index into d of the highlighted entry, or -1 when none; convert reads it to pick the label
     * colour.
     */
    private var selectedPosition = -1

    open fun getSelectedPosition(): Int {
        return selectedPosition
    }

    private var btnWidth: Double = 0.0

    init {
        d.add(Pair(0, "门店/员工"))
        d.add(Pair(1, "会员"))
        d.add(Pair(2, "会籍/私教"))
        d.add(Pair(3, "活跃度/运动"))
        // A third of 89% of the screen width, e.g. 1080 px gives (1080 - 118.8) / 3 = 320.4,
        // truncated to 320 in convert.
        btnWidth = (context.resources.displayMetrics.widthPixels -
                context.resources.displayMetrics.widthPixels * 0.11) / 3.0
    }

    open fun reset() {
        // Skips the full refresh when nothing is selected.
        if (selectedPosition != -1) {
            selectedPosition = -1
            notifyDataSetChanged()
        }
    }

    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: Pair<Int, String>?,
        position: Int
    ) {
        // Clicking the already selected row deselects it; any other row replaces the selection.
        selectedPosition = if (selectedPosition == position) -1 else position
        notifyDataSetChanged()
    }

    override fun convert(
        holder: UnicoViewsHolder?,
        item: Pair<Int, String>?,
        position: Int,
        payloads: List<Any>?
    ) {
        val bean = d[position]
        val tv = holder?.getView(R.id.layout_simple_item_text_1) as TextView?
        tv?.let {
            //处理布局位置大小
            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
            // The entry with key 1 is narrower by CSSysUtil.dp2px(context, 20f); the others take
            // the full truncated btnWidth.
            params?.width =
                if (bean.first == 1) btnWidth.toInt() - CSSysUtil.dp2px(context, 20f) else btnWidth.toInt()
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Only the last entry gets a right margin.
            params?.rightMargin =
                if (position == d.size - 1) CSSysUtil.dp2px(context, 20f) else 0

            it.layoutParams = params
        }

        tv?.setPadding(CSSysUtil.dp2px(context, 12f), 0, 0, 0)
        tv?.gravity = Gravity.CENTER_VERTICAL
        tv?.textSize = 13f
        val builder = SpannableStringBuilder()
        val contentStr = SpannableString(d[position].second)
        contentStr.setSpan(
            ForegroundColorSpan(
                if (selectedPosition == position) ContextCompat.getColor(
                    context,
                    R.color.green_1cae74
                ) else Color.BLACK
            ),
            0,
            contentStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(contentStr)
        builder.append(" ")
        // The two spaces give the image span text to cover; the space appended before it separates
        // the icon from the label.
        val iconStr = SpannableString("  ")
        iconStr.setSpan(
            CSImgVerticalCenterSpan(
                context,
                R.mipmap.icon_mq_home_filter_menu_unfold
            ),
            0,
            iconStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(iconStr)
        tv?.text = builder
    }
}
