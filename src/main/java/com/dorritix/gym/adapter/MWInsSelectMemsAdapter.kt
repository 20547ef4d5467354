/*
 * Binds member rows for a selection list. Each row gets an avatar, a name, a phone number and a
 * remaining-count line whose number is bold, in green when it is positive and in red otherwise.
 * The base list adapter drives binding through convert and reports taps through itemClickObtain.
 * It also asks itemViewType and emptyView for the row type and the empty-list view. Taps are
 * handed on to the open onItemClick, which does nothing here, so a subclass or an anonymous
 * instance supplies the reaction.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

open class MWInsSelectMemsAdapter(c: Context, d: ArrayList<MWInsteadSelectMemberBean>)
    : UnicoRecyListEmptyAdapter<MWInsteadSelectMemberBean>(c, d, R.layout.item_mw_select_member_list) {

    override fun convert(holder: UnicoViewsHolder?, item: MWInsteadSelectMemberBean?, position: Int, payloads: MutableList<Any>?) {
        val nameTv = holder?.getView<CSTextView>(R.id.iv_select_members_list_name)
        val classNumTv = holder?.getView<CSTextView>(R.id.iv_select_members_list_classNum)
        val phoneTv = holder?.getView<CSTextView>(R.id.iv_select_members_list_phone)
        val nIv = holder?.getView<CSUserAvatar>(R.id.item_select_members_list_avatar)
        val statusIv = holder?.getView<CSImageView>(R.id.iv_club_order_push_item_pay_qr)

        nIv?.loadImage(item?.avatar, 0, item?.sex ?: -1, true)
        nameTv?.text = item?.name ?: ""

        if (classNumTv != null) {
            // For a frequency that renders as 5, the text is "剩余5节可约". The index of "节" is 3, so
            // the spans below run from index 2 to 3, covering the number and "节".
            val restClassNumTip = SpannableString("剩余" + item?.frequency + "节可约")
            // The integer only chooses the colour; the text above is built from the raw frequency.
            val times = item?.frequency?.toInt()

            // highlight the remaining count, from after "剩余" up to and including "节"
            if (times!! > 0) {
                restClassNumTip.setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 2, restClassNumTip.indexOf("节") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                restClassNumTip.setSpan(StyleSpan(Typeface.BOLD), 2, restClassNumTip.indexOf("节") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // A count of zero or less falls here and gets the red style over the same range.
                restClassNumTip.setSpan(ForegroundColorSpan(rcolor(R.color.red_f24c4c)), 2, restClassNumTip.indexOf("节") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                restClassNumTip.setSpan(StyleSpan(Typeface.BOLD), 2, restClassNumTip.indexOf("节") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            classNumTv.text = restClassNumTip
        }

        phoneTv?.text = item?.mobile ?: ""
    }

    /**
     * Empty by default; override it to react to a tap on a member row, which passes the bound item
     * and its position.
     */
    open fun onItemClick(holder: UnicoViewsHolder?, view: View?, item: MWInsteadSelectMemberBean?, position: Int) {}

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MWInsteadSelectMemberBean?, position: Int) {
        onItemClick(holder, view, item, position)
    }

    /**
     * The item's flagEmpty is returned unchanged as the view type, so the data decides the row
     * type rather than the position.
     */
    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun emptyView(c: Context): FrameLayout {
        return CSSysUtil.attachListEmptyView(context)
    }
}
