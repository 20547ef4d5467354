/*
 * Shows the user's training lessons in tabs: everyone gets the lesson list, and store owners also
 * get a management tab and a visible tab bar. The title's right element works as a sort menu;
 * choosing an option relabels it and asks the list fragment to re-sort and refresh. The tab
 * listener shows that menu only on the first tab, the one with the list fragment. fmMineLesson is
 * assigned in tabFragments, and before then the menu's null-safe call does nothing.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

class MineTrainLessonActivity : BaseActivityWithTabs() {

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, MineTrainLessonActivity::class.java)
        }
    }

    /**
     * Kept so that the sort menu can reach the list fragment.
     */
    private var fmMineLesson: FmMineTrainLessonStaff? = null

    override fun title(): CharSequence {
        return rstr(R.string.op_tralsn)
    }

    /**
     * Must match tabFragments in count and order, so both branch on the same isStoreOwner check.
     */
    override fun tabTitles(): ArrayList<CharSequence> {
        return when (CSLocalRepo.isStoreOwner()) {
            true -> arrayListOf(
                rstr(R.string.op_tralsn_mine_tab_list),
                rstr(R.string.op_tralsn_mine_tab_manage),
            )
            else -> arrayListOf(
                rstr(R.string.op_tralsn_mine_tab_list),
            )
        }
    }

    override fun tabFragments(): ArrayList<Fragment> {
        // Each call creates a new list fragment and replaces the kept reference.
        fmMineLesson = FmMineTrainLessonStaff.instance()
        return when (CSLocalRepo.isStoreOwner()) {
            true -> arrayListOf(
                fmMineLesson!!, FmMineTrainLessonStaffManage.instance()
            )
            else -> arrayListOf(
                fmMineLesson!!
            )
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        // Non-owners have just one tab, so the tab bar is hidden.
        vTabLayoutContainer().isVisible = CSLocalRepo.isStoreOwner()
        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the lesson list; INVISIBLE hides the sort menu but keeps its space
                // in the title.
                vTitle().rightEle()?.visibility = when (tab?.position) {
                    0 -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            }
        })
    }

    override fun extendTitle(v: CSStandardBlockTitle) {
        // The popup reports a picked option by its index in this list, so the order here sets
        // which label arg selects.
        val options: ArrayList<Pair<Int, String>> = ArrayList<Pair<Int, String>>().apply {
            this.add(
                Pair(
                    R.mipmap.icon_op_tralsn_mine_sort_recently,
                    rstr(R.string.op_tralsn_mine_sort_recently)
                )
            )
            this.add(
                Pair(
                    R.mipmap.icon_op_tralsn_mine_sort_regdate,
                    rstr(R.string.op_tralsn_mine_sort_regdate)
                )
            )
        }

        val rightView: CSTextView? = v.rightEle()
        rightView?.compoundDrawablePadding = CSSysUtil.dp2px(this, 6.0f)
        rightView?.setCompoundDrawables(
            null,
            null, rdr(R.mipmap.icon_porder_mship_card_expand),
            null
        )
        rightView?.setTextColor(rcolor(R.color.color_black))
        rightView?.textSize = 14.0f
        // Starts labelled with the first option, matching the initial sort.
        rightView?.text = options[0].second

        rightView?.setOnClickListener {
            CSPopupWMemberManagerExtraMenu.with(this)
                .data(options)
                .listen { p, view, arg ->
                    val sortType: Int = when (options[arg as Int].second) {
                        rstr(R.string.op_tralsn_mine_sort_recently) -> 1
                        rstr(R.string.op_tralsn_mine_sort_regdate) -> 2
                        else -> 0
                    }
                    v.rightEle()?.text = options[arg].second
                    fmMineLesson?.setSortTypeAndRefresh(sortType)
                }
                .show(v.rightEle()!!, -CSSysUtil.dp2px(this, 95.0f))
        }
    }

    override fun isSearchBarEnable(): Boolean {
        return false
    }
}
