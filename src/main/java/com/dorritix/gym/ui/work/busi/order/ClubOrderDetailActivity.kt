/*
 * Shows a club order's detail screen by filling sale, order, refund and extra-note sections into
 * RecyclerViews inside overridden setup hooks, and by controlling the bottom change-seller button.
 * Each collapsible section keeps two lists: the full rows built from OrderDetailBean, and a
 * shorter shown list that its adapter holds. Tapping a section title flips its selected state,
 * refills the shown list with either all rows or the short default, and calls
 * notifyDataSetChanged. Extra notes arrive later through IOrderExtraNotes.onExtraNote, after
 * extendLoadedData asks pushOrderPresenter for them. Coming back from the change-seller screen
 * with RESULT_OK reloads the detail.
 */
package com.dorritix.gym.ui.work.busi.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.bean.work.busi.OrderExtraNoteListBean
import com.dorritix.gym.ui.work.busi.BaseOrderDetailWrapper
import com.dorritix.gym.ui.work.porder.view.IOrderExtraNotes
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogOrderDetailSale
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * 订单详情
 */
class ClubOrderDetailActivity : BaseOrderDetailWrapper(),
    IOrderExtraNotes {

    companion object {
        /**
         * Puts the id under the "orderId" extra key, which initPre reads back.
         */
        fun obtain(c: Context, orderId: String): Intent {
            return Intent(c, ClubOrderDetailActivity::class.java)
                .putExtra("orderId", orderId)
        }
    }

    override fun initPre() {
        super.initPre()
        // Reads the extra first; only when it is null or empty does it fall back to the "orderId"
        // query parameter of the intent's data URI, and if neither exists orderId stays "".
        orderId = intent.getStringExtra("orderId") ?: ""
        if (orderId.isNullOrEmpty()) {
            if (intent.data != null) {
                orderId = intent.data?.getQueryParameter("orderId") ?: ""
            }
        }
    }

    override fun extendTitle(v: CSStandardBlockTitle) {
        super.extendTitle(v)
        // Sets the centre title text; the left image closes the screen.
        v.centerTitle()?.text = rstr(R.string.club_order_manage_detail_center_title)
        v.leftImage()?.setOnClickListener {
            finish()
        }
    }

    // 订单信息
    private val orderInfoData = ArrayList<Pair<CharSequence, String>>()

    /**
     * Refund groups currently shown; each inner list holds the label-value rows of one refund
     * payment.
     */
    private val refundInfoData = ArrayList<List<Pair<String, String>>>()

    // 扩展信息
    private val extraNotes = ArrayList<OrderExtraNoteListBean>()

    /**
     * Builds the rows in a fixed order with the seller row always last, because the adapter below
     * finds that row by position == d.size - 1.
     */
    override fun setupSaleInfo(container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?) {
        content.layoutManager = LinearLayoutManager(this)
        // 1. 购买会员
        // 2. 联系电话
        // 3. 销售顾问（类型1、5）或跟进教练（类型2）
        // 4. 销售（多个销售）
        val d = ArrayList<Pair<String, String>>()
        d.add(
            Pair(
                rstr(R.string.club_order_detail_text_buy_membership),
                b?.memberName ?: ""
            )
        )
        d.add(
            Pair(
                rstr(R.string.club_order_detail_text_member_phone_num),
                b?.memberMobile ?: ""
            )
        )
        // Type 1 or 5 adds the advisor row and type 2 adds the follow-coach row; any other type
        // adds neither, leaving three rows.
        if (b?.type == 1 || b?.type == 5) {
            d.add(
                Pair(
                    rstr(R.string.md_basic_info_seller),
                    checksEleStrEmpty(b?.advisorName ?: "")
                )
            )
        } else if (b?.type == 2) {
            d.add(
                Pair(
                    rstr(R.string.club_order_detail_text_follow_coach),
                    checksEleStrEmpty(b?.trackInstructorName ?: "")
                )
            )
        }
        // 增加销售信息
        if (!b?.salers.isNullOrEmpty()) {
            // With several salers the value shows the first name, the marker text and the count,
            // e.g. three salers whose first is "A" gives "A等3人"; with one saler it shows just that
            // name.
            d.add(Pair(rstr(R.string.club_order_detail_text_seller), when (b?.salers?.size) {
                1 -> "${b?.salers?.get(0)?.saleName}"
                else -> "${b?.salers?.get(0)?.saleName}等${b?.salers?.size}人"
            }))
        } else {
            // With no salers it falls back to userName, or "--" when that is null or empty.
            d.add(
                Pair(
                    rstr(R.string.club_order_detail_text_seller),
                    if (b?.userName.isNullOrEmpty()) "--" else b?.userName!!
                )
            )
        }
        content.adapter = object : UnicoRecyAdapter<Pair<String, String>>(
            this, d, R.layout.layout_simple_item_3
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<String, String>?, position: Int, payloads: List<Any>?) {
                // Hides the divider under the last row only.
                holder?.getView<CSStandardColumnDivideLine>(R.id.layout_simple_item_3_line)
                    ?.visibility = if (position == d.size - 1) View.GONE else View.VISIBLE
                val block =
                    holder?.getView<CSStandardRowBlock>(R.id.layout_simple_item_3_block)
                // Only the last row, the seller row, is coloured green and opens the seller
                // dialog, and both happen only when salers is non-empty; the dialog's close
                // callback dismisses it.
                if (position == d.size - 1) {
                    // 多销售信息
                    if (!b?.salers.isNullOrEmpty() && block != null) {
                        block.eleEnd()?.setTextColor(rcolor(R.color.green_1cae74))
                    }
                    block?.eleEnd()?.setOnClickListener {
                        if (!b?.salers.isNullOrEmpty()) {
                            CSDialogOrderDetailSale.with()
                                .doOnClose { fragment, _, _ ->
                                    fragment.dismiss()
                                }
                                .whenData(b?.salers!!)
                                .show(supportFragmentManager)
                        }
                    }
                }
                block?.eleStart()?.text = item?.first ?: ""
                block?.eleEnd()?.text = item?.second ?: ""
            }
        }
    }

    /**
     * Builds six order rows but shows only the first two until the title is tapped.
     */
    override fun setupOrderInfo(container: ConstraintLayout,
                                title: CSStandardRowBlock,
                                content: RecyclerView, b: OrderDetailBean?) {

        // Empties the shown list first, so a repeated call does not add to rows from an earlier
        // call.
        if (orderInfoData.isNotEmpty()) {
            orderInfoData.clear()
        }

        content.layoutManager = LinearLayoutManager(this)

        val d = ArrayList<Pair<CharSequence, String>>()
        // The label is the order-number text, then two spaces, then a two-space piece drawn as a
        // copy icon; the label text itself stays in the string, and collapseAdapter depends on
        // that to recognise this row.
        val s = SpannableStringBuilder()
        s.append(rstr(R.string.club_order_detail_text_order_numbering))
        s.append("  ")
        val spanned = SpannableString("  ")
        val imageSpan =
            CSImgVerticalCenterSpan(
                rdr(R.mipmap.icon_btn_copy_order_no)!!)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the icon span from spreading onto text inserted at its
        // edges.
        spanned.setSpan(imageSpan, 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.append(spanned)
        d.add(Pair(s, b?.memberOrderId ?: ""))
        d.add(Pair(rstr(R.string.club_order_detail_text_creation_time), b?.startTime ?: ""))
        d.add(Pair(rstr(R.string.club_order_detail_text_order_source), b?.source(resources) ?: ""))
        d.add(Pair(rstr(R.string.club_order_detail_text_pay_method),
            b?.payPayment?.obtainPayment(resources) ?: ""))
        d.add(Pair(rstr(R.string.club_order_detail_text_pay_time), b?.payPayment?.paymentStartTime
            ?: ""))
        d.add(Pair(rstr(R.string.club_order_detail_text_pay_serial_number),
            b?.payPayment?.memberPaymentId ?: ""))
        // The collapsed default is the order-number row and the creation-time row; d always has
        // six rows here, so the check passes.
        if (d.size >= 2) {
            orderInfoData.add(d[0])
            orderInfoData.add(d[1])
        }
        // 默认展示2条
        content.adapter = collapseAdapter(orderInfoData)
        // Starts the title deselected, which matches the collapsed two-row list.
        title.isSelected = false
        // The adapter holds orderInfoData itself, so refilling that list in place and notifying is
        // enough to switch between six rows and two.
        title.setOnClickListener {
            it.isSelected = !it.isSelected
            if (orderInfoData.isNotEmpty()) {
                orderInfoData.clear()
            }
            if (it.isSelected) {
                orderInfoData.addAll(d)
            } else {
                if (d.size >= 2) {
                    orderInfoData.add(d[0])
                    orderInfoData.add(d[1])
                }
            }
            content.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds label-value rows with 18dp top and bottom margins, 13sp text, and values aligned to
     * the end.
     */
    private fun collapseAdapter(b: ArrayList<Pair<CharSequence, String>>): UnicoRecyAdapter<Pair<CharSequence, String>> {
        return object : UnicoRecyAdapter<Pair<CharSequence, String>>(
            this@ClubOrderDetailActivity,
            b, R.layout.layout_simple_item_2) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<CharSequence, String>?, position: Int, payloads: List<Any>?) {
                val block =
                    holder?.getView<CSStandardRowBlock>(R.id.layout_simple_item_text_2)
                val blockLayout = (block?.layoutParams as? MarginLayoutParams)?.apply {
                    topMargin = CSSysUtil.dp2px(this@ClubOrderDetailActivity, 18f)
                    bottomMargin = CSSysUtil.dp2px(this@ClubOrderDetailActivity, 18f)
                }
                block?.layoutParams = blockLayout
                block?.eleStart()?.setTextColor(rcolor(R.color.grey_c6c6c6))
                block?.eleStart()?.setTextSize(13f)
                block?.eleEnd()?.setTextColor(rcolor(R.color.grey_8d8b93))
                block?.eleEnd()?.setTextSize(13f)
                block?.eleStart()?.text = item?.first ?: ""
                block?.eleEnd()?.text = item?.second ?: ""
                block?.constrainL2R()
                block?.eleEnd()?.gravity = GravityCompat.END
                // 点击订单编号复制到剪贴板
                block?.eleStart()?.setOnClickListener {
                    // Copies only when the label contains the order-number text, so only the first
                    // row reacts; the toast is shown from the copy call's completion callback.
                    if (item?.first?.contains(rstr(R.string.club_order_detail_text_order_numbering)) == true) {
                        CSSysUtil.copyChar2Clipboard(context,
                            item.second) {
                            CSToast.t(
                                context,
                                rstr(R.string.final_toast_copy_clipboard_completed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the refund container is already visible, since that visibility is set
     * outside this method.
     */
    override fun setupRefundInfo(container: ConstraintLayout,
                                 title: CSStandardRowBlock, content: RecyclerView,
                                 b: OrderDetailBean?) {
        if (container.visibility != View.VISIBLE) {
            return
        }
        if (refundInfoData.isNotEmpty()) {
            refundInfoData.clear()
        }
        content.layoutManager = LinearLayoutManager(this)
        // Each refund payment becomes a group of three rows: amount with a ¥ prefix (a null amount
        // is treated as 0.0 and formatted with removeZero), refund method, and reason; null
        // refundPayments gives an empty list.
        val d = b?.refundPayments?.map {
            arrayListOf(
                Pair(
                    rstr(R.string.club_order_detail_text_refund_price),
                    "¥ ${CSSysUtil.formatNum(it.paymentActualAmount ?: 0.0, removeZero = true)}"
                ),
                Pair(
                    rstr(R.string.club_order_detail_text_refund_method),
                    it.obtainRefundPayment(resources) ?: ""
                ),
                Pair(
                    rstr(R.string.club_order_detail_text_refund_reason),
                    it.paymentRemarks ?: ""
                )
            )
        } ?: emptyList()
        // 默认只展示第一条退款的金额
        if (d.isNotEmpty()) {
            // Collapsed view shows a single group holding only the amount row of the first refund;
            // with no refunds the list stays empty.
            refundInfoData.add(arrayListOf(d[0][0]))
        }
        content.adapter = collapseRefundAdapter(refundInfoData)
        // Expanding shows every refund group with all three rows; collapsing goes back to the
        // first refund's amount row.
        title.setOnClickListener {

            it.isSelected = !it.isSelected

            if (refundInfoData.isNotEmpty()) {
                refundInfoData.clear()
            }

            if (it.isSelected) {
                refundInfoData.addAll(d)
            } else {
                if (d.isNotEmpty()) {
                    refundInfoData.add(arrayListOf(d[0][0]))
                }
            }

            content.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Draws each refund group as its own card holding a nested RecyclerView; cards get a 10dp
     * bottom margin, and only the first card also gets a 10dp top margin.
     */
    private fun collapseRefundAdapter(b: ArrayList<List<Pair<String, String>>>): UnicoRecyAdapter<List<Pair<String, String>>> {
        return object : UnicoRecyAdapter<List<Pair<String, String>>>(this,
            b, R.layout.item_order_detail_refund_list_wrapper) {
            override fun convert(holder: UnicoViewsHolder?,
                                 item: List<Pair<String, String>>?, position: Int, payloads: List<Any>?) {
                holder?.itemView?.layoutParams =
                    (holder?.itemView?.layoutParams as? MarginLayoutParams)?.apply {
                        bottomMargin = CSSysUtil.dp2px(this@ClubOrderDetailActivity, 10f)
                        topMargin = if (position == 0)
                            CSSysUtil.dp2px(
                                this@ClubOrderDetailActivity, 10f) else 0
                    }
                holder?.getView<RecyclerView>(R.id.item_order_detail_refund_wrapper_list)?.apply {
                    layoutManager = LinearLayoutManager(this@ClubOrderDetailActivity)
                    // A new layout manager and inner adapter are made on every bind, each over
                    // that group's rows, or over an empty list when the item is null.
                    adapter = object : UnicoRecyAdapter<Pair<String, String>>(
                        this@ClubOrderDetailActivity,
                        item ?: arrayListOf(),
                        R.layout.layout_simple_item_2) {
                        override fun convert(
                            holder: UnicoViewsHolder?,
                            item: Pair<String, String>?, p: Int, payLoads: List<Any>?) {
                            holder?.itemView?.layoutParams =
                                (holder?.itemView?.layoutParams as? MarginLayoutParams)?.apply {
                                    // Adds a 15dp gap between rows inside a group and none above
                                    // the first row.
                                    topMargin =
                                        if (p == 0) 0 else CSSysUtil.dp2px(
                                            this@ClubOrderDetailActivity,
                                            15f)
                                }
                            val block =
                                holder?.getView<CSStandardRowBlock>(R.id.layout_simple_item_text_2)
                            block?.eleStart()?.layoutParams =
                                block?.eleStart()?.layoutParams?.apply {
                                    // Makes the label fill the row height and align to the top, so
                                    // it stays beside the first line of a value that wraps, such
                                    // as a long reason.
                                    height = ViewGroup.LayoutParams.MATCH_PARENT
                                }
                            block?.eleStart()?.gravity = Gravity.TOP
                            block?.eleStart()?.setTextColor(rcolor(R.color.grey_8d8b93))
                            block?.eleStart()?.setTextSize(14f)
                            block?.eleEnd()?.setTextColor(rcolor(R.color.color_black))
                            block?.eleEnd()?.setTextSize(14f)
                            block?.eleStart()?.text = item?.first ?: ""
                            block?.eleEnd()?.text = item?.second ?: ""
                            block?.constrainR2L()
                            block?.eleEnd()?.gravity = GravityCompat.END
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the extra notes, whose results come back in onExtraNote. The bottom button is
     * hidden when orderStatus is 7 or the local permissions lack the update-seller permission.
     * Otherwise it is hidden only for type 5 and shown for other types.
     */
    override fun extendLoadedData(b: OrderDetailBean?) {
        // 加载额外的整单信息
        pushOrderPresenter.extraOrderNotes(orderId ?: "")
        if (b?.orderStatus == 7) {
            mBottomButton().visibility = View.GONE
        } else {
            if (!Constants
                    .obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE_UPDATE_SELLER)) {
                mBottomButton().visibility = View.GONE
            } else {
                mBottomButton().visibility =
                    if (b?.orderStatus == 7 || b?.type == 5) View.GONE else View.VISIBLE

                // replaceSeller is compared with the string "true"; any other value gets the
                // disabled style, and a click then only shows a tip toast instead of opening the
                // change-seller screen.
                if (b?.replaceSeller == true.toString()) {
                    mBottomButton().stylePrimaryColorButton()
                } else {
                    mBottomButton().disable()
                }
                mBottomButton().text = rstr(R.string.main_work_todo_order_seller_change)
                mBottomButton().setOnClickListener {
                    // 更换销售
                    if (b?.replaceSeller != true.toString()) {
                        CSToast.t(
                            this@ClubOrderDetailActivity,
                            rstr(R.string.final_tip_order_detail_is_exapprove))
                    } else {
                        // 跳转更换销售页面
                        startActivityForResult(
                            ClubOrderToggleSalerActivity
                                .obtain(this, orderId ?: "",
                                    b?.userId ?: "",
                                    b?.actualAmount ?: 0.0),
                            23200
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 23200 matches the one used to open the change-seller screen; only a
        // successful result reloads the detail.
        if (requestCode == 23200 && resultCode == Activity.RESULT_OK) {
            reloadDetail()
        }
    }

    // 订单额外信息
    override fun onExtraNote(b: List<OrderExtraNoteListBean>) {
        // Replaces the stored notes with the new list, then rebuilds the section using the
        // container, title and list views that orderExtraNotesViews returns.
        if (extraNotes.isNotEmpty()) {
            extraNotes.clear()
        }
        extraNotes.addAll(b)

        val views = orderExtraNotesViews()
        setupOrderExtraNotes(views.first, views.second,
            views.third)
    }

    /**
     * Hides the section when there are no notes; otherwise it shows the first note and lets the
     * title toggle all notes. The shown list is local and is held by both the adapter and the
     * click listener, so each call starts a fresh collapsed state.
     */
    private fun setupOrderExtraNotes(container: ConstraintLayout,
                                     block: CSStandardRowBlock,
                                     rv: RecyclerView) {
        container.visibility = if (extraNotes.isEmpty()) View.GONE else View.VISIBLE

        if (extraNotes.isEmpty()) {
            return
        }
        block.isSelected = false

        val data = ArrayList<OrderExtraNoteListBean>()
        data.add(extraNotes[0])
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : UnicoRecyAdapter<OrderExtraNoteListBean>(
            this@ClubOrderDetailActivity, data,
            R.layout.item_order_detail_extra_notes) {
            override fun convert(holder: UnicoViewsHolder?,
                                 item: OrderExtraNoteListBean?,
                                 position: Int, payloads: List<Any>?) {
                holder?.itemView?.layoutParams =
                    (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = CSSysUtil.dp2px(this@ClubOrderDetailActivity, 12f)
                    }
                val itemBlock =
                    holder?.getView<CSStandardRowBlock>(R.id.item_order_extra_note_title)
                val itemContent = holder?.getView<CSTextView>(R.id.item_order_extra_note_content)

                itemBlock?.eleStart()?.text =
                    SpannableString("操作人: ${item?.commenterName ?: ""}")

                // createTime is parsed with the seconds pattern and formatted again without
                // seconds, so only minutes are shown.
                itemBlock?.eleEnd()?.text = CSDateUtils.format(
                    CSDateUtils.parse(item?.createTime ?: "", "yyyy-MM-dd HH:mm:ss")
                        .time, "yyyy-MM-dd HH:mm")

                itemContent?.text = SpannableString("备注: ${item?.context ?: ""}")
            }
        }

        block.setOnClickListener {
            it.isSelected = !it.isSelected

            if (data.isNotEmpty()) {
                data.clear()
            }

            // Selected shows every stored note; deselected goes back to just the first note.
            if (it.isSelected) {
                data.addAll(extraNotes)
            } else if (extraNotes.isNotEmpty()) {
                data.add(extraNotes[0])
            }

            rv.adapter?.notifyDataSetChanged()

        }
    }

}
