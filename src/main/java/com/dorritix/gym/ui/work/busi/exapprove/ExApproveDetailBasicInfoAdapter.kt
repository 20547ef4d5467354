/*
 * Binds each title/value pair of the approval detail's basic info list into a standard row block:
 * it styles both texts, hides the divider on chosen rows, and turns certain titles into tappable
 * rows. Behaviour is picked by comparing the pair's title with string resources, so the titles the
 * activity puts in the list decide which rows act. Two expandable rows flip a flag on the
 * activity, rebuild its globalBasicInfoData through dataBasicInfo(bean), refresh every row and
 * then call setupValidDate, in that order.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.dorritix.gym.R
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.ui.work.busi.order.ClubOrderDetailActivity
import com.dorritix.gym.ui.work.porder.POrderMshipCardDetailActivity
import com.dorritix.gym.ui.work.sms.MineWorkGroupSmsAddresseeActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock

/**
 * Rows of the basic info section on the approval detail page.
 */
class ExApproveDetailBasicInfoAdapter(
    private val activity: ExApproveDetailActivity,
    private val caseType: Int?,
    private val bean: ExApproveDetailBean,
    list: ArrayList<GzPair<String, CharSequence?>>
) : UnicoRecyAdapter<
        GzPair<String, CharSequence?>
        >(activity, list, R.layout.layout_simple_item_3) {

    /**
     * Row holders are reused, so each visual property that a special row changes is set again here
     * for every position rather than only in its own branch.
     */
    override fun convert(
        holder: UnicoViewsHolder?,
        t: GzPair<String, CharSequence?>?,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The last row never shows a divider, and for caseType 3 the row at position 1 has none
        // either; with five rows and caseType 3, dividers show at positions 0, 2 and 3 and are
        // hidden at 1 and 4.
        when (caseType) {
            3 -> (holder?.getView(R.id.layout_simple_item_3_line) as CSStandardColumnDivideLine?)?.visibility =
                if (position == 1 || position == list.size - 1) View.GONE
                else View.VISIBLE
            else -> (holder?.getView(R.id.layout_simple_item_3_line) as CSStandardColumnDivideLine?)?.visibility =
                if (position == list.size - 1) View.GONE else View.VISIBLE
        }
        (holder?.getView(R.id.layout_simple_item_3_block) as CSStandardRowBlock?).run {
            // A null pair gives an empty title and a null value, so the row shows only the base
            // styling.
            val title = t?.first ?: ""
            this?.eleStart()?.setTextColor(activity.rcolor(R.color.grey_8d8b93))
            this?.eleStart()?.setTextSize(14f)
            this?.eleEnd()?.setTextColor(activity.rcolor(R.color.color_black))
            this?.eleEnd()?.setTextSize(14f)
            this?.eleStart()?.text = title
            this?.eleEnd()?.text = t?.second
            this?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 10f)
            // Height becomes wrap-content with a 60dp minimum, so a value running over several
            // lines makes the row taller instead of being clipped.
            this?.layoutParams = this?.layoutParams?.also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
            this?.minHeight = CSSysUtil.dp2px(context, 60f)
            // The listener, end drawable and selected state are cleared before the title match,
            // since a recycled holder may still carry them from a special row and would otherwise
            // show an arrow or open a page on a plain row.
            this?.setOnClickListener(null)
            this?.eleEnd()?.setCompoundDrawables(null, null, null, null)
            this?.eleEnd()?.isSelected = false
            when (title) {
                // The voucher row gets a trailing arrow and opens the order detail for businessId,
                // passing an empty string when it is null.
                activity.rstr(R.string.main_work_group_service_child2_salesman_voucher) -> {
                    this?.eleEnd()?.setCompoundDrawables(
                        null,
                        null,
                        activity.rdr(R.mipmap.icon_more_cfcfcf),
                        null
                    )
                    this?.setOnClickListener {
                        activity.startActivity(ClubOrderDetailActivity.obtain(activity, bean.businessId ?: ""))
                    }
                }
                // The product card row opens the membership card detail with productId, or an
                // empty string when it is null.
                activity.rstr(R.string.main_work_group_service_child2_product_card_title) -> {
                    this?.eleEnd()?.setCompoundDrawables(
                        null,
                        null,
                        activity.rdr(R.mipmap.icon_more_cfcfcf),
                        null
                    )
                    this?.setOnClickListener {
                        activity.startActivity(
                            POrderMshipCardDetailActivity.obtain(
                                activity,
                                bean.productId ?: ""
                            )
                        )
                    }
                }
                // The group SMS row opens the addressee screen with businessId under
                // "approval_messageId", not defaulted, and storeId defaulting to an empty string.
                activity.rstr(R.string.final_tip_title_group_sms_detail_pop) -> {
                    this?.eleEnd()?.setCompoundDrawables(
                        null,
                        null,
                        activity.rdr(R.mipmap.icon_more_cfcfcf),
                        null
                    )
                    this?.setOnClickListener {
                        activity.startActivity(
                            MineWorkGroupSmsAddresseeActivity
                                .obtain(context)
                                .putExtra("approval_messageId", bean.businessId)
                                .putExtra("storeId", bean.storeId ?: "")
                        )
                    }
                }
                // The icon shows the current isApplyPriceExpand state; a tap flips the flag,
                // refills globalBasicInfoData from dataBasicInfo(bean), and notifyDataSetChanged
                // rebinds all rows, so this row is drawn again with the other icon before
                // setupValidDate runs.
                activity.rstr(R.string.main_work_group_service_child2_product_course_price_apply) -> {
                    this?.eleEnd()?.setCompoundDrawables(
                        null,
                        null,
                        activity.rdr(if (!activity.isApplyPriceExpand) R.mipmap.icon_club_order_detail_info_top_text_right_uncheck else R.mipmap.icon_club_order_detail_info_top_text_right_checked),
                        null
                    )
                    this?.setOnClickListener {
                        activity.isApplyPriceExpand = !activity.isApplyPriceExpand
                        if (activity.globalBasicInfoData.isNotEmpty()) activity.globalBasicInfoData.clear()
                        activity.globalBasicInfoData.addAll(activity.dataBasicInfo(bean))
                        notifyDataSetChanged()
                        activity.setupValidDate(bean)
                    }
                }
                // Same toggle pattern as the course price row, driven by isActualAmountExpand.
                activity.rstr(R.string.main_work_group_service_child2_detail_real_price) -> {
                    this?.eleEnd()?.setCompoundDrawables(
                        null,
                        null,
                        activity.rdr(if (!activity.isActualAmountExpand) R.mipmap.icon_club_order_detail_info_top_text_right_uncheck else R.mipmap.icon_club_order_detail_info_top_text_right_checked),
                        null
                    )
                    this?.setOnClickListener {
                        activity.isActualAmountExpand = !activity.isActualAmountExpand
                        if (activity.globalBasicInfoData.isNotEmpty()) activity.globalBasicInfoData.clear()
                        activity.globalBasicInfoData.addAll(activity.dataBasicInfo(bean))
                        notifyDataSetChanged()
                        activity.setupValidDate(bean)
                    }
                }
            }
            // For the two salesman target rows the label's bottom constraint is removed, so it is
            // no longer pinned to the row's bottom; every other title pins it back to the parent,
            // undoing what a recycled holder may carry.
            this?.eleStart()?.run {
                val params = this.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    if (title == activity.rstr(R.string.main_work_group_service_child2_salesman_target_front)
                        || title == activity.rstr(R.string.main_work_group_service_child2_salesman_target_after)
                    ) {
                        params.bottomToBottom = ConstraintSet.UNSET
                    } else {
                        params.bottomToBottom = ConstraintSet.PARENT_ID
                    }
                }
                // Assigning layoutParams again makes the view request a new layout, so the changed
                // constraint takes effect.
                this.layoutParams = params
            }
            // Only the front target row gives the value text a 15dp top margin.
            this?.eleEnd()?.run {
                val params = this.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    if (title == activity.rstr(R.string.main_work_group_service_child2_salesman_target_front)) {
                        params.topMargin = CSSysUtil.dp2px(this@ExApproveDetailBasicInfoAdapter.context, 15f)
                    }
                }
                this.layoutParams = params
            }
            // The label of the front target row gets the same 15dp top margin, so both texts start
            // at the same height.
            this?.eleStart()?.run {
                val params = this.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    if (title == activity.rstr(R.string.main_work_group_service_child2_salesman_target_front)) {
                        params.topMargin = CSSysUtil.dp2px(this@ExApproveDetailBasicInfoAdapter.context, 15f)
                    }
                }
                this.layoutParams = params
            }
        }
    }
}
