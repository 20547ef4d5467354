/*
 * Shows a pager of five selection pages with tabs, each page built from the member info and
 * push-lesson flag carried in the launching Intent. obtain packs those two extras, and init reads
 * them, wires the title bar's buttons, then calls setupTab to create the pages and bind pager and
 * tabs. The extras must be read before setupTab, because every page gets them at creation.
 */
package com.dorritix.gym.ui.work.fm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.CSSlideFragmentPagerAdapterWithViewPager
import com.dorritix.gym.base.TransitionConstants.POSelectCoachOrigin
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSViewPager

class POrderSelectMshipCardActivitys : BaseActivityWrapperStandard() {


    /**
     * These lateinit fragments are assigned only in setupTab, so reading any of them before init
     * has run throws.
     */
    private lateinit var fmMshipCard: POrderSelectMshipCardFragment
    private lateinit var fmCoursePackage: POSelectCoursePackageFragment
    private lateinit var fmSelectCoach: POSelectCoachFragment
    private lateinit var fmSelectSwimCoach: POSelectCoachFragment
    private lateinit var storedVCard: POrderSelectValueCardFragment

    private var memberExtraInfo: MemberListBean? = null

    /**
     * This is false when the launching Intent lacks the extra.
     */
    var isNeedPushLesson = false

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apsmc_title_act)
            .leftImage()
            ?.setOnClickListener {
                finish()
            }

        // This stays null if the extra is absent, and that null is passed on unchanged to every
        // page and to the coach screen.
        memberExtraInfo = intent.getParcelableExtra("memberExtraInfo")

        isNeedPushLesson = intent.getBooleanExtra("isNeedPushLesson", false)

        findViewById<CSStandardBlockTitle>(R.id.apsmc_title_act)
            .rightEle()
            ?.apply {
                // Opens the coach selection screen with origin PUSH_ORDER_COACH and passes only
                // the member info, not isNeedPushLesson.
                setOnClickListener {
                    startActivity(
                        POSelectCoachActivity.obtain(
                            this@POrderSelectMshipCardActivitys, POSelectCoachOrigin.PUSH_ORDER_COACH,
                            Bundle().also { b ->
                                b.putParcelable("memberExtraInfo", memberExtraInfo)
                            })
                    )
                }
            }

        setupTab()


    }

    private fun setupTab() {

        fmMshipCard = POrderSelectMshipCardFragment.obtain(this, memberExtraInfo,isNeedPushLesson)

        storedVCard = POrderSelectValueCardFragment.obtain(this, memberExtraInfo,isNeedPushLesson)

        fmSelectCoach =
            POSelectCoachFragment.obtain(this, POSelectCoachOrigin.PUSH_ORDER_COACH, memberExtraInfo,isNeedPushLesson)
        // This is the same fragment class as the coach page, told apart only by the origin
        // constant.
        fmSelectSwimCoach =
            POSelectCoachFragment
                .obtain(this, POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH, memberExtraInfo,isNeedPushLesson)
        fmCoursePackage =
            POSelectCoursePackageFragment.obtain(this, memberExtraInfo,isNeedPushLesson)
        // The order here must match the title list below, since page i is shown under title i.
        val fms = arrayListOf<Fragment>(fmMshipCard, storedVCard,fmSelectCoach,fmSelectSwimCoach, fmCoursePackage)
        findViewById<TabLayout>(R.id.aud_tab_layout_act)
            .setTabIndicatorFullWidth(false)
        findViewById<CSViewPager>(R.id.aud_view_pager_act)
            .setAdapter(
                CSSlideFragmentPagerAdapterWithViewPager(
                    this,
                    fms,
                    arrayListOf<CharSequence>(
                        rstr(R.string.common_production_mship_card),
                        rstr(R.string.common_stored_value_card),
                        rstr(R.string.product_type_coach),
                        "\u6cf3\u6559",
                        rstr(R.string.order_course_package)
                    )
                )
            )
        // With five pages the limit is 4, so once created no page is torn down while swiping
        // between tabs.
        findViewById<CSViewPager>(R.id.aud_view_pager_act)
            .offscreenPageLimit = fms.size - 1

        // The tabs take their labels from the adapter's titles.
        findViewById<TabLayout>(R.id.aud_tab_layout_act)
            .setupWithViewPager(findViewById<CSViewPager>(R.id.aud_view_pager_act))



    }

    override fun layoutResId(): Int = R.layout.activity_porder_select_mship_cards

    companion object {

        /**
         * The member info may be null, and the flag defaults to false.
         */
        fun obtain(c: Context, memberExtraInfo: MemberListBean?,isNeedPushLesson :Boolean = false): Intent =
            Intent(c, POrderSelectMshipCardActivitys::class.java)
                .putExtra("memberExtraInfo", memberExtraInfo)
                .putExtra("isNeedPushLesson", isNeedPushLesson)
    }
}
