/*
 * Lets the user pick a coach, swim coach or course package for a member, as three swipeable tabs.
 * init reads the member info, push flag and starting tab from the intent, then setupTab builds the
 * three fragments with those values. The title's right button opens POSelectCoachActivity for the
 * same member.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.CSSlideFragmentPagerAdapterWithViewPager
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.ui.work.fm.POSelectCoachFragment
import com.dorritix.gym.ui.work.fm.POSelectCoursePackageFragment
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import kotlinx.android.synthetic.main.activity_porder_select_mship_cards.*

class MemberPulsSelectCoachActivity : BaseActivityWrapperStandard() {
    companion object {
        /**
         * memberExtraInfo travels as a Parcelable extra and may be null. targetTabIndex is
         * range-checked in setupTab.
         */
        fun obtain(c: Context, memberExtraInfo: MemberListBean?, isNeedPushLesson: Boolean = false, targetTabIndex: Int = 0): Intent {
            return Intent(c, MemberPulsSelectCoachActivity::class.java)
                .putExtra("memberExtraInfo", memberExtraInfo)
                .putExtra("targetTabIndex", targetTabIndex)
                .putExtra("isNeedPushLesson", isNeedPushLesson)
        }
    }

    private var memberExtraInfo: MemberListBean? = null
    private var fmSelectCoach: POSelectCoachFragment? = null
    private var fmSelectSwimCoach: POSelectCoachFragment? = null
    private var fmCoursePackage: POSelectCoursePackageFragment? = null

    private var targetTabIndex: Int = 0

    // Read from the intent in init before the tabs are built. Each fragment receives its value at
    // creation.
    var isNeedPushLesson: Boolean = false

    override fun layoutResId(): Int = R.layout.activity_porder_select_mship_cards

    override fun init() {
        apsmc_title_act.leftImage()?.setOnClickListener {
            finish()
        }

        // These extras must be read before setupTab, because the fragments take them at
        // construction. Reading them later would leave the fragments with the defaults.
        memberExtraInfo = intent.getParcelableExtra("memberExtraInfo")
        isNeedPushLesson = intent.getBooleanExtra("isNeedPushLesson", false)
        targetTabIndex = intent.getIntExtra("targetTabIndex", 0)
        // The member info is wrapped in a Bundle under the same key used for the intent extra.
        apsmc_title_act.rightEle()?.setOnClickListener {
            startActivity(
                POSelectCoachActivity.obtain(
                    this, TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH,
                    Bundle().apply { putParcelable("memberExtraInfo", memberExtraInfo) }
                )
            )
        }
        setupTab()
    }

    private fun setupTab() {
        val fmList: java.util.ArrayList<Fragment> = arrayListOf()

        // Both coach tabs use one fragment class and differ only in the origin constant.
        fmSelectCoach = POSelectCoachFragment.obtain(
            this,
            TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH,
            memberExtraInfo,
            isNeedPushLesson
        )
        fmList.add((fmSelectCoach as Fragment))

        fmSelectSwimCoach = POSelectCoachFragment.obtain(
            this,
            TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH,
            memberExtraInfo,
            isNeedPushLesson
        )
        fmList.add((fmSelectSwimCoach as Fragment))

        fmCoursePackage = POSelectCoursePackageFragment.obtain(this, memberExtraInfo, isNeedPushLesson)
        fmList.add(fmCoursePackage as Fragment)
        aud_tab_layout_act.setTabIndicatorFullWidth(false)
        // Titles pair with fmList by position: coach, swim coach, course package.
        aud_view_pager_act.setAdapter(
            CSSlideFragmentPagerAdapterWithViewPager(
                this,
                fmList,
                arrayListOf(rstr(R.string.product_type_coach), "泳教", rstr(R.string.order_course_package))
            )
        )

        // With three pages the limit is 2, so all pages stay alive once created and keep their
        // state while swiping.
        aud_view_pager_act.setOffscreenPageLimit(fmList.size - 1)
        aud_tab_layout_act.setupWithViewPager(aud_view_pager_act)
        // An out-of-range index such as -1 or 3 keeps the first tab.
        if (targetTabIndex >= 0 && targetTabIndex < fmList.size) {
            aud_view_pager_act.currentItem = targetTabIndex
        }
    }

}
