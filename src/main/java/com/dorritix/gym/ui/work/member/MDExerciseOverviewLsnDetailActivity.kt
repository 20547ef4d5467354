/*
 * Shows a three-tab screen of a member's lesson overview for coach, swim coach and group lessons.
 * Each tab is an FmMDExerciseOverviewLsnDetail built from its MQSportViewType and the member
 * passed in the launch Intent. obtain writes the extras, and initPre reads them back under the
 * same keys.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType
import com.dorritix.gym.widget.CSTextView

class MDExerciseOverviewLsnDetailActivity : BaseActivityWithTabs() {

    /**
     * Stays null until initPre reads the extra, and tabFragments passes this value into each tab.
     */
    private var memberInfo: MDBasicInfo? = null
    private var curType: MQSportViewType? = null
    override fun initPre() {
        memberInfo = intent.getParcelableExtra("memberInfo")
        intent.getSerializableExtra("sportOVType")?.let {
            curType = (it as? MQSportViewType)
        }
    }

    override fun title() = "上课概况"

    /**
     * Titles pair with tabFragments by position, so both lists must keep the same order and
     * length.
     */
    override fun tabTitles() = arrayListOf<CharSequence>(
        rstr(R.string.product_type_coach_lesson),
        rstr(R.string.product_type_swimcoach_lesson),
        rstr(R.string.product_type_group_lesson)
    )

    override fun tabFragments() = arrayListOf<Fragment>(
        FmMDExerciseOverviewLsnDetail.instance(MQSportViewType.COACH, memberInfo),
        FmMDExerciseOverviewLsnDetail.instance(MQSportViewType.SWIMCOACH, memberInfo),
        FmMDExerciseOverviewLsnDetail.instance(MQSportViewType.TUAN, memberInfo)
    )

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.GONE
        ele.visibility = View.GONE
    }

    override fun isSearchBarEnable() = false

    companion object {
        /**
         * The extra keys here must match the ones read in initPre, and type defaults to null.
         */
        fun obtain(
            c: Context, memberInfo: MDBasicInfo?,
            type: MQSportViewType? = null
        ): Intent {
            return Intent(c, MDExerciseOverviewLsnDetailActivity::class.java)
                .putExtra("sportOVType", type)
                .putExtra("memberInfo", memberInfo)
        }
    }
}
