/*
 * Binds a list of WAStepBean to item_approval_detail_step rows through UnicoRecyListEmptyAdapter
 * and supplies an empty-state view from CSViewUtils. Every row uses view type 0.
 */
package com.dorritix.gym.ui.work.busi.adapter

import android.content.Context
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.WAStepBean
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder

class WAStepAdapter(c: Context, val datas: ArrayList<WAStepBean>) : UnicoRecyListEmptyAdapter<WAStepBean>(c, datas, R.layout.item_approval_detail_step) {

    override fun emptyView(c: Context?): FrameLayout {
        // The !! requires the base adapter to pass a non-null context.
        return CSViewUtils.createEmptyView(c!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        // The count follows datas directly, so rows change only when that list changes.
        return datas.size
    }


    override fun convert(holder: UnicoViewsHolder?, t: WAStepBean?, position: Int, payloads: MutableList<Any>?) {

    }
}
