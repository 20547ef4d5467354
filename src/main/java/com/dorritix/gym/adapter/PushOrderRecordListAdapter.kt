/*
 * Binds push-order record rows. Each bind copies fields from a PushOrderRecordListBean into the
 * row's text and avatar views, styles the status badge from orderStatus, and builds a two-part
 * price line. Tapping a row opens the record detail screen for that order. Each row's view type is
 * read from the item's flagEmpty value, and emptyView supplies the view shown for an empty list.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.PushOrderRecordListBean
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class PushOrderRecordListAdapter(c: Context
    , d: ArrayList<PushOrderRecordListBean>)
    : UnicoRecyListEmptyAdapter<PushOrderRecordListBean>(
        c, d, R.layout.item_club_order_push_style) {

    /**
     * Every lookup and write is null-safe on both holder and item, so a null item still binds.
     * Texts become empty strings or bare labels, and orderStatus falls back to 0, which picks the
     * red badge style.
     */
    override fun convert(holder: UnicoViewsHolder?, item: PushOrderRecordListBean?, position: Int, payloads: MutableList<Any>?) {
        val tvStoreName = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_store_name)
        val tvStoreDate = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_store_date)
        val tvUserName = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_name)
        val tvSalesName = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_sales_name)
        val tvMemberPhone = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_member_phone)
        val tvPushPrice = holder
                ?.getView<CSTextView>(R.id.tv_club_order_push_item_push_price)
        val avatarPay = holder
                ?.getView<CSUserAvatar>(R.id.item_order_push_list_avatar)
        val ivPayQr = holder
                ?.getView<CSImageView>(R.id.iv_club_order_push_item_pay_qr)
        val tvPayState = holder
                ?.getView<CSTextView>(R.id.iv_club_order_push_item_pay_status)

        // A missing sex is passed to the avatar loader as -1.
        avatarPay?.loadImage(item?.memberAvatar, sex = item?.sex
                ?: -1)
        tvStoreName?.text = item?.storeName ?: ""
        tvStoreDate?.text = item?.startTime ?: ""
        tvUserName?.text = item?.name ?: ""
        tvSalesName?.text = SpannableString("${rstr(R.string.club_order_detail_text_seller)}:${item?.userName ?: ""}")
        tvMemberPhone?.text = SpannableString("${rstr(R.string.club_order_detail_member_mobile)}:${item?.memberMobile ?: ""}")
        val orderStatus = item?.orderStatus ?: 0
        // The pay QR image is hidden on every bind, so a recycled row never keeps it visible.
        ivPayQr?.visibility = View.GONE
        tvPayState?.text = item
                ?.obtainOrderState(context.resources)
        // The background and the text colour use the same status mapping. Status 1 gets the
        // colorPrimary/1cae74 style, 0 and 2 get the red f24c4c style, 4 gets the orange ffa447
        // style, and any other value gets the grey 8d8b93 style. Change both when blocks together
        // so the outline and the text stay matched.
        tvPayState?.setBackgroundResource(when (orderStatus) {
            1 -> R.drawable.shape_corner15_stroke1_1cae74
            0 -> R.drawable.shape_corner15_stroke1_f24c4c
            2 -> R.drawable.shape_corner15_stroke1_f24c4c
            4 -> R.drawable.shape_corner15_stroke1_ffa447
            else -> R.drawable.shape_corner15_stroke1_8d8b93
        })

        //颜色
        tvPayState?.setTextColor(when (orderStatus) {
            1 -> rcolor(R.color.colorPrimary)
            0 -> rcolor(R.color.red_f24c4c)
            2 -> rcolor(R.color.red_f24c4c)
            4 -> rcolor(R.color.orange_ffa447)
            else -> rcolor(R.color.grey_8d8b93)
        })
        // The price line joins two pieces: a grey 14sp label ending in "¥ ", then the actual
        // amount in red at 16sp. Each span covers exactly its own piece, so the styles never
        // overlap.
        val snPayAmount = SpannableStringBuilder()
        val payLabel = SpannableString("${rstr(R.string.club_push_order_actual_amount)}¥ ")
        payLabel.setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)),
                0, payLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        payLabel.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 14f)),
                0, payLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        snPayAmount.append(payLabel)
        // A null actualAmount is formatted as 0.0.
        val spPayAmount = SpannableString(CSSysUtil.formatNum(item?.actualAmount ?: 0.0, 0, false, true))
        spPayAmount.setSpan(ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                0, spPayAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spPayAmount.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 16f)),
                0, spPayAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        snPayAmount.append(spPayAmount)
        tvPushPrice?.text = snPayAmount
    }

    /**
     * A missing memberOrderId is sent to the detail screen as an empty string, and the third
     * argument is always true from this list.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: PushOrderRecordListBean?, position: Int) {
        context.startActivity(PushOrderRecordDetailActivity.obtain(context, item
                ?.memberOrderId ?: "", true))
    }

    /**
     * Indexing list directly throws for a position outside the list.
     */
    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun emptyView(c: Context): FrameLayout {
        return CSSysUtil.attachListEmptyView(context)
    }
}
