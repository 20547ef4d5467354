/*
 * Shows one tab page for each FollowUpPersonFilterC value, each an FUCoachFilterFragment built
 * with this screen's lsnType, and opens on the page whose title matches the type passed in the
 * intent. A dropdown dialog next to the tab strip lists the same titles in the same order, so a
 * position picked there can be used directly as the ViewPager index. Selecting a tab dismisses
 * that dialog. Tapping the search bar opens member search with the result of copyAndReset on the
 * current page's request buffer. initPre must run before the other overrides, since they read
 * tabType, lsnType and dialogExpand.
 */
package com.dorritix.gym.ui.work.follow.mfilter

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.TransitionConstants.FollowUpPersonFilterC
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSMenuExpand4FUFilter
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView

/**
 * 跟进分组筛选
 */
class CoachFollowUpGroupFilterActivity : BaseActivityWithTabs() {

    private var dialogExpand: CSMenuExpand4FUFilter? = null
    private var tabType: FollowUpPersonFilterC? = null
    private var lsnType: LsnType = LsnType.COACH
    /**
     * Fragments in enum order, so fms[i] is the page at ViewPager position i; the search handler
     * depends on this mapping.
     */
    private val fms = ArrayList<FUCoachFilterFragment>()

    companion object {
        fun obtain(c: Context, type: FollowUpPersonFilterC, lsnType: LsnType = LsnType.COACH): Intent {
            return Intent(c, CoachFollowUpGroupFilterActivity::class.java)
                .putExtra("type", type)
                .putExtra("lsnType", lsnType)
        }
    }

    override fun initPre() {
        // The safe cast leaves tabType null when the extra is absent or of another type;
        // extendViewPager then falls back to page 0.
        tabType = intent.getSerializableExtra("type") as? FollowUpPersonFilterC
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
        // The dialog is created once here; the click handler below uses it with !!, which relies
        // on initPre having run first.
        dialogExpand = CSMenuExpand4FUFilter.with(this)
    }

    override fun title(): CharSequence {
        return rstr(R.string.followup_person_title)
    }

    override fun tabTitles(): ArrayList<CharSequence> {
        val res = ArrayList<CharSequence>()
        // Titles come from the enum's declaration order, the same order tabFragments and the
        // dropdown use, which keeps tab, page and dropdown positions aligned.
        FollowUpPersonFilterC.values().forEach {
            res.add(it.typeName)
        }
        return ArrayList(res)
    }

    override fun tabFragments(): ArrayList<Fragment> {
        // Clearing first stops a repeated call from appending a second set of fragments, which
        // would break the index mapping to pager positions.
        if (fms.isNotEmpty()) fms.clear()
        FollowUpPersonFilterC.values().forEach {
            fms.add(FUCoachFilterFragment.instance(it, lsnType))
        }
        val res = ArrayList<Fragment>()
        res.addAll(fms)
        return res
    }

    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)
        v.setOnClickListener {
            if (fms.isNotEmpty()) {
                // If the current page's buffer is not a ReqFollowUpPersonOvDetailList, fuBuffer is
                // passed as null.
                startActivity(
                    CommonSearchMemberActivity.obtain(
                        this,
                        EnumSearchType.MEMBER_FU,
                        fuBuffer = (fms[vViewPager().currentItem].needBuffer() as? ReqFollowUpPersonOvDetailList)?.copyAndReset()
                    )
                )
            }
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        v.tabMode = TabLayout.MODE_SCROLLABLE
        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Selecting a tab closes the dropdown if it is showing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                dialogExpand?.dismiss()
            }
        })
    }

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.VISIBLE
        ele.visibility = View.VISIBLE
        // Sets the separator line's height to 22dp, converted to pixels with CSSysUtil.dp2px.
        line.layoutParams = line.layoutParams.apply {
            height = CSSysUtil.dp2px(this@CoachFollowUpGroupFilterActivity, 22f)
        }
        ele.setCompoundDrawables(
            null, null,
            rdr(R.mipmap.icon_follow_up_group_filter_expand), null
        )
        ele.setPadding(
            CSSysUtil.dp2px(this, 15f), 0,
            CSSysUtil.dp2px(this, 15f), 0
        )
        ele.setBackgroundColor(rcolor(R.color.white_alpha_p90))
        // The arrow icon switches to "collapse" while the dropdown is open, and whenDismiss sets
        // it back to "expand".
        ele.setOnClickListener {
            ele.setCompoundDrawables(
                null, null,
                rdr(R.mipmap.icon_follow_up_group_filter_collapse), null
            )
            // The dropdown gets the same titles as the tabs, so the pos it reports is a valid
            // pager index.
            dialogExpand!!
                .data(tabTitles() as ArrayList<String>)
                .selected(vViewPager().currentItem)
                .listen { _, pos, _ ->
                    vViewPager().currentItem = pos
                }
                .whenDismiss {
                    ele.setCompoundDrawables(
                        null, null,
                        rdr(R.mipmap.icon_follow_up_group_filter_expand), null
                    )
                }
                .showDown(vTabLayout())
        }
    }

    override fun extendViewPager(v: ViewPager2) {
        // If no title matches, indexOf returns -1 and the first page is shown.
        val index = tabTitles().indexOf(tabType?.typeName ?: "")
        v.currentItem = if (index < 0) 0 else index
    }

    override fun extendViewPagerContainer(v: ConstraintLayout) {
    }

    /**
     * Turns on the search bar that extendSearchBar configures.
     */
    override fun isSearchBarEnable(): Boolean {
        return true
    }
}
