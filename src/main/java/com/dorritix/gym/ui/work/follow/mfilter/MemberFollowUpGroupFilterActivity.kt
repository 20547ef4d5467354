/*
 * Hosts eleven follow-up filter tabs, each an FUMemberFilterFragment built for one
 * FollowUpPersonFilterM value. Tab titles and fragments are listed in the same order, so a pager
 * index, a tab index and an index into fms all name the same filter. The filter type in the
 * launching intent picks the starting tab by matching its typeName. Tapping the search bar opens
 * member search with a copy of the current tab's request. A dropdown beside the tabs lists the
 * same titles and moves the pager to the picked one, and it is closed whenever a tab is selected.
 */
package com.dorritix.gym.ui.work.follow.mfilter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.TransitionConstants.FollowUpPersonFilterM
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSMenuExpand4FUFilter
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView

class MemberFollowUpGroupFilterActivity : BaseActivityWithTabs() {

    companion object {
        /**
         * The type travels as the serializable extra "type", which initPre reads back.
         */
        fun obtain(c: Context, type: FollowUpPersonFilterM): Intent {
            return Intent(c, MemberFollowUpGroupFilterActivity::class.java)
                .putExtra("type", type)

        }
    }

    private var tabType: FollowUpPersonFilterM? = null

    private var dialogExpand: CSMenuExpand4FUFilter? = null

    private val fms = ArrayList<FUMemberFilterFragment>()
    
    
    override fun initPre() {
        tabType = intent.getSerializableExtra("type") as? FollowUpPersonFilterM
        // The dropdown is created once and reused on every click of the expand element.
        dialogExpand = CSMenuExpand4FUFilter.with(this)
    }

    override fun title(): CharSequence = rstr(R.string.followup_person_title)

    /**
     * This order must match tabFragments, because extendViewPager and the dropdown turn a title
     * position into a page index.
     */
    override fun tabTitles(): ArrayList<CharSequence> {

        val list = ArrayList<CharSequence>()
        list.add(FollowUpPersonFilterM.PLAN_TOADY.typeName)
        list.add(FollowUpPersonFilterM.MAYBE.typeName)
        list.add(FollowUpPersonFilterM.EXP_CARD_NOT_EXPIRED.typeName)
        list.add(FollowUpPersonFilterM.NOT_FOLLOW_IN30.typeName)
        list.add(FollowUpPersonFilterM.Member_TOADY.typeName)
        list.add(FollowUpPersonFilterM.MSHIP_WLL_EXPIRE_IN30.typeName)
        list.add(FollowUpPersonFilterM.TIMES_MSHIP_LESS12.typeName)
        list.add(FollowUpPersonFilterM.NOT_INSTORE_IN15.typeName)
        list.add(FollowUpPersonFilterM.BIRTHDAY_IN7.typeName)
        list.add(FollowUpPersonFilterM.MSHIP_EXPIRED_IN15.typeName)
        list.add(FollowUpPersonFilterM.EXPIRED_HAS_LESSON.typeName)

        // A new list is returned on each call, so extendViewPager and the dropdown each rebuild
        // it.
        return ArrayList(list)
    }

    override fun tabFragments(): ArrayList<Fragment> {

        // Clearing keeps repeated calls from stacking pages, so fms keeps exactly the eleven
        // entries that currentItem indexes.
        if (fms.any()) {
            fms.clear()
        }

        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.PLAN_TOADY))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.MAYBE))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.EXP_CARD_NOT_EXPIRED))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.NOT_FOLLOW_IN30))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.Member_TOADY))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.MSHIP_WLL_EXPIRE_IN30))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.TIMES_MSHIP_LESS12))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.NOT_INSTORE_IN15))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.BIRTHDAY_IN7))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.MSHIP_EXPIRED_IN15))
        fms.add(FUMemberFilterFragment.instance(FollowUpPersonFilterM.EXPIRED_HAS_LESSON))

        // The caller gets its own copy, while fms keeps the references used for the needBuffer
        // lookup.
        return ArrayList(fms)
    }

    override fun isSearchBarEnable(): Boolean = true

    override fun extendSearchBar(v: CSStandardSearchBar) {

        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)

        // The bar opens a separate search screen instead of filtering inline. copyAndReset gives
        // search its own copy of the current tab's request, so search does not change the tab's
        // request. A buffer of another type passes null.
        v.setOnClickListener {
            if (fms.any()) {
                startActivity(CommonSearchMemberActivity.obtain(
                        this,
                        EnumSearchType.MEMBER_FU,
                        null,
                        (fms[vViewPager().currentItem].needBuffer() as? ReqFollowUpPersonOvDetailList)?.copyAndReset()))
            }
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        // Scrollable mode lets all eleven titles fit in one row.
        v.tabMode = TabLayout.MODE_SCROLLABLE

        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Closing the dropdown here keeps it from staying open over a different tab.
                dialogExpand?.dismiss()
            }

        })
    }

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.VISIBLE
        ele.visibility = View.VISIBLE

        //line
        line.layoutParams.also {
            // The line is set to 22dp tall, and reassigning layoutParams makes the view apply the
            // change.
            it.height = CSSysUtil.dp2px(this, 22f)
        }.let {
            line.layoutParams = it
        }


        ele.setCompoundDrawables(null, null, rdr(R.mipmap.icon_follow_up_group_filter_expand), null)
        ele.setPadding(
                CSSysUtil.dp2px(this, 15f),
                0,
                CSSysUtil.dp2px(this, 15f),
                0)
        ele.setBackgroundColor(rcolor(R.color.white_alpha_p90))

        ele.setOnClickListener {

            // The icon shows the collapse state while the dropdown is open, and whenDismiss puts
            // the expand icon back.
            ele.setCompoundDrawables(null, null, rdr(R.mipmap.icon_follow_up_group_filter_collapse), null)

            dialogExpand!!.let {
                // selected highlights the current page. listen moves the pager to the picked
                // index, which is also the tab index because both lists share one order.
                @Suppress("UNCHECKED_CAST")
                it.data(tabTitles() as ArrayList<String>).selected(vViewPager().currentItem)
                    .listen { view, index, item ->
                        vViewPager().setCurrentItem(index)
                    }
                    .whenDismiss {
                        ele.setCompoundDrawables(null, null, rdr(R.mipmap.icon_follow_up_group_filter_expand), null)
                    }.showDown(vTabLayout())
            }
        }
    }

    override fun extendViewPager(v: ViewPager2) {
        // The intent's type is located by its title. For example, BIRTHDAY_IN7 gives 8, while a
        // missing or unknown type gives -1 and falls back to the first tab.
        val ext = tabTitles().indexOf(tabType?.typeName ?: "")
        v.currentItem = if (ext < 0) 0 else ext
    }

    override fun extendViewPagerContainer(v: ConstraintLayout) {
    }
}
