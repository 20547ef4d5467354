/*
 * Base screen with a title bar, an optional search bar and a TabLayout over a ViewPager2 of
 * fragments. init configures the views in a fixed order: title and back action, search-bar
 * visibility, tab colors, the pager adapter, and then a TabLayoutMediator that labels tabs from
 * tabTitles(). Only after that does it call the extend hooks, so subclass overrides receive views
 * the base has already set up. reSetupTabRightLineAndEle reruns one of those hooks after init.
 */
package com.dorritix.gym.base

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView

abstract class BaseActivityWithTabs : BaseActivityWrapperStandard() {

    /**
     * title
     */
    abstract fun title(): CharSequence

    /**
     * 是否显示搜索栏
     */
    abstract fun isSearchBarEnable(): Boolean

    /**
     * tab
     */
    abstract fun tabTitles(): ArrayList<CharSequence>

    /**
     * tab对应页面
     */
    abstract fun tabFragments(): ArrayList<Fragment>

    override fun layoutResId(): Int {
        return R.layout.template_activity_tab_pager
    }

    override fun init() {
        vTitle().centerTitle()?.text = title()
        vTitle().leftImage()?.setOnClickListener {
            finish()
        }
        // GONE, not INVISIBLE, so a disabled search bar takes no layout space.
        vSearchBar().visibility = (if (isSearchBarEnable()) View.VISIBLE else View.GONE)

        vTabLayout().setTabIndicatorFullWidth(false)
        // Unselected tabs use the grey color and the selected tab uses colorPrimary. rcolor falls
        // back to 0 if either lookup fails.
        vTabLayout().setTabTextColors(rcolor(R.color.grey_8d8b93), rcolor(R.color.colorPrimary))
        vViewPager().adapter =
            CSSlideFragmentPagerAdapter(this, this.tabFragments())
        // Keeps ViewPager2's default caching instead of holding a fixed number of off-screen
        // pages.
        vViewPager().offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        // tabTitles() is called again for each tab. It must be empty, leaving tabs unlabeled, or
        // hold at least one entry per fragment: with 3 fragments and 2 titles, position 2 throws
        // IndexOutOfBoundsException.
        tabLayoutMediator =
            TabLayoutMediator(vTabLayout(), vViewPager()) { tab, position ->
                if (tabTitles().isNotEmpty()) {
                    tab.text = tabTitles()[position]
                }
            }
        // attach requires the pager adapter set above, and it then creates one tab per page.
        tabLayoutMediator?.attach()

        extendTitle(vTitle())
        extendSearchBar(vSearchBar())
        extendTabLayout(vTabLayout())
        extendTabRightLineAndEle(findViewById<View>(R.id.template_atp_ele_right_line), vSearchBarRightEle())
        extendViewPager(vViewPager())
        extendViewPagerContainer(vViewPagerContainer())
    }

    open fun extendTitle(v: CSStandardBlockTitle) {}

    open fun extendSearchBar(v: CSStandardSearchBar) {}

    open fun extendTabLayout(v: TabLayout) {}

    open fun extendTabRightLineAndEle(line: View, ele: CSTextView) {

    }

    open fun extendViewPager(v: ViewPager2) {

    }

    open fun extendViewPagerContainer(v: ConstraintLayout) {

    }

    /**
     * Null until init runs. It stays public, so it can be detached or replaced from outside this
     * class.
     */
    var tabLayoutMediator: TabLayoutMediator? = null

    fun vTabLayout(): TabLayout = findViewById(R.id.template_atp_tabs)

    fun vTabLayoutContainer(): ConstraintLayout =
        findViewById(R.id.template_atp_tabs_container)

    fun vViewPager(): ViewPager2 = findViewById(R.id.template_atp_pager)

    fun vSearchBar(): CSStandardSearchBar = findViewById(R.id.template_atp_search_bar)

    fun vSearchBarRightEle(): CSTextView = findViewById(R.id.template_atp_ele_right)

    fun vTitle(): CSStandardBlockTitle = findViewById(R.id.template_atp_title)

    fun vViewPagerContainer(): ConstraintLayout =
        findViewById(R.id.template_atp_pager_container)

    fun vRootOtherContainer(): FrameLayout =
        findViewById(R.id.template_atp_root_other_container)

    /**
     * Passes the same line view and right-side element to the hook again, so changes made after
     * init can be applied.
     */
    fun reSetupTabRightLineAndEle() =
        extendTabRightLineAndEle(findViewById<View>(R.id.template_atp_ele_right_line), vSearchBarRightEle())

}
