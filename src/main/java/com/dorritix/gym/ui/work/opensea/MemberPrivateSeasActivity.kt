/*
 * Shows a coach or swim-coach resource pool as three tabbed FragmentCoachResPool pages. A coach
 * filter label sits beside the tabs, a batch-edit menu sits in the title, and a search bar opens
 * member search or a member-store filter popup. initPre fixes lsnType first, because the title,
 * tab labels, page arguments and picker origin all branch on it. The fms list links everything:
 * tabFragments fills it, and the batch menu, the search box and coach-picker results reach the
 * pages through it. crossStore and the coach id are passed into each page when it is built, and a
 * picked coach id is also pushed into existing pages.
 */
package com.dorritix.gym.ui.work.opensea

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.example.zhouwei.library.CustomPopWindow
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

/**
 * 会籍（？）教练（？）私海资源池
 */
class MemberPrivateSeasActivity : BaseActivityWithTabs() {

    /**
     * Popup currently opened by the filter button; any previous one is dismissed before a new one
     * is created, and the dismiss listener reads its showing state.
     */
    var mpopWindow: CustomPopWindow? = null
    //<editor-fold defaultstate="collapsed" desc="相关过滤的值">
    private var isHavingDepoist: Int? = null

    //是否有储值卡： null 不限
    private var isHavingValueCard: Int? = null

    // 是否是跨店会员， -1表示全部会员 0表示本店会员 1表示跨店会员
    private var crossStore: Int = 0

    //俱乐部等级-过滤教练 left显示过滤的教练名字，right为教练id
    private var clubLevelFilterCoach = GzPair<String?, String?>()

    /// 判断是否是俱乐部等级（店经理和所有者）
    private var isClubLevel = false
    //</editor-fold>


    private var lsnType: LsnType = LsnType.COACH

    /**
     * Reads the lesson type and filter defaults before the tab and title callbacks run, since
     * those callbacks branch on lsnType and read clubLevelFilterCoach.
     */
    override fun initPre() {
        // A missing extra, or one that is not an LsnType, falls back to COACH.
        lsnType = (intent.getSerializableExtra("lsnType") as? LsnType) ?: LsnType.COACH

        // 通过路由打开时，由路径决定课程类型
        intent.data?.let {
            // Route data, when present, overrides the extra: a path containing
            // /work/swimcoach/respool gives SWIMCOACH, and any other path gives COACH even if the
            // extra said SWIMCOACH.
            lsnType = if (it.path?.contains("/work/swimcoach/respool") == true) {
                LsnType.SWIMCOACH
            } else {
                LsnType.COACH
            }
        }

        isClubLevel = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()

        // The label starts as the "all" string and the coach id as empty; every page receives this
        // empty id until the picker returns a coach.
        clubLevelFilterCoach.first = rstr(R.string.btn_all)
        clubLevelFilterCoach.second = ""

        //埋点
        CSAnalysis.event("ldd_event_module_coach_respool")
    }

    override fun title(): CharSequence = rstr(if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_3_0 else R.string.main_work_group_coach_child_3_0)

    override fun tabTitles() = arrayListOf<CharSequence>(
        rstr(R.string.coach_mber_tab_need_follow),
        rstr(if (lsnType == LsnType.SWIMCOACH) R.string.swimcoach_mber_tab_0 else R.string.coach_mber_tab_0),
        rstr(if (lsnType == LsnType.SWIMCOACH) R.string.swimcoach_mber_tab_coach_history else R.string.coach_mber_tab_coach_history)
    )

    /**
     * Pages in tab order (index 0 is type 4, 1 is type 3, 2 is type 2). The batch menu indexes fms
     * with the pager's current item and the search box reads index 0, so this order must match
     * tabTitles.
     */
    private val fms = ArrayList<FragmentCoachResPool>()

    /// tab0 需要跟进，类型 4
    /// tab1 类型 3
    /// tab2 类型 2
    override fun tabFragments(): ArrayList<Fragment> {
        // Cleared first so that a repeated call replaces the pages instead of appending, keeping
        // fms at exactly three entries.
        if (fms.isNotEmpty()) {
            fms.clear()
        }

        // Each page gets its list type plus the filter values as they stand now, so a later
        // crossStore change reaches a page only when this method builds it again.
        fms.add(FragmentCoachResPool.instance(4, clubLevelFilterCoach.second, crossStore,lsnType))
        fms.add(FragmentCoachResPool.instance(3, clubLevelFilterCoach.second, crossStore,lsnType))
        fms.add(FragmentCoachResPool.instance(2, clubLevelFilterCoach.second, crossStore,lsnType))
        // A copy is returned, so the caller's list and fms are separate lists holding the same
        // fragment objects.
        return ArrayList(this.fms)
    }

    /**
     * Always shows the coach filter label to the right of the tabs using
     * clubLevelFilterCoach.first. It runs again through reSetupTabRightLineAndEle after a coach is
     * picked.
     */
    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        super.extendTabRightLineAndEle(line, ele)
        line.visibility = View.VISIBLE
        ele.visibility = View.VISIBLE
            /* 显示 */
            val ss = SpannableString("${rstr(R.string.main_work_mship_sea_origin_coach)}:${clubLevelFilterCoach.first}")
            ele.text = ss
            // Clears compound drawables so the label shows as text only.
            ele.setCompoundDrawables(null,null,null,null)
            ele.setOnClickListener {
                // Opens the coach picker with request code 20200, which onActivityResult matches.
                // The origin follows lsnType, and selected_id passes the current coach id (empty
                // at first).
                startActivityForResult(
                    POSelectCoachActivity.obtain(
                        this,
                        if(lsnType == LsnType.SWIMCOACH) TransitionConstants.POSelectCoachOrigin.SWIMCOACH_MEMBER else TransitionConstants.POSelectCoachOrigin.COACH_MEMBER,
                        Bundle().apply {
                            putString("selected_id", clubLevelFilterCoach.second)
                        }), 20200)
            }
    }

    /**
     * Adds the batch-update entry only when the local permission list contains the batch setup
     * permission. With no entries, the title's right element gets no styling and no click handler.
     */
    override fun extendTitle(v: CSStandardBlockTitle) {
        val list = ArrayList<Pair<Int,String>>()
        val batchUpdateIcon = R.mipmap.icon_mber_manage_menu_batch_update

        if (lsnType == LsnType.COACH) {
            if (Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_COACH_RESPOOL_BATCH2_SETUP_COACH))
                list.add(Pair(batchUpdateIcon, rstr(R.string.coach_mber_menu_update_coach)))
        }else if(lsnType == LsnType.SWIMCOACH) {
            if (Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_COACH_RESPOOL_BATCH2_SETUP_COACH))
                list.add(Pair(batchUpdateIcon, rstr(R.string.swimcoach_mber_menu_update_coach)))
        }

        if (list.isNotEmpty()) {
            v.rightEle()?.textSize = 13f
            v.rightEle()?.setTextColor(rcolor(R.color.grey_515151))
            // Bounds must be set before setCompoundDrawables, otherwise the drawable has zero size
            // and is not drawn.
            v.rightEle()?.setCompoundDrawables(null, null, ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_title_more_menu, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }, null)

            v.rightEle()?.setOnClickListener {
                CSPopupWMemberManagerExtraMenu.with(this)
                    .data(list)
                    .listen { pw, title, type ->
                        when (type) {
                            // Type 0 is the batch-update entry. It switches batch mode on only for
                            // the page the pager is showing, using the pager index into fms.
                            0 -> {
                                // 批量修改
                                fms[vViewPager().currentItem].toggleBatchProcess(true)
                            }
                        }
                    }
                    .show(v.rightEle()!!, -CSSysUtil.dp2px(this, 125f))
            }
        }
    }

    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)
        v.vButton()?.text = "筛选"

        //点击跳转搜索界面
        v.vInputEView()?.setOnClickListener {
            // Guarded because fms stays empty until tabFragments has run. The first page's request
            // buffer is copied and reset before being handed to search; it is null when the buffer
            // is not a ReqResPool.
            if (fms.isNotEmpty()) {
                //当前context 当前筛选条件下，第一个子fragment 的筛选记录
                startActivity(
                    CommonSearchMemberActivity.obtain(
                        c = this,
                        origin = EnumSearchType.MEMBER_RP,
                        rpBuffer = (fms[0].needBuffer() as? ReqResPool)?.copyAndReset()
                    )
                )
            }
        }

        v.vButton()?.setCompoundDrawables(null,null,rdr(R.drawable.selector_order_manager_filter_button), null)
        v.vButton()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        val colorStateList = ResourcesCompat.getColorStateList(resources, R.color.selector_porder_select_mship_card_filter, null)
        v.vButton()?.setTextColor(colorStateList)
        // Starts unselected. The selector drawable and colour list follow isSelected, which the
        // click below toggles and the popup's dismiss listener clears.
        v.vButton()?.isSelected = false

        v.vButton()?.setOnClickListener {
            v.vButton()?.isSelected = v.vButton()?.isSelected != true

            // Any popup still open is dismissed before the new one is built and stored in
            // mpopWindow.
            mpopWindow?.dissmiss()
            showDialogPop(v.vButton()!!)
        }
    }

    //<editor-fold defaultstate="collapsed" desc="筛选框">

    private fun showDialogPop(tabTextView: TextView) {
        // Inflated with no parent because the popup window holds the view.
        val contentView = LayoutInflater.from(this).inflate(R.layout.my_order_manager_pop_home_layout, null)

        handleListView(contentView, tabTextView)

        // -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT values. The popup drops down
        // directly under the filter button.
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(-1, -2)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .create()
            .showAsDropDown(tabTextView, 0, 0)

        if (mpopWindow != null) {
            mpopWindow!!.popupWindow.isFocusable = true

            // Shows the dimming frame while the popup is up and hides it otherwise.
            if (mpopWindow!!.popupWindow.isShowing) {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            }
        }

        // On a normal dismiss the popup is no longer showing, so this deselects the filter button
        // and hides the dimming frame. The else branch restores both if the popup is still
        // showing.
        mpopWindow?.popupWindow?.setOnDismissListener {
            if (!mpopWindow!!.popupWindow.isShowing) {
                tabTextView.isSelected = false
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            } else {
                tabTextView.isSelected = true
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wires the filter popup. Deposit, value-card, expiry, not-visited and follow-up sections are
     * hidden, leaving only the member-store choice plus commit and reset.
     */
    private fun handleListView(contentView: View, tabTextView: TextView) {
        //存款
        val rg_mag_pop_deposit_scree: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_deposit_scree)
        val tv_mag_pop_deposit_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_deposit_tv0)
        val tv_mag_pop_deposit_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_deposit_tv1)
        val tv_mag_pop_deposit_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_deposit_tv2)

        //储值卡
        val rg_mag_pop_value_card_scree: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_value_card_scree)
        val tv_mag_pop_value_card_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_value_card_tv0)
        val tv_mag_pop_value_card_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_value_card_tv1)
        val tv_mag_pop_value_card_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_value_card_tv2)

        val tv_mag_pop_deposit_scree: CSTextView = contentView.findViewById(R.id.tv_mag_pop_deposit_scree)
        val tv_mag_pop_value_card: CSTextView = contentView.findViewById(R.id.tv_mag_pop_value_card)

        //会员
        val rg_mag_pop_member_store: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_member_store)
        val tv_mag_pop_member_store_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_store_tv0)
        val tv_mag_pop_member_store_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_store_tv1)
        val tv_mag_pop_member_store_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_store_tv2)

        val tv_mag_pop_commit: CSTextView = contentView.findViewById(R.id.tv_mag_pop_commit)
        val tv_mag_pop_res: CSTextView = contentView.findViewById(R.id.tv_mag_pop_res)

        //会员到期
        val rg_mag_pop_member_expire: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_member_expire)
        val tv_mag_pop_member_expire_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_expire_tv0)
        val tv_mag_pop_member_expire_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_expire_tv1)
        val tv_mag_pop_member_expire_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_expire_tv2)
        val tv_mag_pop_member_expire_tv3: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_expire_tv3)

        //未到店
        val rg_mag_pop_member_not_store: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_member_not_store)
        val tv_mag_pop_member_not_store_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_not_store_tv0)
        val tv_mag_pop_member_not_store_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_not_store_tv1)
        val tv_mag_pop_member_not_store_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_not_store_tv2)
        val tv_mag_pop_member_not_store_tv3: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_not_store_tv3)

        //超时未跟进
        val rg_mag_pop_member_follow: RadioGroup = contentView.findViewById(R.id.rg_mag_pop_member_follow)
        val tv_mag_pop_member_follow_tv0: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_follow_tv0)
        val tv_mag_pop_member_follow_tv1: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_follow_tv1)
        val tv_mag_pop_member_follow_tv2: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_follow_tv2)
        val tv_mag_pop_member_follow_tv3: RadioButton = contentView.findViewById(R.id.tv_mag_pop_member_follow_tv3)

        val tv_mag_pop_member_expire: CSTextView = contentView.findViewById(R.id.tv_mag_pop_member_expire)
        val tv_mag_pop_member_not_store: CSTextView = contentView.findViewById(R.id.tv_mag_pop_member_not_store)
        val tv_mag_pop_member_follow: CSTextView = contentView.findViewById(R.id.tv_mag_pop_member_follow)

        //隐藏
        tv_mag_pop_member_expire.visibility = View.GONE
        tv_mag_pop_member_not_store.visibility = View.GONE
        tv_mag_pop_member_follow.visibility = View.GONE

        rg_mag_pop_member_expire.visibility = View.GONE
        rg_mag_pop_member_not_store.visibility = View.GONE
        rg_mag_pop_member_follow.visibility = View.GONE

        //存款、储值卡隐藏
        tv_mag_pop_deposit_scree.visibility = View.GONE
        tv_mag_pop_value_card.visibility= View.GONE
        rg_mag_pop_deposit_scree.visibility= View.GONE
        rg_mag_pop_value_card_scree.visibility= View.GONE

        //会员
        when(crossStore) {
            // Marks the option that matches the current crossStore; isSelected drives only the
            // look. Any value other than 0 or 1, such as -1, marks tv0 as "all".
            0 -> {
                //本店会员
                tv_mag_pop_member_store_tv1.isSelected = true
            }
            1 -> {
                //跨店会员
                tv_mag_pop_member_store_tv2.isSelected = true
            }
            else -> {
                // -1表示全部会员
                tv_mag_pop_member_store_tv0.isSelected = true
            }
        }


        // Maps the checked button to crossStore and keeps exactly one option marked: tv0 gives -1,
        // tv1 gives 0, and any other id, including tv2, gives 1.
        rg_mag_pop_member_store.setOnCheckedChangeListener { group, i ->
            when (i) {
                tv_mag_pop_member_store_tv0.id -> {
                    crossStore = -1
                    tv_mag_pop_member_store_tv0.isSelected = true
                    tv_mag_pop_member_store_tv1.isSelected = false
                    tv_mag_pop_member_store_tv2.isSelected = false
                }
                tv_mag_pop_member_store_tv1.id -> {
                    crossStore = 0
                    tv_mag_pop_member_store_tv0.isSelected = false
                    tv_mag_pop_member_store_tv1.isSelected = true
                    tv_mag_pop_member_store_tv2.isSelected = false
                }
                else -> {
                    crossStore = 1
                    tv_mag_pop_member_store_tv0.isSelected = false
                    tv_mag_pop_member_store_tv1.isSelected = false
                    tv_mag_pop_member_store_tv2.isSelected = true
                }
            }
        }

        // Commit calls init() and then closes the popup. crossStore is read into the pages only
        // inside tabFragments.
        tv_mag_pop_commit.setOnClickListener {
            init()
            mpopWindow?.dissmiss()
        }

        // Reset returns to the same defaults as the field initialisers: no deposit or value-card
        // limit, this store only. It updates the selection and fields but does not call
        // init(), so nothing reloads until commit.
        tv_mag_pop_res.setOnClickListener {
            tv_mag_pop_deposit_tv0.isSelected = true
            tv_mag_pop_value_card_tv0.isSelected = true
            tv_mag_pop_member_store_tv0.isSelected = false

            tv_mag_pop_deposit_tv1.isSelected = false
            tv_mag_pop_value_card_tv1.isSelected = false
            tv_mag_pop_member_store_tv1.isSelected = true

            tv_mag_pop_deposit_tv2.isSelected = false
            tv_mag_pop_value_card_tv2.isSelected = false
            tv_mag_pop_member_store_tv2.isSelected = false

            isHavingDepoist = null
            isHavingValueCard = null
            crossStore = 0
            // check() fires the listener above when the checked id changes, which sets crossStore
            // to 0 and marks tv1 again.
            rg_mag_pop_member_store.check(tv_mag_pop_member_store_tv1.id)
        }
    }

    //</editor-fold>

    override fun extendTabLayout(v: TabLayout) {
        // MODE_AUTO lets the tab strip choose fixed or scrollable layout from the width the three
        // labels need.
        v.tabMode = TabLayout.MODE_AUTO
    }

    /**
     * Acts only on the coach-picker result, with request code 20200 and RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 20200 && resultCode == Activity.RESULT_OK) {
            val coachName = data?.getStringExtra("result_ele_content")
            val coachId = data?.getStringExtra("result_ele_id")
            // An empty name keeps the previous label, but the id is taken as returned, even when
            // null.
            if (!TextUtils.isEmpty(coachName)) {
                clubLevelFilterCoach.first = coachName
            }
            clubLevelFilterCoach.second = coachId

            // Redraws the filter label with the new coach name.
            reSetupTabRightLineAndEle()

            // Existing pages get the new id directly, with null sent as an empty string, so the
            // coach filter needs no page rebuild.
            fms.forEach {
                it.setupFilterMenuStaffId(clubLevelFilterCoach.second ?: "")
            }
        }
    }

    override fun isSearchBarEnable() = true

    companion object {
        /**
         * Builds the launch intent. initPre reads the lsnType extra back unless route data
         * overrides it.
         */
        fun obtain(c: Context, lsnType: LsnType = LsnType.COACH) = Intent(c, MemberPrivateSeasActivity::class.java)
            .putExtra("lsnType", lsnType)
    }
}
