/*
 * Binds the membership cards a user can pick while submitting a push order. Each bind resets the
 * card container's margins and background, then fills in the type, a two-line name with a
 * store-scope note, the price, the validity and a detail link from a POMSCardBean. The two taps
 * lead to different screens: the detail text opens the product detail by productId, while tapping
 * the row opens the card push screen with memberId, memberIds and the whole item.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.ui.work.porder.POrderMshipCardDetailActivity
import com.dorritix.gym.ui.work.porder.PushOrderMshipCardActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

/**
 * 推单提交时选择会员卡
 */
class PushOrderSelectMshipCardListAdapter(
        c: Context,
        d: ArrayList<POMSCardBean>,
        val memberId: String,
        val memberIds: String
) : UnicoRecyListEmptyAdapter<POMSCardBean>(c, d,
        R.layout.item_porder_select_mship_card) {

    override fun convert(holder: UnicoViewsHolder?,
                         item: POMSCardBean?,
                         position: Int,
                         payloads: MutableList<Any>?) {
        // Margins are set in code on every bind: 10dp at the top and 12dp on each side. Assigning
        // layoutParams back makes the view apply the changed margins.
        val itemContainer = holder?.getView<ConstraintLayout>(R.id.item_porder_select_mship_card)
        itemContainer?.apply {
            val lpCard = layoutParams as? ViewGroup.MarginLayoutParams
            lpCard?.topMargin = CSSysUtil.dp2px(this@PushOrderSelectMshipCardListAdapter.context, 10f)
            lpCard?.leftMargin = CSSysUtil.dp2px(this@PushOrderSelectMshipCardListAdapter.context, 12f)
            lpCard?.rightMargin = CSSysUtil.dp2px(this@PushOrderSelectMshipCardListAdapter.context, 12f)
            layoutParams = lpCard
        }

        val typeName = holder?.getView<CSTextView>(R.id.tv_porder_select_mship_card_label_type)
        val cardName = holder?.getView<CSTextView>(R.id.tv_porder_select_mship_card_label_name)
        val cardPrice = holder?.getView<CSTextView>(R.id.tv_porder_select_mship_card_label_price)
        val cardValid = holder?.getView<CSTextView>(R.id.tv_porder_select_mship_card_label_valid)
        val cardDetail = holder?.getView<CSTextView>(R.id.tv_porder_select_mship_card_label_detail)

        // The same card background is set on every bind, so a recycled row keeps no earlier
        // background.
        itemContainer?.setBackgroundResource(R.mipmap.bg_porder_mship_card0)
        typeName?.text = item?.obtainCardType(context.resources) ?: ""

        // 支持门店类型为 2 或 0 时显示多店通用
        var isHit = when {
            (item?.supportStoreType ?: 0) == 2 -> true
            // A null supportStoreType counts as 0 in the first test but fails this one, so null
            // ends up not hit and shows the current-store-only note. For example, 2 or 0 show the
            // multi-store note, and 1 shows current store only.
            item?.supportStoreType == 0 -> true
            else -> false
        }

        // Both branches build "cardName\nnote" and style only the text before the first newline:
        // 24sp, bold and brown. The note line keeps the view's own style. If cardName itself
        // contains a newline, the styling stops there.
        if (!isHit) {
            cardName?.text = SpannableString("${item?.cardName ?: ""}\n${rstr(R.string.porder_select_mship_card_only_current_store)}").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#4D2F0F")),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            cardName?.text = SpannableString("${item?.cardName ?: ""}\n${rstr(R.string.porder_select_mship_card_multi_store)}").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#4D2F0F")),
                        0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Only the first character, the "¥" sign, is shrunk to 14sp. A sellPrice of 199.0 becomes
        // "¥" followed by formatNum(199.0), with the digits left at the default size. A null price
        // is formatted as 0.0.
        cardPrice?.text = SpannableString("¥${CSSysUtil.formatNum(item?.sellPrice
                ?: 0.0)}").apply {
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 14f)),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Validity is shown as "first:second" from what obtainValid returns.
        val valid = item?.obtainValid(context.resources)
        cardValid?.text = SpannableString("${valid?.first}:${valid
                ?.second}")
        //查看详情
        cardDetail?.setOnClickListener { _ ->
            context.startActivity(POrderMshipCardDetailActivity
                    .obtain(context, item?.productId ?: ""))
        }
    }

    /**
     * memberId and memberIds pass through unchanged from the constructor, along with the tapped
     * item, which may be null.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: POMSCardBean?, position: Int) {
        context.startActivity(PushOrderMshipCardActivity
                .obtain(context, memberId, memberIds, item))
    }

    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun emptyView(c: Context): FrameLayout {
        return CSSysUtil.attachListEmptyView(context)
    }
}
