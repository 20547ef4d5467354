/*
 * Shows the type filter labels, with the selection held in the activity's indexFilterMenuTagType
 * rather than in the adapter. A row is drawn as selected only when its position matches that
 * index, and clicking a row replaces the index.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

//选择类型筛选
class FilterMenuTypeAdapter(
    private val activity:SelectMemberSmsActivity,
    list:MutableList<String>
):UnicoRecyAdapter<String>(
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
        textview?.isSelected = activity.indexFilterMenuTagType == position
    }

    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: String?,
        position: Int
    ) {
        activity.indexFilterMenuTagType = position
        // Every row is rebound so that at most one row stays highlighted.
        notifyDataSetChanged()
    }
}
