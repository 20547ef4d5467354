/*
 * Lists the state filter labels and keeps the chosen index in the activity's
 * indexFilterMenuTagState, so the choice lives outside the adapter. Binding highlights the row
 * whose position equals that index, and a click stores the new position and redraws.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

//选择状态筛选类型
class FilterMenuStateAdapter(
    private val activity: SelectMemberSmsActivity,
    list: ArrayList<String>,
) : UnicoRecyAdapter<String>(
    activity,
    list,
    R.layout.item_exapprove_filter_dialog_types
) {

    override fun convert(
        holder: UnicoViewsHolder?,
        item: String?,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val textview = holder?.getView(R.id.item_exapprove_filter_dialog_view) as CSTextView?
        textview?.text = item ?: ""
        textview?.isSelected = activity.indexFilterMenuTagState == position
    }

    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: String?,
        position: Int
    ) {
        activity.indexFilterMenuTagState = position
        // A full refresh is needed so that the previously highlighted row is cleared as well.
        notifyDataSetChanged()
    }
}
