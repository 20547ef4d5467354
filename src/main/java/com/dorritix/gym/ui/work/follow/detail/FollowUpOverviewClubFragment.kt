/*
 * Shows a club follow-up overview as a two-page ViewPager2 with the tab layout hidden. The first
 * page shows statistics and the second a member list. initView must run first: it reads the
 * arguments passed through instance and builds both pages. Afterwards the host can pass statistics
 * in through setupCoachFollowUpStatisticData or reach the pages through tabFragments and
 * viewPager.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.work.fu.FollowUpTodayOvUsrRank
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.FmCoachFUTodayMemberList
import kotlinx.android.synthetic.main.fragment_follow_up_overview_club.*

class FollowUpOverviewClubFragment : BaseKtLazyWithHiddenFragment() {
    /**
     * 用来展示统计数据的Fragment
     */
    private var fmCoachFollowUpUsrRank: FUOverviewClubStatisticFragment? = null

    private var isCoach = false

    private var lsnType: LsnType = LsnType.COACH

    companion object {
        fun instance(
            isCoach: Boolean,
            lsnType: LsnType = LsnType.COACH
        ): FollowUpOverviewClubFragment {

            // Values go into the arguments bundle so initView can read them back under the same
            // keys.
            return FollowUpOverviewClubFragment().apply {
                val args = Bundle()
                args.putBoolean("isCoach", isCoach)
                args.putSerializable("lsnType", lsnType)
                arguments = args
            }
        }
    }

    val tabFms = arrayListOf<Fragment>();

    override fun layoutResId(): Int {
        return R.layout.fragment_follow_up_overview_club
    }

    override fun initView() {
        isCoach = arguments?.getBoolean("isCoach") ?: false
        // The safe cast falls back to COACH when the argument is missing or is not a LsnType.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        setupContentPerson()
    }

    private fun setupContentPerson() {
        // Clearing first keeps a repeated initView from adding a second pair of pages.
        if (tabFms.isNotEmpty()) tabFms.clear()
        //绑定不需要使用tablayout,直接隐藏即可
        fm_fuoc_tab_layout.visibility = View.GONE

        // This reference is kept so statistics can be forwarded to page 0 later.
        fmCoachFollowUpUsrRank = FUOverviewClubStatisticFragment.instance(0, lsnType)
        tabFms.add(fmCoachFollowUpUsrRank!!)
        tabFms.add(
            FmCoachFUTodayMemberList.instance(
                true,
                0,
                lsnType,
                MemberManageList()
            )
        )


        fm_fuoc_view_pager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        fm_fuoc_view_pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabFms.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instance, so position 0 is the statistics page and position
                // 1 is the member list.
                return tabFms[position]
            }
        }
        fm_fuoc_view_pager.isSaveEnabled = false
    }

    fun tabFragments(): List<Fragment> {
        return tabFms;
    }

    fun viewPager(): ViewPager2 {
        return fm_fuoc_view_pager;
    }

    fun setupCoachFollowUpStatisticData(
        data: List<FollowUpTodayOvUsrRank>?,
        startTime: String?,
        endTime: String?
    ) {
        // Before initView the reference is null, so the data is dropped without an error.
        fmCoachFollowUpUsrRank?.setupCoachFollowUpStatisticData(data, startTime, endTime)

    }

    override fun data() {
    }
}
