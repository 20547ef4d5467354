/*
 * Lists approval setting rows in a RecyclerView, with a placeholder view when empty, and opens the
 * sort settings screen for a tapped row. Each row takes its icon from its bean but its title from
 * a string array by position, so the array and the data list must stay in the same order.
 */
package com.dorritix.gym.ui.work.busi.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.ui.work.busi.exapprove.ExApproveSettingSortActivity
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class WACenterSetListAdapter(c: Context, val datas: ArrayList<WACenterSetListBean>) :
    UnicoRecyListEmptyAdapter<WACenterSetListBean>(c, datas, R.layout.item_work_approval_operater_set) {

    override fun convert(holder: UnicoViewsHolder?, b: WACenterSetListBean?, position: Int, payloads: MutableList<Any>?) {
        val approvalName = context.resources.getStringArray(R.array.main_work_ex_approve_center_setting_item)
        val item_iv_type_icon = holder!!.getView(R.id.cs_item_iv_type_icon) as CSImageView
        val item_tv_title = holder.getView(R.id.cs_item_tv_title) as CSTextView
        val item_tv_des = holder.getView(R.id.cs_item_tv_des) as CSTextView

        item_iv_type_icon.setBackgroundResource(b!!.itemApprovalIcon)
        // The title array is indexed by adapter position, so it needs at least datas.size entries;
        // a shorter array throws ArrayIndexOutOfBoundsException.
        item_tv_title.text = approvalName[position]
        // Every row shows the same description string, whatever its bean holds.
        item_tv_des.text = context.resources.getString(R.string.main_work_ex_approve_center_setting_item_s)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(c: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(c!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemViewType(position: Int): Int {
        return 0
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: WACenterSetListBean?, position: Int) {
        // The tapped bean's id and title travel as itemId and itemTitle extras on the sort
        // screen's intent.
        val intent = ExApproveSettingSortActivity.obtain(context)
        context.startActivity(
                intent.putExtra("itemId", item!!.itemApprovalId)
                        .putExtra("itemTitle", item.itemApprovalTitle)
        )
    }

}
