/*
 * Shows a data home screen whose tab strip and ViewPager2 hold up to three child pages: OP, MAS
 * and a PFMC page that is always present. data() builds the pages once, and reloading() clears
 * them so they can be built again. Each time the screen resumes or is shown, the presenter checks
 * the user role. onCheckUserRoleV2Change then stores any new permissions and calls reloading()
 * when the set of allowed tabs no longer matches the titles on screen. For the LDD role, a
 * one-time guide overlay is drawn over the tab strip after the pages are built.
 */
package com.dorritix.gym.ui.data

import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseMainHomeFragment
import com.dorritix.gym.base.CSSlideFragmentPagerAdapter
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.Role
import com.dorritix.gym.bean.common.UserRoleV2
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.data.mas.MainDataChildMASFragment
import com.dorritix.gym.ui.data.op.MainDataChildOPFragment
import com.dorritix.gym.ui.data.pfmc.MainDataChildPFMCFragment
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.work.comm.ICheckUserRoleV2Change
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSTextView

class MainDataHomeFragment : BaseMainHomeFragment(), ICheckUserRoleV2Change {

    /**
     * These stay null when availableTabs() rules out their tab; reloading() does not reset them.
     */
    private var fmOP: MainDataChildOPFragment? = null
    private var fmMas: MainDataChildMASFragment? = null
    private var fmPfmc: MainDataChildPFMCFragment? = null

    /**
     * Set the first time the guide runs and never cleared, so one fragment instance tries the
     * guide at most once, even across reloading().
     */
    private var isLaunchedGuide = false
    /**
     * Stops data() from rebuilding the pages on later calls; only reloading() sets it back to
     * false.
     */
    private var isLoaded = false
    /**
     * Kept so setupTabAndPage() can detach the previous mediator before attaching a new one.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * fms and tabTitles are parallel lists, with title i labelling page i, so both must be filled
     * in the same OP, MAS, PFMC order.
     */
    private val fms = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()

    /**
     * Attached in initView(); its answers come back through onCheckUserRoleV2Change and onFailed.
     */
    private val commonPresenter = CommonPresenter()

    companion object {
        fun instance(): MainDataHomeFragment {
            val fm = MainDataHomeFragment()
            fm.arguments = Bundle.EMPTY
            return fm
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_main_data_home
    }

    override fun initView() {
        commonPresenter.attach(this)
        CSLogger.e("[${javaClass.simpleName}}] initView")
    }

    /**
     * The status bar colour is set on every call, before the isLoaded check, while the pages are
     * built only on the first call after creation or reloading().
     */
    override fun data() {
        CSSysUtil.statusBarColor(requireActivity(), rcolor(R.color.color_white), isDarkFont = true)
        CSLogger.e("[${javaClass.simpleName}}] data")
        if (isLoaded) {
            return
        }
        setupTabAndPage()
        // The mask covers the content only for the PLAN_B role.
        view!!.findViewById<FrameLayout>(R.id.fmdh_planb_unavailable_mask).visibility =
            if (CSLocalRepo.role() == Role.PLAN_B) View.VISIBLE else View.GONE
        // Swallow clicks so the content beneath the mask stays unreachable
        view!!.findViewById<FrameLayout>(R.id.fmdh_planb_unavailable_mask).setOnClickListener { }
        isLoaded = true
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}}] onInvisible")
    }

    /**
     * Whether the OP and the MAS tab may be shown, read from the stored permissions.
     */
    private fun availableTabs(): Pair<Boolean, Boolean> {
        // When the cross-guide flag is false, both tabs are allowed. When it is true, each tab
        // needs its own permission; for example, a stored list holding only MAIN_DATA_MAS gives
        // (false, true).
        val isFromCrossGuide = CSLocalRepo.isCrossGuide()
        val availablePermission = Constants.obtainLocalAvailablePermission()
        val availableOP =
            if (isFromCrossGuide) availablePermission.contains(PermissionConstants.MAIN_DATA_OP) else true
        val availableMas =
            if (isFromCrossGuide) availablePermission.contains(PermissionConstants.MAIN_DATA_MAS) else true
        return Pair(availableOP, availableMas)
    }

    /**
     * 初始化视图
     */
    private fun setupTabAndPage() {
        val (availableOP, availableMas) = availableTabs()
        if (availableOP) {
            fmOP = MainDataChildOPFragment.instance()
        }
        if (availableMas) {
            fmMas = MainDataChildMASFragment.instance()
        }

        // Created unconditionally, so the pager always has at least one page.
        fmPfmc = MainDataChildPFMCFragment.instance()


        if (availableOP) {
            fms.add(fmOP!!)
        }
        if (availableMas) {
            fms.add(fmMas!!)
        }
        fms.add(fmPfmc!!)

        if (availableOP) {
            tabTitles.add(rstr(R.string.main_data_home_tab_opd))
        }
        if (availableMas) {
            tabTitles.add(rstr(R.string.main_data_home_tab_mals))
        }
        tabTitles.add(rstr(R.string.main_data_home_tab_pfmc))

        // A colour int of 0 is fully transparent, which hides the indicator so only the text
        // colour marks the selected tab.
        view!!.findViewById<TabLayout>(R.id.fmdh_tab_layout).setSelectedTabIndicatorColor(0)
        view!!.findViewById<TabLayout>(R.id.fmdh_tab_layout).setTabTextColors(
            rcolor(R.color.black_0a160b), rcolor(R.color.colorPrimary)
        )

        // The adapter gets the hosting activity, which is why reloading() removes the pages
        // through that activity's supportFragmentManager.
        view!!.findViewById<ViewPager2>(R.id.fmdh_fm_pager).adapter =
            CSSlideFragmentPagerAdapter(
                context as AppCompatActivity,
                fms
            )
        view!!.findViewById<ViewPager2>(R.id.fmdh_fm_pager).offscreenPageLimit =
            ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        // Detaching first stops an earlier mediator from still syncing the pager and tabs after a
        // rebuild.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(
            view!!.findViewById(R.id.fmdh_tab_layout),
            view!!.findViewById(R.id.fmdh_fm_pager)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }

        // Runs after the pager and tabs are set up, because the guide switches pages and measures
        // the tab strip.
        executeNewbieGuide()
    }

    override fun reloading() {
        isLoaded = false
        // Each page is removed with commitNow, so removal finishes before the lists are cleared. A
        // failure is only logged, and the rebuild still goes ahead.
        try {
            for (fm in fms) {
                (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .remove(fm)
                    .commitNow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CSLogger.e("reloading remove fragment error: $e", javaClass.simpleName)
        }
        // Both lists must be emptied, or setupTabAndPage() would append to the old entries and
        // titles would drift from pages.
        fms.clear()
        tabTitles.clear()
        // If the fragment is not visible, the rebuild waits until data() is next called, which now
        // passes the isLoaded check.
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped until the fragment is prepared, so the presenter is not asked for role data
        // before the view exists.
        if (isPrepared()) {
            commonPresenter.checkUserRoleInfo()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isPrepared()) {
            commonPresenter.checkUserRoleInfo()
        }
    }

    override fun onCheckUserRoleV2Change(result: UserRoleV2?) {
        // Permissions are saved as a comma-joined string only when the result is flagged as
        // changed. A null permission list is stored as an empty string.
        if (null != result && result.isChange == true) {
            CSLocalRepo.put(
                "sp.key_permissions", result.permission?.joinToString(",") ?: ""
            )
        }
        val (availableOP, availableMas) = availableTabs()

        // Each signature has one digit per tab; the last is always 1 because PFMC is always
        // present. If OP is now allowed and MAS is not, newOP is "101". With both titles on
        // screen, oldOP is "111", so the mismatch triggers reloading().
        val newOP = StringBuffer().append(if (availableOP) "1" else "0")
            .append(if (availableMas) "1" else "0").append("1")
        val oldOP = StringBuffer().append(
            if (tabTitles.contains(
                    rstr(R.string.main_data_home_tab_opd)
                )
            ) "1" else "0"
        ).append(
            if (tabTitles.contains(
                    rstr(R.string.main_data_home_tab_mals)
                )
            ) "1" else "0"
        ).append("1")
        if (newOP.toString() != oldOP.toString()) {
            reloading()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
    }

    /**
     * 执行新手引导页
     */
    private fun executeNewbieGuide() {
        // The guide runs only for the LDD role, only before the cross-guide flag is set, and only
        // once per instance.
        if (CSLocalRepo.role() != Role.LDD) {
            return
        }
        if (CSLocalRepo.isCrossGuide()) {
            return
        }
        if (isLaunchedGuide) {
            return
        }
        isLaunchedGuide = true
        // Posting to the tab strip delays the work until layout has run, so width and
        // getLocationOnScreen give real values.
        view!!.findViewById<TabLayout>(R.id.fmdh_tab_layout).post {
            // Jumps to the last page, PFMC, without animation.
            view!!.findViewById<ViewPager2>(R.id.fmdh_fm_pager).setCurrentItem(
                fms.size - 1,
                false
            )
            // Used as the highlight height for the tab strip: 45dp, for example 135px at density
            // 3.
            val testRadius = CSSysUtil.dp2px(requireContext(), 45f).toFloat()
            // Falls back to an empty RectF when there is no parent activity.
            val rectF = parentActivity()?.highlightNaviIndex(
                2
            ) ?: RectF()
            val tabPosition = IntArray(2) { 0 }
            view!!.findViewById<TabLayout>(R.id.fmdh_tab_layout).getLocationOnScreen(tabPosition)
            // Screen coordinates are moved up by the status bar height. For example, a tab strip
            // at screen y 300 with a 75px status bar gives a highlight from 225 to 360 at density
            // 3.
            val rectTab = RectF(
                tabPosition[0].toFloat(),
                tabPosition[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()),
                tabPosition[0].toFloat() + view!!.findViewById<TabLayout>(R.id.fmdh_tab_layout).width,
                tabPosition[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) + testRadius
            )
            // With alwaysShow(false), the library shows a page under this label only once.
            NewbieGuide.with(this)
                .setLabel(javaClass.simpleName)
                .alwaysShow(false)
                .addGuidePage(
                    GuidePage.newInstance()
                        .addHighLight(
                            rectF,
                            HighLight.Shape.ROUND_RECTANGLE,
                            CSSysUtil.dp2px(requireContext(), 10f)
                        )
                        .addHighLight(
                            rectTab,
                            HighLight.Shape.ROUND_RECTANGLE,
                            CSSysUtil.dp2px(requireContext(), 10f)
                        )
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.tmp_newbie_guide_page1)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.txv_tmp_newbie_guide_page_mask_warning).apply {
                                val lps = layoutParams as ViewGroup.MarginLayoutParams
                                // Places the warning 30dp left of screen centre; for example,
                                // 1080px wide at density 3 gives 540 - 90 = 450px.
                                lps.leftMargin =
                                    CSSysUtil.getScreenSizeWidth(requireContext()) / 2 -
                                            CSSysUtil.dp2px(requireContext(), 30f)
                                layoutParams = lps
                            }
                            view.findViewById<CSTextView>(R.id.txv_tmp_newbie_guide_page_mask_text).text =
                                rstr(R.string.final_tip_newbie_guide_page2)
                            view.findViewById<CSTextView>(R.id.txv_tmp_newbie_guide_page_mask_complete)
                                .text =
                                SpannableString(rstr(R.string.btn_complete) + "(5/5)")
                            view.findViewById<ViewGroup>(R.id.constraint_tmp_newbie_guide_page_btns)
                                .apply {
                                    val lps = layoutParams as ViewGroup.MarginLayoutParams
                                    // Puts the button row 10dp below the highlighted tab strip,
                                    // with 25dp side margins.
                                    lps.topMargin =
                                        rectTab.bottom.toInt() + CSSysUtil.dp2px(requireContext(), 10f)
                                    lps.leftMargin = CSSysUtil.dp2px(requireContext(), 25f)
                                    lps.rightMargin = CSSysUtil.dp2px(requireContext(), 25f)
                                    layoutParams = lps
                                    setOnClickListener {
                                        // Setting this flag makes later guide calls return early
                                        // and makes availableTabs() start checking permissions.
                                        // The parent activity is then asked to reload its children
                                        // before the guide is removed.
                                        CSLocalRepo.put(
                                            "sp.tmp_key_cross_guide",
                                            true
                                        )
                                        parentActivity()?.reloadingAllChild(0)
                                        controller.remove()
                                    }
                                }
                        })
                .show()
        }
    }
}
