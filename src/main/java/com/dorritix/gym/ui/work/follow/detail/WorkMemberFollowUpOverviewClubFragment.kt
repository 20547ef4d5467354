/*
 * Hosts two ranking tabs in a `ViewPager2` linked to a `TabLayout`: follow-up statistics and
 * in-store invite statistics. Both are `FUOverviewClubStatisticFragment` instances, created with 1
 * and 2 and `LsnType.COACH`. They are built in `initView`, and `data()` loads nothing. Callers
 * push ranking lists through the two setup methods, which forward them to the held child
 * fragments.
 */
package com.dorritix.gym.ui.work.follow.detail

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOvUsrRank
import com.dorritix.gym.bean.work.fu.FollowUpTodayOvUsrRank
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import kotlinx.android.synthetic.main.fragment_work_member_follow_up_overview_club.*

class WorkMemberFollowUpOverviewClubFragment : BaseKtLazyWithHiddenFragment() {
    override fun layoutResId(): Int {
        return R.layout.fragment_work_member_follow_up_overview_club
    }

    override fun initView() {
        setupContentPerson()
    }

    override fun data() {
    }

    // Kept so the setup methods can reach the children. They stay null until `initView` runs.
    private var fmFollowUpUsrRank: FUOverviewClubStatisticFragment? = null
    private var fmInviteStoreUsrRank: FUOverviewClubStatisticFragment? = null
    private fun setupContentPerson() {
        // Prevents a repeat `initView` from appending a second pair of tabs.
        if (tabFms.isNotEmpty()) {
            tabFms.clear()
        }

        // The titles are looked up by pager position, so their order must match `tabFms`.
        val titles = ArrayList<String>()
        titles.add(rstr(R.string.followup_overview_club_statistic_fu))
        titles.add(rstr(R.string.followup_overview_club_statistic_instore))

        fmFollowUpUsrRank =
            FUOverviewClubStatisticFragment.instance(1, LsnType.COACH)
        fmInviteStoreUsrRank =
            FUOverviewClubStatisticFragment.instance(2, LsnType.COACH)

        tabFms.add(fmFollowUpUsrRank!!)
        tabFms.add(fmInviteStoreUsrRank!!)

        fm_fuoc_tab_layout.setTabIndicatorFullWidth(false)

        // A single tab gets no indicator
        fm_fuoc_tab_layout.setSelectedTabIndicatorColor(
            if (titles.size > 1) rcolor(R.color.colorPrimary) else 0
        )

        // With exactly two titles here, the selected text color is always `colorPrimary`.
        fm_fuoc_tab_layout.setTabTextColors(
            rcolor(R.color.grey_8d8b93),
            if (titles.size > 1) rcolor(R.color.colorPrimary)
            else rcolor(R.color.grey_515151)
        )

        fm_fuoc_view_pager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        // Hands back the instances held in `tabFms` rather than new ones, so the two fields refer
        // to the pages shown.
        fm_fuoc_view_pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabFms.size
            }

            override fun createFragment(position: Int): Fragment {
                return tabFms[position]
            }
        }
        // The pager saves no state of its own, so its pages always come from `tabFms` as built in
        // `initView`.
        fm_fuoc_view_pager.isSaveEnabled = false
        TabLayoutMediator(
            fm_fuoc_tab_layout,
            fm_fuoc_view_pager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = titles[position]
        }.attach()
    }

    // Data passed before `initView` has run is dropped by the null check.
    fun setupMshipFollowUpStatisticData(data: List<FollowUpTodayOvUsrRank>?) {
        fmFollowUpUsrRank?.setupMshipFollowUpStatisticData(data)
    }

    fun setupMshipInviteStoreStatisticData(data: List<FUTodayInviteStoreOvUsrRank>?) {
        fmInviteStoreUsrRank?.setupMshipInviteStoreStatisticData(data)
    }

    // Filled at construction, before `initView` runs, even though it is declared below its first
    // use.
    private val tabFms = ArrayList<Fragment>()

    // Returns the live list, so later changes by `setupContentPerson` are visible to callers.
    fun tabFragments(): List<Fragment> {
        return tabFms
    }

    // Only usable once the fragment's view exists, since it reads the synthetic view property.
    fun viewPager(): ViewPager2 = fm_fuoc_view_pager

    companion object {
        fun instance(): WorkMemberFollowUpOverviewClubFragment {
            return WorkMemberFollowUpOverviewClubFragment()
        }
    }
}
