/*
 * Lists approval sort settings for one approval type given at construction. The type picks both
 * the title array and a single icon shared by every row. Each row's description comes from its
 * bean and gets a trailing edit icon; tapping the description shows a toast.
 */
package com.dorritix.gym.ui.work.busi.adapter

import android.content.Context
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class WACenterSetSortListAdapter(
        c: Context, val datas: ArrayList<WACenterSetListBean>, private var approvalType: Int
) : UnicoRecyListEmptyAdapter<WACenterSetListBean>(
        c, datas, R.layout.item_work_approval_operater_sort_set
) {
    override fun convert(
            holder: UnicoViewsHolder?,
            b: WACenterSetListBean?,
            position: Int,
            payloads: MutableList<Any>?
    ) {
        // Type 1 selects the _m title array and the push icon; any other value, such as 2, falls
        // to the _l array and the salesman icon.
        val approvalName = if (approvalType == 1)
                                context.resources.getStringArray(R.array.main_work_ex_approve_center_setting_item_m)
                           else
                                context.resources.getStringArray(R.array.main_work_ex_approve_center_setting_item_l)
        val itemApprovalIcon = if (approvalType == 1) R.mipmap.icon_approval_push else R.mipmap.icon_approval_salesman

        val itemIvTypeIcon = holder!!.getView(R.id.cs_item_iv_type_icon) as CSImageView
        val itemTvTitle = holder.getView(R.id.cs_item_tv_title) as CSTextView
        val itemTvDes = holder.getView(R.id.cs_item_tv_des) as CSTextView

        itemIvTypeIcon.setBackgroundResource(itemApprovalIcon)
        // Titles are looked up by position, so the chosen array must hold at least datas.size
        // entries or binding throws.
        itemTvTitle.text = approvalName[position]
        itemTvDes.text = b!!.itemApprovalDes

        CSViewUtils.setDrawables(itemTvDes, 2, R.mipmap.icon_approval_edit, context)
        // A new click listener is set on each bind, replacing the one left from the view's
        // previous row.
        itemTvDes.setOnClickListener { CSToast.t(context, "选择会籍顾问页面同效果") }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(c: Context?): FrameLayout {
        // The empty placeholder text comes from a string resource rather than a literal.
        return CSViewUtils.createEmptyView(
                c!!,
                R.mipmap.icon_place_holder_sport_overview_empty,
                c.resources.getString(R.string.main_work_op_member_sport_data_no)
        )
    }

    override fun itemViewType(position: Int): Int {
        return 0
    }
}
