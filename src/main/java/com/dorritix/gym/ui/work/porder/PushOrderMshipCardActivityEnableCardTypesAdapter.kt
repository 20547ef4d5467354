/*
 * Shows a single-choice list of options, each a pair of an Int key and a styled label, with a
 * radio-style selector drawable on the right of each row. The activity's selectedEnableCardType
 * holds the only selection state. Each bind compares the row's key with it to set the selected
 * state and colour. A click writes the row's key back to the activity and redraws every row.
 */
package com.dorritix.gym.ui.work.porder

import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

class PushOrderMshipCardActivityEnableCardTypesAdapter(
    private val activity: PushOrderMshipCardActivity, list: java.util.ArrayList<kotlin.Pair<Int, android.text.SpannableString>>
) : UnicoRecyAdapter<kotlin.Pair<Int, android.text.SpannableString>>(
    activity, list, R.layout.layout_simple_item_1
) {
    override fun convert(holder: UnicoViewsHolder?, item: kotlin.Pair<Int, android.text.SpannableString>?, position: Int, payloads: MutableList<Any>) {
        val textView = holder?.getView(R.id.layout_simple_item_text_1) as CSTextView?
        textView?.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = CSSysUtil.dp2px(this@PushOrderMshipCardActivityEnableCardTypesAdapter.context, 12f)
                bottomMargin = CSSysUtil.dp2px(this@PushOrderMshipCardActivityEnableCardTypesAdapter.context, 12f)
            }.also {
                layoutParams = it
            }
        }
        textView?.apply {
            val iconRadio = ResourcesCompat.getDrawable(
                activity.resources, R.drawable.selector_mber_manage_select_usr_radio, null
            )?.apply {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // drawable's own size is set first.
                setBounds(
                    0, 0, intrinsicWidth, intrinsicHeight
                )
            }
            setCompoundDrawables(null, null, iconRadio, null)
        }
        // A null item counts as key 0, so it shows as selected whenever selectedEnableCardType is
        // 0.
        textView?.isSelected = activity.selectedEnableCardType == (item?.first ?: 0)
        textView?.setTextColor(
            activity.rcolor(
                if (activity.selectedEnableCardType == (item?.first ?: 0))
                    R.color.colorPrimary else
                    R.color.grey_8d8b93
            )
        )
        textView?.text = item?.second
        textView?.gravity = Gravity.CENTER_VERTICAL
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: kotlin.Pair<Int, android.text.SpannableString>?, position: Int) {
        activity.selectedEnableCardType = item?.first ?: 0
        // Rebinding every row clears the old selection's look as well as marking the new one.
        notifyDataSetChanged()
    }
}
