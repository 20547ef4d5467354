/*
 * Shows a member's lesson overview in four tabs. Each tab is a LessonOverviewCoachFragment given
 * the member id, the store id and its tab index from 0 to 3. obtain packs the ids and the toGroup
 * flag into the Intent. initPre reads the ids back and falls back to empty strings, and
 * extendViewPager reads the flag to pick the opening tab.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.widget.CSTextView

class MDLessonOverviewActivity: BaseActivityWithTabs() {

    /**
     * Empty until initPre runs, and an Intent without a memberId extra leaves it empty rather than
     * null.
     */
    private var memberId: String = ""
    private var storeId: String = ""
    override fun initPre() {
        super.initPre()
        memberId = intent.getStringExtra("memberId")?:""
        storeId = intent.getStringExtra("storeId")?:""
    }

    override fun title(): CharSequence = rstr(R.string.md_lesson_ov_title)

    /**
     * The titles line up by position with the fragment indexes in tabFragments: coach 0, swim
     * coach 1, member pack 2, group 3.
     */
    override fun tabTitles() = arrayListOf<CharSequence>(
        rstr(R.string.md_lesson_ov_tab_coach),
        rstr(R.string.product_type_swimcoach_lesson),
        rstr(R.string.club_push_order_type_member_pack),
        rstr(R.string.md_lesson_ov_tab_group))

    /**
     * The last argument is the tab index, so reordering the tabs means changing both this list and
     * the titles.
     */
    override fun tabFragments() = arrayListOf<Fragment>(
        LessonOverviewCoachFragment.instance(memberId, storeId,0),
        LessonOverviewCoachFragment.instance(memberId, storeId,1),
        LessonOverviewCoachFragment.instance(memberId, storeId,2),
        LessonOverviewCoachFragment.instance(memberId, storeId,3))

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.GONE
        ele.visibility = View.GONE
    }

    override fun extendViewPager(v: ViewPager2) {
        // With toGroup set, the pager opens on index 3. Otherwise it stays on the first tab.
        if(intent.getBooleanExtra("toGroup", false))
            v.currentItem = 3
    }

    override fun isSearchBarEnable() = false

    companion object {
        /**
         * toGroup has a default but comes before the required parameters, so a caller can leave it
         * out only by naming memberId and storeId.
         */
        fun obtain(c: Context, toGroup:Boolean = false, memberId: String, storeId: String): Intent {
            return Intent(c, MDLessonOverviewActivity::class.java)
                .putExtra("toGroup", toGroup)
                .putExtra("memberId", memberId)
                .putExtra("storeId", storeId)
        }
    }
}
