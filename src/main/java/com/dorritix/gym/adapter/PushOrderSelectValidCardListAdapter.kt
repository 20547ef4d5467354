/*
 * Renders stored-value card beans as selectable rows for pushing a card order to a member, with an
 * empty-state view supplied through the shared empty-list adapter base. convert styles each row by
 * supportStoreType, choosing the label, background shape, balance colour and fallback image, and
 * shows the sell price and face value. A row tap starts the card order screen with the two member
 * ids given at construction and the tapped card.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.ui.work.porder.PushOrderValidCardActivity
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import java.util.ArrayList

/**
 * memberId and memberIds are fixed for the adapter's life and passed unchanged to every card order
 * screen it opens.
 */
class PushOrderSelectValidCardListAdapter(
    c: Context,
    d: ArrayList<PoValudCardBean>,
    val memberId: String,
    val memberIds: String
) : UnicoRecyListEmptyAdapter<PoValudCardBean>(c, d, R.layout.item_porder_select_valid_card) {

    override fun convert(
        holder: UnicoViewsHolder?,
        item: PoValudCardBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val price = holder?.getView(R.id.item_valid_card_price) as CSTextView?
        val bg = holder?.getView(R.id.item_valid_card_bg) as CSImageView?
        val cardType = holder?.getView(R.id.item_valid_card_type) as CSTextView?
        val cardName = holder?.getView(R.id.item_valid_card_name) as CSTextView?
        val balanceAmount = holder?.getView(R.id.item_valid_card_price1) as CSTextView?

        cardName?.text = item?.cardName ?: ""

        // Sell price is printed as the plain Double string, so 99.0 shows as "¥99.0" with no
        // number formatting.
        price?.text = "¥${item?.sellPrice ?: 0.0}"

        balanceAmount?.apply {
            // Only the currency sign, the span's first character, is set to 14sp, so faceValue
            // 200.0 renders "¥200.0" with a 14sp "¥" and the rest at the view's own size.
            val bString = SpannableString("¥${item?.faceValue ?: 0.0}")
            val bSize: Int = CSSysUtil.sp2px(this@PushOrderSelectValidCardListAdapter.context, 14f)
            bString.setSpan(AbsoluteSizeSpan(bSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            balanceAmount.text = bString
        }

        // supportStoreType 1 gets the single-store label with the 464a5a background and text
        // colour; every other value, including a null item, gets the multi-store label with the
        // 664242 pair.
        if (item?.supportStoreType == 1) {// 单店卡
            cardType?.text = "单店卡"
            cardType?.setBackgroundResource(R.drawable.shape_corner10_solid_464a5a)
            balanceAmount?.setTextColor(rcolor(R.color.color_464a5a))
            // A null cardImg parses an empty Uri, and the store-type default background is passed
            // as the placeholder image.
            CSImageLoader.display(
                bg!!,
                Uri.parse(item.cardImg ?: ""),
                R.mipmap.push_valid_card_bg_solo,
                false,
                true,
                4
            )
            CSViewUtils.setDrawables(cardType!!, 0, R.mipmap.icon_valid_card_duo, context);
        } else {
            cardType?.text = "多店卡"
            cardType?.setBackgroundResource(R.drawable.shape_corner10_solid_664242)
            balanceAmount?.setTextColor(rcolor(R.color.color_664242))
            CSImageLoader.display(
                bg!!,
                Uri.parse(item?.cardImg ?: ""),
                R.mipmap.push_valid_card_bg_duo,
                false,
                true,
                4
            )
            CSViewUtils.setDrawables(cardType!!, 0, R.mipmap.icon_valid_card_solo, context);
        }
    }


    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: PoValudCardBean?,
        position: Int
    ) {

        // The card id falls back to an empty string, while the item itself must be non-null for
        // the order screen.
        context.startActivity(
            PushOrderValidCardActivity.obtain(
                context,
                memberId,
                memberIds,
                priceId = item?.id ?: "",
                item = item!!
            )
        )

    }

    /**
     * View type comes from each item's flagEmpty field rather than being computed here.
     */
    override fun itemViewType(position: Int): Int {

        return list[position].flagEmpty
    }

    override fun emptyView(c: Context?): FrameLayout = CSSysUtil.attachListEmptyView(
        context
    )
}
