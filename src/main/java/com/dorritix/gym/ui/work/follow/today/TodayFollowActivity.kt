/*
 * Shows today's follow-up people in three tabs (membership, coach, swim coach), each backed by a
 * filter fragment built in initPre. Selecting a tab rewrites the shared Constants work-function
 * type and group, and destroy clears them again. Tapping the search bar hands the active tab's
 * filter request to the member search page.
 */
package com.dorritix.gym.ui.work.follow.today

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.MainWorkFuncGroupVariable
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.mfilter.FUCoachFilterFragment
import com.dorritix.gym.ui.work.follow.mfilter.FUMemberFilterFragment
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.widget.CSStandardSearchBar

class TodayFollowActivity: BaseActivityWithTabs() {

    /**
     * tabFragments force-unwraps all three fields, so initPre must have set them before the tabs
     * are built.
     */
    private var fmMship: FUMemberFilterFragment?= null
    private var fmCoach: FUCoachFilterFragment?= null
    private var fmSwimCoach: FUCoachFilterFragment?= null

    override fun isSearchBarEnable() = true

    override fun initPre() {
        super.initPre()
        // These defaults are the same values onTabSelected sets for position 0, the membership
        // tab.
        Constants.curClickWorkFuncType = PermissionConstants.MAIN_WORK_MMANAGE
        Constants.curClickWorkFuncGroup = MainWorkFuncGroupVariable.MEMBER
        fmMship = FUMemberFilterFragment.instance(TransitionConstants.FollowUpPersonFilterM.PLAN_TOADY)
        // The coach and swim coach tabs use the same fragment class and differ only by LsnType.
        fmCoach = FUCoachFilterFragment.instance(TransitionConstants.FollowUpPersonFilterC.PLAN_TOADY, LsnType.COACH)
        fmSwimCoach = FUCoachFilterFragment.instance(TransitionConstants.FollowUpPersonFilterC.PLAN_TOADY, LsnType.SWIMCOACH)

        CSAnalysis.event("ldd_event_followup")
    }

    override fun title(): CharSequence = rstr(R.string.follow_today_title)

    override fun tabTitles() = arrayListOf<CharSequence>(
        rstr(R.string.follow_today_tab_mship),
        rstr(R.string.follow_today_tab_coach),
        rstr(R.string.follow_today_tab_swimcoach)
    )

    override fun tabFragments() = arrayListOf<Fragment>(fmMship!!, fmCoach!!, fmSwimCoach!!)

    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.let {
            it.hint = rstr(R.string.mmanage_search_hint)
        }
        v.setOnClickListener {
            // Carry the current tab's filter over to the search page
            val rf = when(vViewPager().currentItem) {
                // Positions follow the tabTitles order, and index 1 or any other value falls
                // through to the coach fragment.
                0 -> { fmMship?.needBuffer() }
                2 -> { fmSwimCoach?.needBuffer() }
                else -> { fmCoach?.needBuffer() }
            } as? ReqFollowUpPersonOvDetailList
            // If needBuffer does not return a ReqFollowUpPersonOvDetailList, rf is null and the
            // search opens with a null request. Otherwise the search gets the result of
            // copyAndReset with searchType set to 1.
            startActivity(
                CommonSearchMemberActivity.obtain(
                    this,
                    EnumSearchType.MEMBER_FU,
                    null,
                    rf?.copyAndReset()?.apply {
                        searchType = 1
                    }
                )
            )
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null or unknown position sets both the group and the type to null.
                Constants.curClickWorkFuncGroup = when(tab?.position) {
                    0 -> MainWorkFuncGroupVariable.MEMBER
                    1 -> MainWorkFuncGroupVariable.COACH
                    2 -> MainWorkFuncGroupVariable.SWIMCOACH
                    else -> null
                }
                Constants.curClickWorkFuncType = when(tab?.position) {
                    0 -> PermissionConstants.MAIN_WORK_MMANAGE
                    1 -> PermissionConstants.MAIN_WORK_CMMANAGE
                    2 -> PermissionConstants.MAIN_WORK_SCMMANAGE
                    else -> null
                }
            }
        })
    }

    override fun destroy() {
        super.destroy()
        // Clears the shared work-function state written by initPre and onTabSelected.
        Constants.resetCurClickWorkFunc()
    }

    companion object {
        fun obtain(c: Context) = Intent(c, TodayFollowActivity::class.java)
    }
}
