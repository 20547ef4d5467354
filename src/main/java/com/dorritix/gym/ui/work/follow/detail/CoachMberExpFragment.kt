/*
 * Lists a coach's members from a fixed set of sample beans. Each row shows either a red lesson
 * count for coach members or an orange not-member tip. preInitView fills datas, and the adapter
 * returned by adapter() binds rows from that list, so datas must be filled before rows are drawn.
 * The last-visit line and both card-info lines use constant text, with only the leading number
 * colored orange.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.fu.FollowUpCoachDetailT0Bean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class CoachMberExpFragment: BaseFollowUpDetailFragment() {

    /**
     * This is the list passed to the adapter; it is filled in preInitView.
     */
    private val datas = mutableListOf<FollowUpCoachDetailT0Bean>()
    override fun preInitView() {
        super.preInitView()
        // There are eleven beans, differing only in isCoachMember, added in this fixed order.
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = false })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = false })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = false })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = false })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = false })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
        datas.add(FollowUpCoachDetailT0Bean().apply { this.isCoachMember = true })
    }

    /**
     * Each row binds one bean into item_work_coach_member_fragment_list.
     */
    override fun adapter(): BaseRecyclerViewAdapter {
        return object: UnicoRecyAdapter<FollowUpCoachDetailT0Bean>(hostActivity,
            datas, R.layout.item_work_coach_member_fragment_list
        ) {
            override fun convert(
                h: UnicoViewsHolder?,
                b: FollowUpCoachDetailT0Bean?,
                position: Int,
                payloads: MutableList<Any?>?
            ) {
                // Safe casts mean a missing id or a view of another type gives null, and that
                // field is skipped instead of crashing.
                val avatar = h?.getView(R.id.item_mmfl_usr_avatar) as? CSUserAvatar
                val nickname = h?.getView(R.id.item_mmfl_nickname) as? CSTextView
                val value = h?.getView(R.id.item_mmfl_value) as? CSTextView
                val dateLeft = h?.getView(R.id.item_wcmfl_date_left) as? CSTextView
                val infoLeft = h?.getView(R.id.item_mmfl_info_left) as? CSTextView
                val infoRight = h?.getView(R.id.item_mmfl_info_right) as? CSTextView
                avatar?.loadImage(b?.usrAvatar)
                // A null nickname shows as an empty string.
                nickname?.text = "${b?.usrNickname ?: ""}"
                val valueSp = SpannableStringBuilder()
                // Only a true isCoachMember takes this branch; false or null shows the not-member
                // tip.
                if (b?.isCoachMember == true) {
                    // The count is the constant "0" in 20sp red, followed by the unit text, giving
                    // "0" + unit_lesson + "/" + product_type_coach.
                    val valueSpanStr = SpannableString("0")
                    valueSpanStr.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 20f)), 0, valueSpanStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    valueSpanStr.setSpan(
                        ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.red_f24c4c, null)), 0,
                        valueSpanStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    valueSp.append(valueSpanStr)
                    valueSp.append("${rstr(R.string.unit_lesson)}/${rstr(R.string.product_type_coach)}")
                } else {
                    // Non-members show only this tip, in 14sp orange.
                    val tipSpanStr = SpannableString("${rstr(R.string.coach_mber_item_not_cmber)}")
                    tipSpanStr.setSpan(
                        ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.orange_ffa447, null)), 0,
                        tipSpanStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tipSpanStr.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 14f)), 0, tipSpanStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    valueSp.append(tipSpanStr)
                }
                // valueSp holds either the count or the tip, never both.
                value?.text = valueSp
                // 最近进馆时间
                dateLeft?.text = SpannableString(
                    "${rstr(R.string.coach_mber_item_last_instore)}:${b?.lastInStore}"
                )
                // 拿卡信息
                infoLeft?.text = SpannableString("364${rstr(R.string.unit_day1)}/${rstr(R.string.product_type_expire_card)}").apply {
                    // The range 0 to 3 colors exactly the three digits of "364"; if the number
                    // changes, the span end must change with its digit count.
                    this.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.orange_ffa447, null)), 0, 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                infoRight?.text = SpannableString("23${rstr(R.string.unit_times)}/${rstr(R.string.product_type_1person_num_card)}").apply {
                    // The range 0 to 2 covers the two digits of "23", so the unit and card type
                    // keep the default color.
                    this.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.orange_ffa447, null)), 0, 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    companion object {
        /**
         * Bundle.EMPTY gives the fragment a non-null arguments bundle that carries no values.
         */
        fun instance() = CoachMberExpFragment().apply {
            this.arguments = Bundle.EMPTY
        }
    }
}
