/*
 * Hosts a four-tab order screen where every tab is a FragmentOrderMgerShip, and all tabs share one
 * FilterMenuClubOrderManage object. Choosing a tab sets filterData.mode and hands the shared
 * filter to that tab's fragment. The fourth tab opens a grid popup of more order types, and each
 * of those writes its own mode code. A separate filter menu sets the seller and date range and
 * pushes the result to all fragments. For manager or owner users, the title dropdown switches
 * between their own orders and club-wide orders, then calls init() to rebuild the tabs.
 */
package com.dorritix.gym.ui.work.busi.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.example.zhouwei.library.CustomPopWindow
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.IHiddenFragmentPreparedCallback
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.common.FilterMenuClubOrderManage
import com.dorritix.gym.bean.req.ReqOrderRecord
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.SearchManageOrderActivity
import com.dorritix.gym.ui.work.busi.CSSelectDateRangeActivity
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.util.dialog.CSOrderManagerFilterMenu
import com.dorritix.gym.util.dialog.callback.IOrderManageFilterMenuCallback
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClubOrderManageActivity : BaseActivityWithTabs() {

    companion object {
        /**
         * Builds a plain explicit intent with no extras; the club-level flag is worked out later
         * in initPre, not passed in.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, ClubOrderManageActivity::class.java)
        }
    }

    /**
     * Created lazily on the first tap of the filter element in expandFilterMenu and reused after
     * that, so the reset, sellerToggle and update calls elsewhere do nothing until then.
     */
    private var dialogFilterMenu: CSOrderManagerFilterMenu? = null

    /**
     * Reads isClubLevel each time it is called, so a call before initPre sees false and returns
     * the "my orders" string.
     */
    override fun title(): CharSequence {
        return rstr(if (isClubLevel) R.string.club_order_manage_center_title else R.string.club_order_manage_center_title_my)
    }

    /**
     * Starts true for manager or owner level and can then be flipped by the title dropdown; it
     * decides whether the seller filter is open (club-wide) or pinned to the current user.
     */
    private var isClubLevel = false

    override fun initPre() {
        isClubLevel = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        findViewById<ViewPager2>(R.id.template_atp_pager).setBackgroundColor(rcolor(R.color.grey_f4f4f4))
        CSAnalysis.event("ldd_event_order_manage")
    }

    /**
     * The fourth label is text, a space, then a one-character span drawn as an icon, which marks
     * that tab as opening a popup.
     */
    override fun tabTitles(): ArrayList<CharSequence> {
        return SpannableStringBuilder().run {
            append(rstr(R.string.club_order_manage_home_other))
            append(" ")
            // The image span covers the whole single-space string (0 to 1), so the icon replaces
            // that space when drawn.
            val spanGuide = SpannableString(" ")
            spanGuide.setSpan(
                CSImgVerticalCenterSpan(
                    this@ClubOrderManageActivity,
                    R.drawable.selector_push_order_record_right_icon
                ),
                0,
                spanGuide.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(spanGuide)
            // run returns this list, and its fourth element is the builder itself (this), so the
            // icon label sits on the last tab.
            arrayListOf(
                rstr(R.string.club_order_manage_home_membership_card),
                rstr(R.string.club_order_manage_home_private_lesson),
                rstr(R.string.club_order_manage_home_private_swimlesson), this)
        }
    }

    /**
     * Popup for the fourth tab's extra order types; showDialogPop replaces it each time it runs.
     */
    var mpopWindow: CustomPopWindow? = null;

    /**
     * One fragment per tab, in tab order; onTabSelected and the popup index it by tab position, so
     * it must keep four entries matching tabTitles.
     */
    val fms = arrayListOf<FragmentOrderMgerShip>()

    override fun tabFragments(): ArrayList<Fragment> {
        // Clearing first keeps the list at exactly four when tabFragments runs again, for example
        // after init() from the title dropdown.
        if (fms.isNotEmpty()) {
            fms.clear()
        }
        fms.addAll(
            arrayListOf(
                FragmentOrderMgerShip.instance(),
                FragmentOrderMgerShip.instance(),
                FragmentOrderMgerShip.instance(),
                FragmentOrderMgerShip.instance()
            )
        )
        // Returns a new list holding the same fragment instances, so the caller's list and fms
        // refer to the same fragments.
        return ArrayList<Fragment>(fms)
    }

    override fun isSearchBarEnable(): Boolean {
        return true
    }

    /**
     * Tapping the bar opens the search screen, seeded with the first fragment's buffered request,
     * copied and reset; if that buffer is not a ReqOrderRecord, null is passed. Nothing happens
     * while fms is empty.
     */
    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = "请输入订单相关信息"
        v.setOnClickListener {
            if (fms.isNotEmpty()) {
                val presenter = OrderManagerPresenter::class.java.name
                val cacheReq = fms[0].needBuffer() as? ReqOrderRecord
                val i = SearchManageOrderActivity.obtain(
                    this@ClubOrderManageActivity,
                    EnumSearchType.ORDER_MANAGE,
                    presenter,
                    cacheReq?.copyAndReset()
                )
                startActivity(i)
            }
        }
    }

    /**
     * Turns the tab row's right element into the filter button, where isSelected drives the colour
     * selector and the icon selector.
     */
    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.VISIBLE
        ele.visibility = View.VISIBLE
        ele.text = rstr(R.string.club_order_manage_home_text_filter)
        ele.setTextColor(ResourcesCompat.getColorStateList(resources, R.color.selector_porder_select_mship_card_filter, null))
        ele.isSelected = false
        line.setPadding(CSSysUtil.dp2px(this, 13.0f), 0, 0, 0)
        ele.setPadding(CSSysUtil.dp2px(this, 20.0f), 0, CSSysUtil.dp2px(this, 20.0f), 0)
        ele.setCompoundDrawables(null, null, rdr(R.drawable.selector_order_manager_filter_button), null)
        ele.compoundDrawablePadding = CSSysUtil.dp2px(this, 5.0f)
        // Closes the title dropdown first, so it and the filter menu are not open together.
        ele.setOnClickListener {
            CSMenuExpandBeta.dismiss(this)
            expandFilterMenu()
        }
    }

    /**
     * Manager or owner users get a dropdown on the title to switch scope; everyone else gets a
     * fixed title and a seller filter pinned to their own id.
     */
    override fun extendTitle(v: CSStandardBlockTitle) {
        v.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5.0f)
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
            v.centerTitle()?.setOnClickListener {
                CSMenuExpandBeta.with(this)
                    .apply {
                        // A second tap while the dropdown is showing closes it, restores the
                        // expand icon and returns before rebuilding the menu.
                        if (isShowing()) {
                            v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
                            this.dismiss()
                            return@setOnClickListener
                        }
                        data(
                            arrayListOf(
                                rstr(R.string.club_order_manage_center_title_my),
                                rstr(R.string.club_order_manage_center_title)
                            )
                        ).selected(if (isClubLevel) 1 else 0).listen { shouldSelected, position, itemData
                            ->
                            isClubLevel = when (position) {
                                0 -> false
                                1 -> true
                                else -> isClubLevel
                            }
                            // Resetting to -1 means that selecting tab 3 next will auto-open its
                            // popup in onTabSelected.
                            curSelectedExpandIndex = -1
                            // Club-wide clears the seller (null id, blank name), while own-orders
                            // pins it to the current user. The date range is also cleared and the
                            // filter menu reset before init() rebuilds the tabs.
                            filterData.sellerId = if (isClubLevel) null else CSLocalRepo.userIdBusi()
                            filterData.sellerName = if (isClubLevel) "" else CSLocalRepo.name()
                            v.centerTitle()?.text = (itemData as? String) ?: ""
                            filterData.datePeriodStart = null
                            filterData.datePeriodEnd = null
                            dialogFilterMenu?.reset()
                            dialogFilterMenu?.sellerToggle(isClubLevel)

                            init() // 重新初始化tab
                        }.whenDismiss {
                            v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
                        }.show(it)
                        // Set after show so the collapse icon is visible while the dropdown is
                        // open; whenDismiss puts the expand icon back.
                        v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_collapse), null)
                    }
            }
        } else {
            v.centerTitle()?.text = title()
            // 仅查看本人的订单
            filterData.sellerId = CSLocalRepo.userIdBusi()
        }
    }

    /**
     * A single mutable filter shared by all tabs. Each fragment receives this same instance
     * through setupFilterMenuStaffId, so the mode, seller and date fields written here reach
     * whichever fragment is pushed next.
     */
    val filterData = FilterMenuClubOrderManage()

    override fun extendTabLayout(v: TabLayout) {
        if (fms.isNotEmpty()) {
            // 需要在 fm依附于activity之后使用
            filterData.mode = 1
            // The first fragment gets the filter through a callback when it reports it is
            // prepared, rather than at once.
            fms[0].setPreparedCallback(object : IHiddenFragmentPreparedCallback {
                override fun onFmPrepared(fragment: BaseFragment?) {
                    (fragment as? FragmentOrderMgerShip)?.setupFilterMenuStaffId(filterData)
                }
            })
        }

        // Reaches into tab 3's view and takes child 1 as its label; if that child is not a
        // TextView, the result is null and no popup handler is attached.
        val tabTextView = (v.getTabAt(3)?.view?.getChildAt(1) as? TextView)
        tabTextView?.setOnClickListener {
            // If tab 3 is not yet selected, selecting it lets onTabSelected open the popup; if it
            // is already selected, any open popup is closed and a new one is shown.
            if (v.selectedTabPosition != 3) {
                v.selectTab(v.getTabAt(3))
            } else {
                mpopWindow?.dissmiss()
                showDialogPop(tabTextView)
            }
            tabTextView.isSelected = true
        }
        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab switch is handled in the common scope after an 80 ms pause, not directly
                // inside the listener.
                getCommonScope().launch {
                    // 延迟80ms后再处理tab切换
                    delay(80)
                    val position = tab?.position ?: 0
                    if (position == 3) {
                        if (curSelectedExpandIndex == -1) {
                            tabTextView?.performClick()
                        }
                    } else {
                        CSMenuExpandBeta.dismiss(this@ClubOrderManageActivity)
                        // Tab codes map as 0→1, 1→2, 2→11; for example, selecting tab 1 sets mode
                        // 2 and pushes the filter to fms[1]. Tab 3's mode comes only from the
                        // popup.
                        when (position) {
                            0 -> filterData.mode = 1
                            1 -> filterData.mode = 2
                            2 -> filterData.mode = 11
                        }
                        fms[position].setupFilterMenuStaffId(filterData)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Binds the list before building the popup, then shows it at full width as a dropdown under
     * the tab label.
     */
    private fun showDialogPop(tabTextView: TextView) {
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.my_order_pop_home_layout1, null)
        handleListView(contentView, tabTextView)
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .create()
            .showAsDropDown(tabTextView, 0, 0)

        // The dim overlay fl_my_order_bg is visible while the popup is showing and is hidden again
        // by the dismiss listener.
        mpopWindow?.let {
            it.getPopupWindow().isFocusable = true
            //如果窗口存在，点击后背景变暗
            if (it.getPopupWindow().isShowing) {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            }
        }

        mpopWindow?.getPopupWindow()?.setOnDismissListener {
            if (!mpopWindow!!.getPopupWindow().isShowing) {
                //如果窗口不存在，则背景透明
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the popup with a two-column grid of order types.
     */
    private fun handleListView(contentView: View, tabTextView: TextView) {
        val listView = contentView.findViewById<RecyclerView>(R.id.order_manage_filter_menu_list)
        listView.layoutManager = GridLayoutManager(this, 2)
        // The spacing decoration is added only when the list has none, so repeated calls do not
        // stack spacing.
        if (listView.itemDecorationCount <= 0) {
            listView.addItemDecoration(
                GridSpaceItemDecoration(
                    2,
                    CSSysUtil.dp2px(this, 15.0f),
                    CSSysUtil.dp2px(this, 30.0f)
                )
            )
        }

        // Each pair's number is the mode code written to filterData.mode when the item is picked.
        // Codes 3 to 10 differ from the tab codes 1, 2 and 11, so no item shows as selected while
        // one of the first three tabs is active.
        val listData = arrayListOf(
            3 to "淋浴",
            4 to "长租柜订单",
            8 to "课程包订单",
            5 to "团操课订单",
            9 to "储值卡订单",
            6 to "手续费",
            7 to "门店商品",
            10 to "定金"
        )

        listView.adapter = object : UnicoRecyAdapter<Pair<Int, String>>(
            this,
            listData, R.layout.item_order_manage_filter_menu_layout
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<Int, String>?,
                position: Int,
                payloads: MutableList<Any?>?
            ) {
                (holder?.getView(R.id.item_order_manage_filter_menu_content) as CSTextView?)?.let {
                    it.text = item?.second ?: ""
                }

                // An item is highlighted when its code equals the current mode; for example, mode
                // 8 highlights the third item.
                val isSelected = item != null && filterData.mode == item.first

                (holder?.getView(R.id.item_order_manage_filter_menu_content) as CSTextView?)?.isSelected = isSelected
                holder?.itemView?.isSelected = isSelected
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: Pair<Int, String>?,
                position: Int
            ) {
                // Limits the tab label to 3 ems on one line with an end ellipsis, because it is
                // about to show the item text plus the icon.
                mpopWindow?.dissmiss()

                tabTextView.maxEms = 3
                tabTextView.ellipsize = TextUtils.TruncateAt.END
                tabTextView.isSingleLine = true

                // 更新title
                tabTextView.text = SpannableStringBuilder().apply {
                    append(item?.second)
                    append(" ")
                    val spanGuide = SpannableString(" ")
                    spanGuide.setSpan(
                        CSImgVerticalCenterSpan(
                            this@ClubOrderManageActivity,
                            R.drawable.selector_push_order_record_right_icon
                        ),
                        0,
                        spanGuide.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(spanGuide)
                }

                // A null item gives mode 0. The filter then goes only to fms[3], and
                // notifyDataSetChanged refreshes the highlight.
                filterData.mode = item?.first ?: 0
                fms[3].setupFilterMenuStaffId(filterData)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * On RESULT_OK, copies the picked coach id and name into filterData (empty string when an
     * extra is missing) and shows them in the filter menu. Registering in a property initializer
     * does this during construction, before the activity starts, as registerForActivityResult
     * requires.
     */
    private val register4ActivityResultSelectCoach: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            filterData.sellerId = it.data?.getStringExtra("selectedCoachId") ?: ""
            filterData.sellerName = it.data?.getStringExtra("selectedCoachName") ?: ""
            dialogFilterMenu?.updateSeller(filterData.sellerId, filterData.sellerName)
        }
    }

    /**
     * Same pattern for the date range: on RESULT_OK, the start and end extras fill filterData and
     * are reflected in the filter menu.
     */
    private val register4ActivityResultDateRange: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            filterData.datePeriodStart = it.data?.getStringExtra("startDate") ?: ""
            filterData.datePeriodEnd = it.data?.getStringExtra("endDate") ?: ""
            dialogFilterMenu?.updateDateRange(filterData.datePeriodStart, filterData.datePeriodEnd)
        }
    }

    /**
     * Read only in onTabSelected, where -1 makes selecting tab 3 auto-open the popup; the title
     * dropdown sets it back to -1.
     */
    var curSelectedExpandIndex = -1

    /**
     * Closes the tab-3 popup, builds the filter dialog with its callback once, and then on every
     * call enables the seller field only at club level, loads the current filter values and shows
     * the dialog under the right element.
     */
    private fun expandFilterMenu() {
        mpopWindow?.dissmiss()
        if (dialogFilterMenu == null) {
            dialogFilterMenu = CSOrderManagerFilterMenu.with(this)
                .listen(object : IOrderManageFilterMenuCallback {
                    override fun onMenuCallback(
                        sellerId: String,
                        sellerName: String,
                        periodStart: String,
                        periodEnd: String
                    ) {
                        // The filter button shows as selected when any of the four returned values
                        // is non-empty, and as unselected when all are empty.
                        vSearchBarRightEle().isSelected = (sellerId.isNotEmpty() || sellerName.isNotEmpty() || periodStart.isNotEmpty() || periodEnd.isNotEmpty())

                        // Users who are not at club level stay pinned to their own id and name,
                        // whatever seller the menu returns.
                        if (isClubLevel) {
                            filterData.sellerId = sellerId
                            filterData.sellerName = sellerName
                        } else {
                            filterData.sellerId = CSLocalRepo.userIdBusi()
                            filterData.sellerName = CSLocalRepo.name()
                        }
                        filterData.datePeriodStart = periodStart
                        filterData.datePeriodEnd = periodEnd
                        // Unlike a tab switch, which pushes to one fragment, a menu confirm pushes
                        // the updated filter to all four fragments.
                        for (f in fms) {
                            f.setupFilterMenuStaffId(filterData)
                        }
                    }

                    override fun onEventSelectSeller() {
                        register4ActivityResultSelectCoach.launch(
                            POSelectCoachActivity.obtain(
                                this@ClubOrderManageActivity,
                                TransitionConstants.POSelectCoachOrigin.ORDER_DETAIL_TOGGLE_SELLER
                            )
                        )
                    }

                    // Passes the current range so the date picker opens with it already set.
                    override fun onEventSelectDateRange() {
                        CSSelectDateRangeActivity.obtain(
                            this@ClubOrderManageActivity,
                            filterData.datePeriodStart,
                            filterData.datePeriodEnd
                        ).let {
                            register4ActivityResultDateRange.launch(it)
                        }
                    }
                })
        }

        dialogFilterMenu!!.enableSeller(isClubLevel)
            .data(
                filterData.sellerId,
                filterData.sellerName,
                filterData.datePeriodStart,
                filterData.datePeriodEnd
            )
            .show(vSearchBarRightEle())
    }

}
