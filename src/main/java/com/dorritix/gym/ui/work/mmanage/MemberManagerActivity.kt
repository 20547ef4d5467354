/*
 * Hosts the member management screen as a tabbed set of FragmentMberMgerMship lists, with one
 * extra all-members tab when the user works at club level. The filter state lives in this
 * activity's fields: the coach name and id pair, deposit, value card, cross-store, expiry,
 * not-in-store and follow-up choices. The filter popup's radio listeners write those fields, and
 * its commit button calls init(); tabFragments passes the fields into each fragment it creates,
 * using -1 for an unset nullable choice. A coach picked in POSelectCoachActivity comes back
 * through onActivityResult and is pushed into the existing fragments directly. The title bar adds
 * a self/club switch for manage or owner levels and an extra menu filtered by the user's
 * permissions.
 */
package com.dorritix.gym.ui.work.mmanage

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
import androidx.core.view.isVisible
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
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberActivity
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

class MemberManagerActivity : BaseActivityWithTabs() {
    /**
     * True when the list covers the whole club rather than only the current user's members. It is
     * set in initPre from the local role and changed by the title menu, and it decides the title,
     * whether the extra all tab exists, the tab mode and whether the coach filter label shows.
     */
    private var isClubLevel: Boolean = false
    /**
     * Null means no deposit filter has been chosen yet, and the popup then highlights its first
     * option. It is passed to the fragments as -1 (no filter) when null.
     */
    private var isHavingDepoist: Int? = null
    /**
     * Same encoding as isHavingDepoist: null means no choice and highlights the first option, 1
     * the second option and 0 the third.
     */
    private var isHavingValueCard: Int? = null
    /**
     * Cross-store filter, passed to the fragments unchanged: -1 highlights the first popup option,
     * 0 the second and 1 the third. It starts at 0, so the second option is highlighted on first
     * open, and reset returns it to 0.
     */
    private var crossStore: Int = 0
    /**
     * Latest filter popup, kept so that the next open or the commit button can dismiss it.
     */
    var mpopWindow: CustomPopWindow? = null

    //会员列表销售Fragment
    private val fms = arrayListOf<FragmentMberMgerMship>()

    /**
     * Coach filter as a display name (first) and a staff id (second); an empty id means all staff.
     * The id is what reaches the fragments and the coach picker, while the name is only shown in
     * the label.
     */
    private var clubLevelFilterCoach = GzPair<String, String>()

    /**
     * Expiry filter: -1 means no filter, and 1 to 3 map to the second to fourth popup options.
     * notInStoreMember and followUpMember below use the same encoding.
     */
    private var expiryMember = -1

    private var notInStoreMember = -1

    private var followUpMember = -1
    /**
     * Sets isClubLevel and the default coach filter that title(), tabTitles() and tabFragments()
     * read. Club level starts with the all label and an empty id; otherwise the filter starts with
     * the current user's name and business user id.
     */
    override fun initPre() {
        isClubLevel =
            CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        if (isClubLevel) { //初始化默认聚焦
            clubLevelFilterCoach.first = rstr(R.string.btn_all)
            clubLevelFilterCoach.second = ""
        } else {
            clubLevelFilterCoach.first = CSLocalRepo.name()
            clubLevelFilterCoach.second = CSLocalRepo.userIdBusi()
        }

        CSAnalysis.event("ldd_event_module_mship_manage")
    }

    override fun title(): CharSequence {
        return rstr(if (isClubLevel) R.string.mmanage_title_club else R.string.mmanage_title_self)
    }

    /**
     * Titles come in the same order that tabFragments adds fragments, so the two lists line up by
     * index: four titles at club level and three otherwise.
     */
    override fun tabTitles(): ArrayList<CharSequence> {
        val list = arrayListOf<CharSequence>()
        if (isClubLevel) list.add(rstr(R.string.mmanage_tab_all))

        list.addAll(
            arrayListOf(
                rstr(R.string.mmanage_tab_mber_mship2),
                rstr(R.string.mmanage_tab_mber_history_mship),
                rstr(R.string.mmanage_tab_mber_maybe)
            )
        )
        return ArrayList(list)
    }

    /**
     * Builds one fragment per tab from the current filter fields, in tab title order: -1 for the
     * club-wide all tab, then 1, 2 and 0. Unset deposit and value card choices are sent as -1.
     */
    override fun tabFragments(): ArrayList<Fragment> {
        // Clearing first keeps fms at exactly one fragment per tab whenever this runs again, so
        // indexes into fms still match the view pager's pages.
        if (fms.isNotEmpty()) fms.clear()

        // tabTitles also puts the all title first, so this fragment must come first for titles and
        // pages to match.
        if (isClubLevel) { //必须要插入到首位
            fms.add(
                FragmentMberMgerMship.instance(-1,
                    clubLevelFilterCoach.second,
                    isHavingDepoist = isHavingDepoist ?: -1,
                    isHavingValueCard = isHavingValueCard ?: -1,
                    crossStore,
                    expiryMember = expiryMember,
                    notInStoreMember = notInStoreMember,
                    followUpMember = followUpMember,
                )
            )
        }
        fms.add(
            FragmentMberMgerMship.instance(1,
                clubLevelFilterCoach.second,
                isHavingDepoist = isHavingDepoist ?: -1,
                isHavingValueCard = isHavingValueCard ?: -1,
                crossStore,
                expiryMember = expiryMember,
                notInStoreMember = notInStoreMember,
                followUpMember = followUpMember,
            )
        )
        fms.add(
            FragmentMberMgerMship.instance(2,
                clubLevelFilterCoach.second,
                isHavingDepoist = isHavingDepoist ?: -1,
                isHavingValueCard = isHavingValueCard ?: -1,
                crossStore,
                expiryMember = expiryMember,
                notInStoreMember = notInStoreMember,
                followUpMember = followUpMember,
            )
        )
        fms.add(
            FragmentMberMgerMship.instance(0,
                clubLevelFilterCoach.second,
                isHavingDepoist = isHavingDepoist ?: -1,
                isHavingValueCard = isHavingValueCard ?: -1,
                crossStore,
                expiryMember = expiryMember,
                notInStoreMember = notInStoreMember,
                followUpMember = followUpMember,
            )
        )
        // Returns a separate list holding the same fragments, so changes to the returned list do
        // not alter fms.
        return ArrayList(fms)
    }

    /**
     * Shows the coach filter label and its divider only at club level, with the label text
     * followed by the current coach name.
     */
    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.isVisible = isClubLevel
        ele.isVisible = isClubLevel
        if (isClubLevel) {
            ele.text =
                SpannableString("${rstr(R.string.mmanage_tab_right_ele_txt)}:${clubLevelFilterCoach.first}")
            ele.setCompoundDrawables(null, null, null, null)
        }
        // The listener is always set but does nothing outside club level. At club level it opens
        // the coach picker with the current staff id preselected; request code 20200 is matched in
        // onActivityResult.
        ele.setOnClickListener {
            if (isClubLevel) {
                startActivityForResult(
                    POSelectCoachActivity.obtain(
                        this,
                        TransitionConstants.POSelectCoachOrigin.MSHIP_MBER_MANAGE,
                        Bundle().apply {
                            putString("selected_id", clubLevelFilterCoach.second)
                        }
                    ), 20200
                )
            }
        }
    }

    override fun isSearchBarEnable(): Boolean = true

    /**
     * Turns the search bar into launchers: tapping the input opens the member search screen
     * instead of typing here, and the button opens the filter popup.
     */
    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)

        v.vButton()?.text = "筛选"
        // fms[0] is the all tab at club level and otherwise the first member tab. Its buffer is
        // passed as a reset copy when it is a MemberManageList, and null is passed otherwise;
        // nothing happens before any fragments exist.
        v.vInputEView()?.setOnClickListener {
            if (fms.isNotEmpty()) {
                startActivity(
                    CommonSearchMemberActivity.obtain(
                        this,
                        EnumSearchType.MEMBER_MM,
                        (fms[0].needBuffer() as? MemberManageList)?.copyAndReset()
                    )
                )
            }
        }

        v.vButton()?.setCompoundDrawables(null, null, rdr(R.drawable.selector_order_manager_filter_button), null)
        v.vButton()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        v.vButton()?.setTextColor(
            ResourcesCompat.getColorStateList(
                resources,
                R.color.selector_porder_select_mship_card_filter,
                null
            )
        )

        // Starts unselected; the selected state marks an open filter popup and drives the icon and
        // text color selectors.
        v.vButton()?.isSelected = false

        v.vButton()?.setOnClickListener {
            // Flips the selected flag. The ?. chain yields a nullable Boolean, so comparing it
            // with true treats a missing button as unselected.
            v.vButton()?.isSelected = v.vButton()?.isSelected != true
            // Any earlier popup is dismissed before a new one is built, so mpopWindow holds only
            // the newest popup.
            mpopWindow?.dissmiss()
            showDialogPop(v.vButton()!!)
        }
    }

    /**
     * Builds the filter popup, wires its controls through handleListView, then shows it full width
     * under the filter button. The fl_my_order_bg overlay follows the popup: it is shown while the
     * popup is open and hidden on dismiss, when the button also loses its selected state.
     */
    private fun showDialogPop(tabTextView: TextView) {
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.my_order_manager_pop_home_layout, null)
        handleListView(contentView, tabTextView)
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setFocusable(true)
            .setOutsideTouchable(true).create().showAsDropDown(tabTextView, 0, 0)
        // Focus is forced and the overlay is shown only if the window is actually showing.
        if (mpopWindow != null) {
            mpopWindow!!.popupWindow.run {
                isFocusable = true
            }
            if (mpopWindow!!.popupWindow.isShowing) {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).run {
                    isVisible = true
                }

            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).run {
                    isVisible = false
                }
            }
        }
        // Once dismissed the window is normally no longer showing, so the first branch runs: the
        // button is unselected and the overlay is hidden.
        mpopWindow?.popupWindow?.setOnDismissListener {
            if (!mpopWindow!!.popupWindow.isShowing) {
                tabTextView.isSelected = false
                findViewById<FrameLayout>(R.id.fl_my_order_bg).run {
                    isVisible = false
                }
            } else {
                tabTextView.isSelected = true
                findViewById<FrameLayout>(R.id.fl_my_order_bg).run {
                    isVisible = true
                }
            }
        }
    }

    /**
     * Wires the six filter groups in the popup. Each group first highlights the option that
     * matches its current field, and its listener then writes the field and moves the highlight.
     * Highlighting uses isSelected rather than the radio checked state. Choices change the fields
     * at once; commit applies them, and reset only clears them.
     */
    private fun handleListView(contentView: View, tabTextView: TextView) {
        var rgMagPopDepositScree = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_deposit_scree)
        val tv0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv0)
        val tv1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv1)
        val tv2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv2)
        var rgMagPopDepositScree1 = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_value_card_scree)
        val tvMagPopValueCard0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv0)
        val tvMagPopValueCard1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv1)
        val tvMagPopValueCard2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv2)
        var rgMagPopMemberStore = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_store)
        val tvMagPopMemberStore0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv0)
        val tvMagPopMemberStore1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv1)
        val tvMagPopMemberStore2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv2)
        val tvMagPopCommit = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_commit)
        val tvMagPopRes = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_res)
        var rgMagMemberExpire = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_expire)
        val tvMagMemberExpire0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv0)
        val tvMagMemberExpire1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv1)
        val tvMagMemberExpire2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv2)
        val tvMagMemberExpire3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv3)
        var rgMagMemberNotStore = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_not_store)
        val tvMagMemberNotStore0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv0)
        val tvMagMemberNotStore1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv1)
        val tvMagMemberNotStore2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv2)
        val tvMagMemberNotStore3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv3)
        var rgMagMemberFollow = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_follow)
        val tvMagMemberFollow0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv0)
        val tvMagMemberFollow1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv1)
        val tvMagMemberFollow2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv2)
        val tvMagMemberFollow3 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv3)

        // Any value other than 1 or 0 also highlights the first option; for example,
        // isHavingDepoist = 0 highlights tv2.
        when (isHavingDepoist) {
            1 -> tv1.isSelected = true
            0 -> tv2.isSelected = true
            else -> tv0.isSelected = true
        }
        when (isHavingValueCard) {
            1 -> tvMagPopValueCard1.isSelected = true
            0 -> tvMagPopValueCard2.isSelected = true
            else -> tvMagPopValueCard0.isSelected = true
        }

        // This mapping is shifted: the default 0 highlights the second option, and -1 or any other
        // value highlights the first.
        when (crossStore) {
            0 -> tvMagPopMemberStore1.isSelected = true
            1 -> tvMagPopMemberStore2.isSelected = true
            else -> tvMagPopMemberStore0.isSelected = true
        }

        // Values 1 to 3 select the matching option, and -1 or anything else falls back to the
        // first.
        when (expiryMember) {
            1 -> tvMagMemberExpire1.isSelected = true
            2 -> tvMagMemberExpire2.isSelected = true
            3 -> tvMagMemberExpire3.isSelected = true
            else -> tvMagMemberExpire0.isSelected = true
        }

        when (notInStoreMember) {
            1 -> tvMagMemberNotStore1.isSelected = true
            2 -> tvMagMemberNotStore2.isSelected = true
            3 -> tvMagMemberNotStore3.isSelected = true
            else -> tvMagMemberNotStore0.isSelected = true
        }

        when (followUpMember) {
            1 -> tvMagMemberFollow1.isSelected = true
            2 -> tvMagMemberFollow2.isSelected = true
            3 -> tvMagMemberFollow3.isSelected = true
            else -> tvMagMemberFollow0.isSelected = true
        }

        // Any id other than tv0 or tv1 is taken as the third option and stores 0.
        rgMagPopDepositScree.setOnCheckedChangeListener { _, id ->
            when (id) {
                tv0.id -> {
                    isHavingDepoist = null
                    tv0.isSelected = true
                    tv1.isSelected = false
                    tv2.isSelected = false
                }
                tv1.id -> {
                    isHavingDepoist = 1
                    tv0.isSelected = false
                    tv1.isSelected = true
                    tv2.isSelected = false
                }
                else -> {
                    isHavingDepoist = 0
                    tv0.isSelected = false
                    tv1.isSelected = false
                    tv2.isSelected = true
                }
            }
        }
        rgMagPopDepositScree1.setOnCheckedChangeListener { _, id ->
            when (id) {
                tvMagPopValueCard0.id -> {
                    isHavingValueCard = null
                    tvMagPopValueCard0.isSelected = true
                    tvMagPopValueCard1.isSelected = false
                    tvMagPopValueCard2.isSelected = false
                }
                tvMagPopValueCard1.id -> {
                    isHavingValueCard = 1
                    tvMagPopValueCard0.isSelected = false
                    tvMagPopValueCard1.isSelected = true
                    tvMagPopValueCard2.isSelected = false
                }
                else -> {
                    isHavingValueCard = 0
                    tvMagPopValueCard0.isSelected = false
                    tvMagPopValueCard1.isSelected = false
                    tvMagPopValueCard2.isSelected = true
                }
            }
        }
        // Writes -1, 0 or 1, the same values that the initial highlighting above reads back.
        rgMagPopMemberStore.setOnCheckedChangeListener { _, id ->
            when (id) {
                tvMagPopMemberStore0.id -> {
                    crossStore = -1
                    tvMagPopMemberStore0.isSelected = true
                    tvMagPopMemberStore1.isSelected = false
                    tvMagPopMemberStore2.isSelected = false
                }
                tvMagPopMemberStore1.id -> {
                    crossStore = 0
                    tvMagPopMemberStore0.isSelected = false
                    tvMagPopMemberStore1.isSelected = true
                    tvMagPopMemberStore2.isSelected = false
                }
                else -> {
                    crossStore = 1
                    tvMagPopMemberStore0.isSelected = false
                    tvMagPopMemberStore1.isSelected = false
                    tvMagPopMemberStore2.isSelected = true
                }
            }
        }

        // The else branch covers the fourth option and stores 3; the other four-option groups
        // below work the same way.
        rgMagMemberExpire.setOnCheckedChangeListener { _, id ->
            when (id) {
                tvMagMemberExpire0.id -> {
                    expiryMember = -1
                    tvMagMemberExpire0.isSelected = true
                    tvMagMemberExpire1.isSelected = false
                    tvMagMemberExpire2.isSelected = false
                    tvMagMemberExpire3.isSelected = false
                }
                tvMagMemberExpire1.id -> {
                    expiryMember = 1
                    tvMagMemberExpire0.isSelected = false
                    tvMagMemberExpire1.isSelected = true
                    tvMagMemberExpire2.isSelected = false
                    tvMagMemberExpire3.isSelected = false
                }
                tvMagMemberExpire2.id -> {
                    expiryMember = 2
                    tvMagMemberExpire0.isSelected = false
                    tvMagMemberExpire1.isSelected = false
                    tvMagMemberExpire2.isSelected = true
                    tvMagMemberExpire3.isSelected = false
                }
                else -> {
                    expiryMember = 3
                    tvMagMemberExpire0.isSelected = false
                    tvMagMemberExpire1.isSelected = false
                    tvMagMemberExpire2.isSelected = false
                    tvMagMemberExpire3.isSelected = true
                }
            }
        }

        rgMagMemberNotStore.setOnCheckedChangeListener { _, id ->
            when (id) {
                tvMagMemberNotStore0.id -> {
                    notInStoreMember = -1
                    tvMagMemberNotStore0.isSelected = true
                    tvMagMemberNotStore1.isSelected = false
                    tvMagMemberNotStore2.isSelected = false
                    tvMagMemberNotStore3.isSelected = false
                }
                tvMagMemberNotStore1.id -> {
                    notInStoreMember = 1
                    tvMagMemberNotStore0.isSelected = false
                    tvMagMemberNotStore1.isSelected = true
                    tvMagMemberNotStore2.isSelected = false
                    tvMagMemberNotStore3.isSelected = false
                }
                tvMagMemberNotStore2.id -> {
                    notInStoreMember = 2
                    tvMagMemberNotStore0.isSelected = false
                    tvMagMemberNotStore1.isSelected = false
                    tvMagMemberNotStore2.isSelected = true
                    tvMagMemberNotStore3.isSelected = false
                }
                else -> {
                    notInStoreMember = 3
                    tvMagMemberNotStore0.isSelected = false
                    tvMagMemberNotStore1.isSelected = false
                    tvMagMemberNotStore2.isSelected = false
                    tvMagMemberNotStore3.isSelected = true
                }
            }
        }

        rgMagMemberFollow.setOnCheckedChangeListener { _, id ->
            when (id) {
                tvMagMemberFollow0.id -> {
                    followUpMember = -1
                    tvMagMemberFollow0.isSelected = true
                    tvMagMemberFollow1.isSelected = false
                    tvMagMemberFollow2.isSelected = false
                    tvMagMemberFollow3.isSelected = false
                }
                tvMagMemberFollow1.id -> {
                    followUpMember = 1
                    tvMagMemberFollow0.isSelected = false
                    tvMagMemberFollow1.isSelected = true
                    tvMagMemberFollow2.isSelected = false
                    tvMagMemberFollow3.isSelected = false
                }
                tvMagMemberFollow2.id -> {
                    followUpMember = 2
                    tvMagMemberFollow0.isSelected = false
                    tvMagMemberFollow1.isSelected = false
                    tvMagMemberFollow2.isSelected = true
                    tvMagMemberFollow3.isSelected = false
                }
                else -> {
                    followUpMember = 3
                    tvMagMemberFollow0.isSelected = false
                    tvMagMemberFollow1.isSelected = false
                    tvMagMemberFollow2.isSelected = false
                    tvMagMemberFollow3.isSelected = true
                }
            }
        }
        // The fields changed by the listeners above are read by tabFragments, and init() is called
        // here before the popup closes.
        tvMagPopCommit.setOnClickListener {
            init()
            mpopWindow?.dissmiss()
        }
        // Restores every group to its default highlight and field value without closing the popup
        // or calling init(), so the defaults apply only after commit. The store group returns to
        // its second option, which matches crossStore = 0.
        tvMagPopRes.setOnClickListener {
            tv0.isSelected = true
            tvMagPopValueCard0.isSelected = true
            tvMagPopMemberStore0.isSelected = false
            tv1.isSelected = false
            tvMagPopValueCard1.isSelected = false
            tvMagPopMemberStore1.isSelected = true
            tv2.isSelected = false
            tvMagPopValueCard2.isSelected = false
            tvMagPopMemberStore2.isSelected = false

            tvMagMemberFollow0.isSelected = true
            tvMagMemberFollow1.isSelected = false
            tvMagMemberFollow2.isSelected = false
            tvMagMemberFollow3.isSelected = false

            tvMagMemberNotStore0.isSelected = true
            tvMagMemberNotStore1.isSelected = false
            tvMagMemberNotStore2.isSelected = false
            tvMagMemberNotStore3.isSelected = false
            tvMagMemberExpire0.isSelected = true
            tvMagMemberExpire1.isSelected = false
            tvMagMemberExpire2.isSelected = false
            tvMagMemberExpire3.isSelected = false

            isHavingDepoist = null
            isHavingValueCard = null
            crossStore = 0

            expiryMember = -1

            notInStoreMember = -1

            followUpMember = -1
        }
    }

    /**
     * Club level has four tabs, so the tab strip scrolls; the three-tab self view uses fixed tabs.
     */
    override fun extendTabLayout(v: TabLayout) = v.setTabMode(if (!isClubLevel) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE)

    /**
     * Sets up the title bar: a self/club switch menu for manage or owner levels, then a right-side
     * menu built from the user's permissions.
     */
    override fun extendTitle(v: CSStandardBlockTitle) {
        v.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)

        // Only manage or owner levels can switch between the self and club views; all other users
        // get the fixed self title.
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
            v.centerTitle()?.setOnClickListener { itView ->
                val dialog = CSMenuExpandBeta.with(this)
                // A second tap while the menu is showing closes it and restores the expand arrow
                // instead of opening it again.
                if (dialog.isShowing()) {
                    v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand),
                        null)
                    dialog.dismiss()
                    return@setOnClickListener
                }
                dialog
                    .data(
                        arrayListOf(
                            rstr(R.string.mmanage_title_self),
                            rstr(R.string.mmanage_title_club)
                        )
                    ).selected(
                        if (isClubLevel) 1 else 0
                    )
                    .listen { _, index, tip ->
                        clubLevelFilterCoach.first = rstr(R.string.btn_all)
                        // Both choices reset the coach name to the all label. Index 0 filters by
                        // the current user's own id, and index 1 clears the id so all staff are
                        // included.
                        when (index) {
                            0 -> {
                                isClubLevel = false
                                clubLevelFilterCoach.second = CSLocalRepo.userIdBusi()
                            }
                            1 -> {
                                isClubLevel = true
                                clubLevelFilterCoach.second = ""
                            }
                        }

                        // The title shows the chosen menu text, or an empty string if the tip is
                        // not a String.
                        v.centerTitle()?.text = tip as? String ?: ""

                        // init() is called only after isClubLevel and the coach id have been
                        // updated, because the title, tab and label builders read them.
                        init()
                    }
                    .whenDismiss {
                        v.centerTitle()?.setCompoundDrawables(
                            null, null,
                            rdr(R.mipmap.icon_title_state_expand), null
                        )
                    }
                    .show(itView)

                // The arrow switches to collapse while the menu is open, and whenDismiss sets it
                // back.
                v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_collapse),
                    null)
            }
        } else {
            v.centerTitle()?.text = rstr(R.string.mmanage_title_self)
        }

        // Each entry pairs an icon with a label and is added only when the local permission list
        // holds the matching permission, so an entry's position in menus differs between users.
        val menus = arrayListOf<Pair<Int, String>>()
        val permission = Constants.obtainLocalAvailablePermission()
        //添加意向会员
        if (permission.contains(PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER)) {
            menus.add(Pair(R.mipmap.icon_mber_manage_menu_add_maybe, rstr(R.string.mmanage_fragment_pw_0)))
        }
        //批量放入资源池
        if (permission.contains(PermissionConstants.MAIN_WORK_MMANAGE_BATCH_2MSHIP_RESPOOL)) {
            menus.add(Pair(
                R.mipmap.icon_mber_manage_menu_batch_res_pool,
                rstr(R.string.mmanage_fragment_pw_1)
            ))
        }
        //批量维护
        if (permission.contains(PermissionConstants.MAIN_WORK_MMMANAGE_BATCH_UPDATE_MS)) {
            menus.add(Pair(R.mipmap.icon_mber_manage_menu_batch_update, rstr(R.string.mmanage_fragment_pw_2)))
        }
        // With no permitted entries, the right element, its click handler and the tip icon beside
        // it are all left unset.
        if (menus.isNotEmpty()) {
            v.rightEle()?.textSize = 13f
            v.rightEle()?.setTextColor(rcolor(R.color.grey_515151))
            //插入弹出CSPopupWMemberManagerExtraMenu
            val more = ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_title_more_menu,
                null)
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
            v.rightEle()?.setCompoundDrawables(null, null, more, null)
            v.rightEle()?.setOnClickListener {
                CSPopupWMemberManagerExtraMenu.with(this)
                    .data(menus)
                    .listen { _, _, i ->
                        val pair = menus[i as Int]
                        // The tapped index only fetches the pair. The action is chosen by
                        // comparing its label, because each entry's index depends on which entries
                        // were added.
                        when {
                            pair.second == rstr(R.string.mmanage_fragment_pw_0) -> {
                                startActivity(CreateMaybeMemberActivity.obtain(this))
                            }
                            pair.second == rstr(R.string.mmanage_fragment_pw_1) -> {
                                // fms is in tab order, so the view pager's current index picks the
                                // visible fragment. false is passed for the resource-pool batch
                                // mode and true for batch update.
                                fms[vViewPager().currentItem].toggleBatchProcess(false)
                            }
                            pair.second == rstr(R.string.mmanage_fragment_pw_2) -> {
                                fms[vViewPager().currentItem].toggleBatchProcess(true)
                            }
                        }
                    }
                    .show(v.rightEle()!!, -CSSysUtil.dp2px(this, 125f))
            }

            // Gives the second right element a tip icon that opens a one-button description
            // dialog.
            v.rightEle2n()?.let { ele2 ->
                ResourcesCompat.getDrawable(
                    resources, R.mipmap.icon_work_tobe_follow_heard_tip,
                    null
                )?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }.also {
                    ele2.setCompoundDrawables(null, null, it, null)
                }
                ele2.setOnClickListener {
                    val tip = CSDialogSingleBtnTip.with()
                        .title(rstr(R.string.btn_description))
                        .message(rstr(R.string.final_tip_manage_member_tab_ele_right))
                    tip.show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Handles the coach picker result for request 20200; any other request or a result other than
     * RESULT_OK leaves the filter unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选中的教练信息
        if (requestCode == 20200 && resultCode == Activity.RESULT_OK) {
            val coachName = data?.getStringExtra("result_ele_content")
            val coachId = data?.getStringExtra("result_ele_id")
            // An empty name keeps the previous label, but the id is always replaced, even with
            // null; the fragments then get an empty string in place of a null id.
            if (!TextUtils.isEmpty(coachName)) {
                clubLevelFilterCoach.first = coachName!!
            }
            clubLevelFilterCoach.second = coachId

            // Called after the name is stored, because the label text is built from
            // clubLevelFilterCoach.first.
            reSetupTabRightLineAndEle()

            // Existing fragments get the new staff id directly instead of being created again.
            fms.forEach { f ->
                f.setupFilterMenuStaffId(clubLevelFilterCoach.second ?: "")
            }
        }
    }

    companion object {
        /**
         * Intent that opens this screen; it carries no extras.
         */
        fun obtain(c: Context) = Intent(c, MemberManagerActivity::class.java)
    }
}
