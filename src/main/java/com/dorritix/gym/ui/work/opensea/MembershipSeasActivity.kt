/*
 * Shows the membership resource pool as four tabs of FragmentMberSeas, each built from a type
 * code, the chosen follow-up staff id and the cross-store setting. The tab strip's right element
 * opens POSelectCoachActivity with request code 20200, and onActivityResult stores the picked
 * label and id in clubLevelFilterCoach, redraws that element and passes the id to every fragment.
 * The search bar opens a member search seeded from the first tab's request buffer. Its filter
 * button drops down a popup in which only the store radio group stays visible, and committing
 * calls init() once crossStore has changed. The title's more-menu exists only with the setup
 * permission and turns on batch processing in the current tab.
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
import android.view.ViewGroup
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
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

/**
 * 会籍池
 */
class MembershipSeasActivity : BaseActivityWithTabs() {

    /**
     * Holds the fragments in tab order, so fms[i] is the fragment for pager page i; extendTitle
     * and the search bar index into it by that rule.
     */
    private val fms = arrayListOf<FragmentMberSeas>()

    /**
     * Null means no deposit filter; the popup's reset button sets it back to null.
     */
    private var isHavingDepoist: Int? = null

    /**
     * Null means no stored-value card filter; the popup's reset button sets it back to null.
     */
    private var isHavingValueCard: Int? = null

    /**
     * Store scope passed to each fragment: the popup maps -1, 0 and 1 to its first, second and
     * third store buttons, and 0 is both the default and the reset value.
     */
    private var crossStore: Int = 0

    private var isClubLevel = false

    /**
     * first is the label shown on the tab strip's right element and second is the staff id passed
     * to fragments; initPre sets the "all" label with an empty id.
     */
    private val clubLevelFilterCoach: GzPair<String, String> = GzPair()

    override fun isSearchBarEnable(): Boolean = true

    /**
     * Runs before the tabs are built, so the default label and empty id are in place when
     * tabFragments and extendTabRightLineAndEle read them.
     */
    override fun initPre() {
        isClubLevel = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        clubLevelFilterCoach.first = rstr(R.string.btn_all)
        clubLevelFilterCoach.second = ""
        CSAnalysis.event("ldd_event_module_mship_respool")
    }

    override fun title(): CharSequence {
        return rstr(R.string.main_work_group_mship_child_2)
    }

    /**
     * The order must match tabFragments, because the pager pairs title i with fragment i.
     */
    override fun tabTitles(): ArrayList<CharSequence> =
        arrayListOf(
            rstr(R.string.mmanage_tab_all),
            rstr(R.string.main_data_home_tab_mals_title_mberov_desc0),
            rstr(R.string.mmanage_tab_mber_history_mship),
            rstr(R.string.mmanage_tab_mber_maybe)
        )

    /**
     * Clears and refills fms on each call, so the fragments always carry the current crossStore
     * and staff id and fms never holds pages from an earlier build.
     */
    override fun tabFragments(): ArrayList<Fragment> {
        if (fms.isNotEmpty()) {
            fms.clear()
        }
        // Type codes -1, 1, 2, 0 follow the tab title order: the first tab gets -1 and the last
        // gets 0.
        fms.add(FragmentMberSeas.instance(-1, clubLevelFilterCoach.second, crossStore))
        fms.add(FragmentMberSeas.instance(1, clubLevelFilterCoach.second, crossStore))
        fms.add(FragmentMberSeas.instance(2, clubLevelFilterCoach.second, crossStore))
        fms.add(FragmentMberSeas.instance(0, clubLevelFilterCoach.second, crossStore))
        // Returns a new list, so the caller's list and fms do not share storage even though they
        // hold the same fragments.
        return ArrayList(fms)
    }


    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        super.extendTabRightLineAndEle(line, ele)
        line.visibility = View.VISIBLE
        ele.visibility = View.VISIBLE
        // Builds the text as 原, the tab's right text, a colon, then the current label; before any
        // pick the label is the "all" string from initPre.
        ele.text =
            SpannableString("原${rstr(R.string.mmanage_tab_right_ele_txt)}:${clubLevelFilterCoach.first}")
        ele.setCompoundDrawables(null, null, null, null)
        // Request code 20200 must match the check in onActivityResult, and selected_id preselects
        // the current staff id in the picker.
        ele.setOnClickListener {
            //选择跟进人
            startActivityForResult(
                POSelectCoachActivity.obtain(
                    this,
                    TransitionConstants.POSelectCoachOrigin.MSHIP_MBER_MANAGE,
                    Bundle().apply {
                        //初始化选中
                        putString("selected_id", clubLevelFilterCoach.second)
                    }
                ), 20200
            )
        }
    }


    /**
     * Sets up the search box as a launcher for the member search rather than an input, and turns
     * the right button into the filter toggle.
     */
    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)
        v.vButton()?.text = "筛选"
        v.vInputEView()?.setOnClickListener {
            // With no fragments built yet, the click does nothing.
            if (fms.isNotEmpty()) {
                // Search starts from the request of the first tab. If its buffer is not a
                // ReqResPool, rpBuffer is null.
                val fm = fms[0]
                startActivity(
                    CommonSearchMemberActivity.obtain
                        (
                        this, EnumSearchType.MEMBER_RP,
                        rpBuffer = (fm.needBuffer() as? ReqResPool)?.copyAndReset()
                    )
                )
            }
        }

        // The drawable and color selectors follow isSelected, so the button's look tracks the
        // selected flag set below.
        v.vButton()?.setCompoundDrawables(
            null, null, rdr(R.drawable.selector_order_manager_filter_button), null
        )
        v.vButton()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        v.vButton()
            ?.setTextColor(ResourcesCompat.getColorStateList(resources, R.color.selector_porder_select_mship_card_filter, null))
        v.vButton()?.isSelected = false
        v.vButton()?.setOnClickListener {
            // Flips the selected state to show the active look; the popup's dismiss listener
            // clears it again.
            v.vButton()?.isSelected = !(v.vButton()?.isSelected == true)
            // Closes any popup still open before a new one is inflated, so only one is on screen.
            mpopWindow?.dissmiss()
            showDialogPop(v.vButton()!!)
        }
    }

    var mpopWindow: CustomPopWindow? = null
    /**
     * Builds a new popup on each call, shows it below the button and keeps the dim background
     * fl_my_order_bg in step with whether it is showing.
     */
    private fun showDialogPop(tabTextView: TextView) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.my_order_manager_pop_home_layout, null)
        handleListView(contentView, tabTextView)
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setFocusable(true)
            .setOutsideTouchable(true)
            .create()
            .showAsDropDown(tabTextView, 0, 0)
        if (mpopWindow != null) {
            mpopWindow?.popupWindow?.isFocusable = true
            // The !! assumes a created CustomPopWindow always exposes a non-null popupWindow.
            if (mpopWindow?.popupWindow?.isShowing!!) {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            }
        }
        // When the popup is gone, clears the button's selected state and hides the dim layer; if
        // it still reports showing, both stay on.
        mpopWindow?.popupWindow?.setOnDismissListener {
            if (mpopWindow?.popupWindow?.isShowing?.not()!!) {
                tabTextView.isSelected = false
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            } else {
                tabTextView.isSelected = true
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wires the filter popup's views; only the store group keeps its listeners, and the deposit
     * and value-card buttons are touched only by reset.
     */
    private fun handleListView(contentView: View, tabTextView: TextView) {
        val rg_deposit_scree = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_deposit_scree)
        val tv_deposit_scree0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv0)
        val tv_deposit_scree1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv1)
        val tv_deposit_scree2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv2)
        val rg_value_card_scree = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_value_card_scree)
        val tv_value_card_scree0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv0)
        val tv_value_card_scree1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv1)
        val tv_value_card_scree2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv2)
        val tv_deposit_scree = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_deposit_scree)
        val tv_value_card_scree = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_value_card)
        val rg_member_store = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_store)
        val tv_member_store_0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv0)
        val tv_member_store_1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv1)
        val tv_member_store_2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv2)
        val tv_scree_commit = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_commit)
        val tv_scree_res = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_res)
        val rg_member_expire = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_expire)
        val tv_member_expire_0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv0)
        val tv_member_expire_1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv1)
        val tv_member_expire_2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv2)
        val tv_member_expire_3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv3)
        val rg_member_not_store = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_not_store)
        val tv_member_not_store_0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv0)
        val tv_member_not_store_1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv1)
        val tv_member_not_store_2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv2)
        val tv_member_not_store_3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv3)
        val rg_member_follow = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_follow)
        val tv_member_follow_0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv0)
        val tv_member_follow_1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv1)
        val tv_member_follow_2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv2)
        val tv_member_follow_3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv3)

        val tv_member_expire = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_member_expire)
        val tv_member_not_store = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_member_not_store)
        val tv_member_follow = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_member_follow)

        //会籍工作台筛选没有过期和出入筛选
        tv_member_expire.visibility = View.GONE
        tv_member_not_store.visibility = View.GONE
        tv_member_follow.visibility = View.GONE
        rg_member_expire.visibility = View.GONE
        rg_member_not_store.visibility = View.GONE
        rg_member_follow.visibility = View.GONE
        tv_deposit_scree.visibility = View.GONE
        tv_value_card_scree.visibility = View.GONE
        rg_deposit_scree.visibility = View.GONE
        rg_value_card_scree.visibility = View.GONE

        // Mirrors crossStore onto the buttons via isSelected: 0 selects the second button, 1 the
        // third, and -1 or any other value the first.
        when (crossStore) {
            0 -> tv_member_store_1.isSelected = true
            1 -> tv_member_store_2.isSelected = true
            else -> tv_member_store_0.isSelected = true
        }

        // Each check change writes crossStore at once, so a choice takes effect even if the popup
        // is closed without committing.
        rg_member_store.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                tv_member_store_0.id -> {
                    crossStore = -1
                    tv_member_store_0.isSelected = true
                    tv_member_store_1.isSelected = false
                    tv_member_store_2.isSelected = false
                }
                tv_member_store_1.id -> {
                    crossStore = 0
                    tv_member_store_0.isSelected = false
                    tv_member_store_1.isSelected = true
                    tv_member_store_2.isSelected = false
                }
                else -> {
                    crossStore = 1
                    tv_member_store_0.isSelected = false
                    tv_member_store_1.isSelected = false
                    tv_member_store_2.isSelected = true
                }
            }
        }

        // After crossStore changes, init() is called; tabFragments then builds fragments from the
        // new value, and the popup is closed.
        tv_scree_commit.setOnClickListener {
            init()
            mpopWindow?.dissmiss()
        }

        // Resets the visible store group to the default scope and clears the hidden deposit and
        // value-card choices to their first buttons.
        tv_scree_res.setOnClickListener {
            tv_deposit_scree0.isSelected = true
            tv_value_card_scree0.isSelected = true
            tv_member_store_0.isSelected = false

            tv_deposit_scree1.isSelected = false
            tv_value_card_scree1.isSelected = false
            tv_member_store_1.isSelected = true

            tv_deposit_scree2.isSelected = false
            tv_value_card_scree2.isSelected = false
            tv_member_store_2.isSelected = false

            isHavingDepoist = null
            isHavingValueCard = null
            crossStore = 0
            // check() also fires the change listener above, which sets crossStore to 0 again and
            // reapplies the same selection.
            rg_member_store.check(tv_member_store_1.id)
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        v.tabMode = TabLayout.MODE_SCROLLABLE
    }

    /**
     * Adds the batch-update entry only when the local permission list holds the setup permission;
     * with no entries the right element is left untouched.
     */
    override fun extendTitle(v: CSStandardBlockTitle) {
        val pairs = arrayListOf<Pair<Int, String>>()
        if (Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_MSHIP_RESPOOL_SETUP_MS)) {
            pairs.add(Pair(R.mipmap.icon_mber_manage_menu_batch_update, rstr(R.string.mmanage_fragment_pw_2)))
        }
        if (pairs.isNotEmpty()) {
            v.rightEle()?.textSize = 13f
            v.rightEle()?.setTextColor(rcolor(R.color.grey_515151))
            v.rightEle()?.setCompoundDrawables(
                null, null,
                ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_title_more_menu, null)?.apply {
                    // Bounds must be set by hand, because setCompoundDrawables draws nothing for a
                    // drawable with empty bounds.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                },
                null
            )
            v.rightEle()?.setOnClickListener {
                // The negative x offset of 125dp shifts the menu left so it opens toward the
                // screen from the right-edge button.
                CSPopupWMemberManagerExtraMenu.with(this)
                    .data(pairs)
                    .listen { _, _, e ->
                        when (e) {
                            // Event 0 is the batch-update entry, which enables batch mode on the
                            // fragment of the page currently showing in the pager.
                            0 -> fms[vViewPager().currentItem].toggleBatchProcess(true)
                        }
                    }.show(
                        v.rightEle()!!,
                        -CSSysUtil.dp2px(this, 125f)
                    )
            }
        }
    }

    companion object {
        /**
         * Builds the intent that starts this screen; it needs no extras.
         */
        fun obtain(c: Context): Intent {
            return Intent(
                c,
                MembershipSeasActivity::class.java
            )
        }
    }

    /**
     * Handles only request 20200 with RESULT_OK; any other code or a cancel leaves the filter as
     * it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20200) {
            if (resultCode == Activity.RESULT_OK) {
                //获取选中id
                val result = data?.getStringExtra("result_ele_content")
                val rSelectedId = data?.getStringExtra("result_ele_id")
                // An empty or missing label keeps the old one, so the right element never shows a
                // blank name.
                if (!TextUtils.isEmpty(result)) {
                    clubLevelFilterCoach.first = result
                }
                // The id is stored even when null, and the loop below sends an empty string in
                // that case.
                clubLevelFilterCoach.second = rSelectedId
                // Redraws the right element so its text shows the label stored above.
                reSetupTabRightLineAndEle()
                fms.forEach {
                    it.setupFilterMenuStaffId(clubLevelFilterCoach.second ?: "")
                }
            }
        }
    }

}
