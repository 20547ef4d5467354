/*
 * Screen where a coach or swim coach browses members in three tabs and narrows them with a
 * dropdown filter panel. The mode, COACH or SWIMCOACH, is fixed in initPre from the intent extra
 * or from a link URI. The mode picks the string set and the permission keys checked for batch menu
 * items. isClubLevel chooses between the user's own members and the whole store, and managers and
 * owners can switch it from the title. The filter panel writes its choices straight into activity
 * fields, which tabFragments hands to each new FragmentWorkCoachMember as arguments; confirming a
 * filter and switching the title both call the inherited init(). The fms list keeps the fragments
 * in tab order, so the search box, the batch menu and tab changes can reach them by pager index.
 */
package com.dorritix.gym.ui.work.coach.mmanage

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.zhouwei.library.CustomPopWindow
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

/**
 * 教练会员管理
 */
class WorkCoachMemberManageActivity : BaseActivityWithTabs() {

    companion object {

        /**
         * @param lsnType 端会员管理类型
         */
        fun obtain(c: Context, lsnType: LsnType = LsnType.COACH): Intent {
            // The extra is stored as a Serializable enum under the key "lsnType". initPre reads it
            // back by the same key and falls back to COACH when it is absent or holds another
            // type.
            return Intent(c, WorkCoachMemberManageActivity::class.java)
                .putExtra("lsnType", lsnType)
        }

    }

    /**
     * Cross-store filter: -1 means no filter, 0 stands for the second store option in the panel
     * and 1 for the third. It starts at 0, so the second option shows as chosen the first time the
     * panel opens.
     */
    private var crossStore = 0

    /**
     * True when the lists cover the whole store rather than only this user's members. It is set in
     * initPre from the user's level, changed only by the title menu, and passed to every fragment.
     */
    private var isClubLevel = false

    override fun initPre() {
        // Example: obtain(c) called with no type still stores COACH; an extra of any other class
        // is ignored here and also gives COACH.
        val result = intent.getSerializableExtra("lsnType")
        curLsnType = if (result is LsnType) result else LsnType.COACH
        // A URI on the intent overrides the extra. A path containing /work/swimcoach/memberlist
        // gives SWIMCOACH. Any other path, or a null path read as an empty string, gives COACH
        // even when the extra said SWIMCOACH.
        if (intent.data != null) {
            curLsnType =
                if ((intent.data!!.path ?: "").contains("/work/swimcoach/memberlist"))
                    LsnType.SWIMCOACH
                else LsnType.COACH
        }
        // This is the same level test that extendTitle uses for the title switch, so only managers
        // and owners start at store level and can later leave it.
        isClubLevel = CSLocalRepo.isLevelManage || CSLocalRepo.isLevelOwner
        CSAnalysis.event("ldd_event_module_coachmem_manage")
    }

    /**
     * Two flags give four titles: the mode picks the swim coach or coach strings, and isClubLevel
     * picks the store title or the own-members title.
     */
    override fun title(): CharSequence {
        return if (isSwimCoachMember()) {
            rstr(
                if (isClubLevel)
                    R.string.swimcoach_mber_title_cur_store
                else R.string.swimcoach_mber_title_mine
            )
        } else {
            rstr(
                if (isClubLevel)
                    R.string.coach_mber_title_store else R.string.coach_mber_title_mine
            )
        }
    }

    /**
     * The titles are built in the same order as the fragments in tabFragments, whose first
     * arguments are 3, 4 and 2. Only the follow-up title is shared by both modes.
     */
    override fun tabTitles(): ArrayList<CharSequence> {
        val result = arrayListOf<CharSequence>()
        result.add(
            rstr(
                (if (isSwimCoachMember()) R.string.swimcoach_mber_tab_0
                else R.string.coach_mber_tab_0)
            )
        )
        result.add(
            rstr(R.string.coach_mber_tab_need_follow)
        )
        result.add(
            rstr(
                if (isSwimCoachMember()) R.string.swimcoach_mber_tab_coach_history
                else R.string.coach_mber_tab_coach_history
            )
        )
        return result
    }

    /**
     * Holds the fragments of the latest tab build in pager order. The search box uses index 0, and
     * the batch menu indexes it by the pager's current item, so its order must match tabTitles.
     */
    private val fms = ArrayList<FragmentWorkCoachMember>() // 当前页面碎片集合


    /**
     * Deposit filter: null means any, 1 means the member has a deposit and 0 means none. The value
     * card field below uses the same encoding.
     */
    private var isHavingDepoist: Int? = null //是否有押金
    private var isHavingValueCard: Int? = null //是否购买储值卡

    /**
     * Filter fields are read only here, as fragment arguments. A filter change reaches the list
     * only when the tabs are built again. A null deposit or value card filter is passed as -1,
     * which the fragment sends as no filter.
     */
    override fun tabFragments(): ArrayList<Fragment> {
        // Clearing first keeps fms at exactly three entries each time the tabs are built again, so
        // pager indexes into it stay valid.
        if (fms.isNotEmpty()) fms.clear()
        fms.addAll(
            listOf(
                FragmentWorkCoachMember.instance(3, isClubLevel, isHavingDepoist
                    ?: -1, isHavingValueCard ?: -1, crossStore, expiryMember, expendCourse, followUpMember, curLsnType),
                FragmentWorkCoachMember.instance(4, isClubLevel, isHavingDepoist
                    ?: -1, isHavingValueCard ?: -1, crossStore, expiryMember, expendCourse, followUpMember, curLsnType),
                FragmentWorkCoachMember.instance(2, isClubLevel, isHavingDepoist
                    ?: -1, isHavingValueCard ?: -1, crossStore, expiryMember, expendCourse, followUpMember, curLsnType)
            )
        )
        // A copy is returned, so the caller's list and fms are separate objects and clearing fms
        // on the next build does not empty the caller's list.
        return ArrayList(fms)
    }

    override fun extendSearchBar(v: CSStandardSearchBar) {
        v.vInputEView()?.hint = rstr(R.string.mmanage_search_hint)
        v.vButton()?.text = "筛选"
        // Tapping the input does not filter in place. It opens a separate member search screen and
        // passes copyAndReset() of the first tab's request buffer. If that buffer is not a
        // MemberManageList, null is passed. Nothing happens before the tabs have been built.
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
        v.vButton()?.setCompoundDrawables(
            null, null,
            rdr(R.drawable.selector_order_manager_filter_button),
            null
        )
        v.vButton()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5F)
        v.vButton()?.setTextColor(
            ResourcesCompat.getColorStateList(
                resources,
                R.color.selector_porder_select_mship_card_filter,
                null
            )
        )
        // The button's selected state drives its selector drawable and colour state list. It
        // starts unselected and is flipped on each tap.
        v.vButton()?.isSelected = false
        v.vButton()?.setOnClickListener {
            v.vButton()?.let { it.isSelected = !it.isSelected }
            // Any earlier popup is dismissed before a new one is built, so taps on this button do
            // not stack panels on top of each other.
            mpopWindow?.dissmiss()
            showDialogPop(v.vButton()!!)
        }
    }

    /**
     * Last filter popup shown. Every showDialogPop call replaces it, and the confirm button uses
     * it to close the panel.
     */
    var mpopWindow: CustomPopWindow? = null
    /**
     * A new panel is inflated on each call, so its highlighted options come only from the activity
     * fields that handleListView reads. The popup spans the full width and opens below the filter
     * button.
     */
    private fun showDialogPop(tabTextView: TextView) {
        val contentView = LayoutInflater.from(this@WorkCoachMemberManageActivity)
            .inflate(R.layout.my_order_manager_pop_home_layout, null)
        handleListView(contentView, tabTextView)
        //创建并显示popWindow
        mpopWindow = CustomPopWindow.PopupWindowBuilder(this@WorkCoachMemberManageActivity)
            .setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .create()
            .showAsDropDown(tabTextView, 0, 0)
        // Right after showAsDropDown the popup is normally showing, so the frame fl_my_order_bg is
        // made visible. The else branch hides the frame when the popup is not showing.
        mpopWindow?.let {
            it.popupWindow.isFocusable = true
            if (it.popupWindow.isShowing) {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_my_order_bg).visibility = View.GONE
            }
        }
        // When the panel closes, whether by an outside touch, the confirm button or a new tap on
        // the filter button, the button is deselected and the background frame is hidden again.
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
     * Expiry filter: -1 means any, and 1 to 3 are the three options after the first one in the
     * expiry group. expendCourse and followUpMember use the same -1 and 1 to 3 scheme.
     */
    private var expiryMember = -1 //会员到期
    private var notInStoreMember = -1 //会员未到店
    private var expendCourse = -1 //上课会员
    private var followUpMember = -1 //待跟进会员

    //选择框事件
    private fun handleListView(contentView: View, tabTextView: TextView) {
        // Wires one freshly inflated panel. It finds six radio groups, shows each field's current
        // value through isSelected, and installs listeners that write the field as soon as a
        // choice changes. Highlighting uses isSelected rather than the radio check state, so every
        // branch must clear the other buttons of its group by hand.
        val depositRadioGroup = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_deposit_scree)
        val depositText0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv0)
        val depositText1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv1)
        val depositText2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_deposit_tv2)

        val valueCardRadioGroup =
            contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_value_card_scree)
        val valueCardText0 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv0)
        val valueCardText1 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv1)
        val valueCardText2 = contentView.findViewById<RadioButton>(R.id.tv_mag_pop_value_card_tv2)

        val memberStoreRadioGroup =
            contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_store)
        val memberStoreText0 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv0)
        val memberStoreText1 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv1)
        val memberStoreText2 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_store_tv2)


        val memberExpireRB = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_expire)
        val memberExpireText0 = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_member_expire)
        val memberExpireText01 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv0)
        val memberExpireText1 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv1)
        val memberExpireText2 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv2)
        val memberExpireText3 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_expire_tv3)

        val memberNotMeStoreRB =
            contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_not_store)
        val memberNotMeStoreText0 =
            contentView.findViewById<CSTextView>(R.id.tv_mag_pop_member_not_store)
        val memberNotMeStoreText01 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv0)
        val memberNotMeStoreText1 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv1)
        val memberNotMeStoreText2 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv2)
        val memberNotMeStoreText3 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_not_store_tv3)

        val memberTBFRG = contentView.findViewById<RadioGroup>(R.id.rg_mag_pop_member_follow)
        val memberTBFText01 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv0)
        val memberTBFText1 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv1)
        val memberTBFText2 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv2)
        val memberTBFText3 =
            contentView.findViewById<RadioButton>(R.id.tv_mag_pop_member_follow_tv3)

        val commitText = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_commit)
        val resText = contentView.findViewById<CSTextView>(R.id.tv_mag_pop_res)

        // The group found as rg_mag_pop_member_not_store is relabelled here as class-attending
        // members, with never, 30-day and 60-day options, and its listener writes expendCourse.
        // The expire header is relabelled as course expiry.
        memberNotMeStoreText0.text = "上课会员"
        memberExpireText0.text = "课程到期"
        memberNotMeStoreText1.text = "从未上课"
        memberNotMeStoreText2.text = "30日未上课"
        memberNotMeStoreText3.text = "60日未上课"

        //初始话标签状态
        when (isHavingDepoist) {
            // Example: isHavingDepoist 1 highlights the second deposit option, 0 highlights the
            // third, and null highlights the first. The listeners below store the reverse of this
            // mapping.
            1 -> depositText1.isSelected = true
            0 -> depositText2.isSelected = true
            else -> depositText0.isSelected = true
        }

        when (isHavingValueCard) {
            1 -> valueCardText1!!.isSelected = true
            0 -> valueCardText2!!.isSelected = true
            else -> valueCardText0!!.isSelected = true
        }

        // The store group is ordered differently: 1 highlights the third option, 0 the second, and
        // -1 or any other value the first.
        when (crossStore) {
            1 -> memberStoreText2!!.isSelected = true
            0 -> memberStoreText1!!.isSelected = true
            else -> memberStoreText0!!.isSelected = true
        }

        // Any value outside 1 to 3, including the default -1, falls to the first option. The next
        // two groups follow the same rule.
        when (expiryMember) {
            1 -> memberExpireText1.isSelected = true
            2 -> memberExpireText2.isSelected = true
            3 -> memberExpireText3.isSelected = true
            else -> memberExpireText01.isSelected = true
        }

        when (expendCourse) {
            1 -> memberNotMeStoreText1.isSelected = true
            2 -> memberNotMeStoreText2.isSelected = true
            3 -> memberNotMeStoreText3.isSelected = true
            else -> memberNotMeStoreText01.isSelected = true
        }

        when (followUpMember) {
            1 -> memberTBFText1.isSelected = true
            2 -> memberTBFText2.isSelected = true
            3 -> memberTBFText3.isSelected = true
            else -> memberTBFText01.isSelected = true
        }


        //选择器
        depositRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == depositText0.id) {
                // The first option clears the filter by storing null. Any id that matches neither
                // the first nor the second option, including -1 from clearCheck, lands in the last
                // branch and stores 0.
                isHavingDepoist = null
                depositText0.isSelected = true
                depositText1!!.isSelected = false
                depositText2!!.isSelected = false
            } else if (checkedId == depositText1!!.id) {
                isHavingDepoist = 1
                depositText0.isSelected = false
                depositText1.isSelected = true
                depositText2!!.isSelected = false
            } else {
                isHavingDepoist = 0

                depositText0.isSelected = false
                depositText1.isSelected = false
                depositText2!!.isSelected = true
            }
        }

        valueCardRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == valueCardText0!!.id) {
                isHavingValueCard = null
                valueCardText0.isSelected = true
                valueCardText1!!.isSelected = false
                valueCardText2!!.isSelected = false
            } else if (checkedId == valueCardText1!!.id) {
                isHavingValueCard = 1
                valueCardText0.isSelected = false
                valueCardText1.isSelected = true
                valueCardText2!!.isSelected = false
            } else {
                isHavingValueCard = 0

                valueCardText0.isSelected = false
                valueCardText1.isSelected = false
                valueCardText2!!.isSelected = true
            }
        }

        memberStoreRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == memberStoreText0!!.id) {
                // Button to value: the first option stores -1, the second 0 and the third 1, which
                // matches the highlight mapping above.
                crossStore = -1
                memberStoreText0.isSelected = true
                memberStoreText1!!.isSelected = false
                memberStoreText2!!.isSelected = false
            } else if (checkedId == memberStoreText1!!.id) {
                crossStore = 0
                memberStoreText0.isSelected = false
                memberStoreText1.isSelected = true
                memberStoreText2!!.isSelected = false
            } else {
                crossStore = 1
                memberStoreText0.isSelected = false
                memberStoreText1.isSelected = false
                memberStoreText2!!.isSelected = true
            }
        }


        // 课程到期
        memberExpireRB.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == memberExpireText01.id) {
                // Each four-option listener stores -1 for the first button and 1, 2 or 3 for the
                // others. An id that matches none of the first three, such as -1 from clearCheck,
                // stores 3.
                expiryMember = -1
                memberExpireText01.isSelected = true
                memberExpireText1!!.isSelected = false
                memberExpireText2!!.isSelected = false
                memberExpireText3!!.isSelected = false
            } else if (checkedId == memberExpireText1!!.id) {
                expiryMember = 1
                memberExpireText01.isSelected = false
                memberExpireText1.isSelected = true
                memberExpireText2!!.isSelected = false
                memberExpireText3!!.isSelected = false
            } else if (checkedId == memberExpireText2!!.id) {
                expiryMember = 2
                memberExpireText01.isSelected = false
                memberExpireText1.isSelected = false
                memberExpireText2!!.isSelected = true
                memberExpireText3!!.isSelected = false
            } else {
                expiryMember = 3
                memberExpireText01.isSelected = false
                memberExpireText1.isSelected = false
                memberExpireText2!!.isSelected = false
                memberExpireText3!!.isSelected = true
            }
        }

        // 上课会员
        memberNotMeStoreRB.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == memberNotMeStoreText01.id) {
                // Example: picking the 30-day option stores expendCourse 2, and the next tab build
                // passes that value to every fragment.
                expendCourse = -1
                memberNotMeStoreText01.isSelected = true
                memberNotMeStoreText1!!.isSelected = false
                memberNotMeStoreText2!!.isSelected = false
                memberNotMeStoreText3!!.isSelected = false
            } else if (checkedId == memberNotMeStoreText1!!.id) {
                expendCourse = 1

                memberNotMeStoreText01.isSelected = false
                memberNotMeStoreText1.isSelected = true
                memberNotMeStoreText2!!.isSelected = false
                memberNotMeStoreText3!!.isSelected = false
            } else if (checkedId == memberNotMeStoreText2!!.id) {
                expendCourse = 2
                memberNotMeStoreText01.isSelected = false
                memberNotMeStoreText1.isSelected = false
                memberNotMeStoreText2!!.isSelected = true
                memberNotMeStoreText3!!.isSelected = false
            } else {
                expendCourse = 3
                memberNotMeStoreText01.isSelected = false
                memberNotMeStoreText1.isSelected = false
                memberNotMeStoreText2!!.isSelected = false
                memberNotMeStoreText3!!.isSelected = true
            }
        }


        // 待跟进会员
        memberTBFRG.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == memberTBFText01.id) {
                // The follow-up group keeps the same scheme. Its last branch also receives the -1
                // that clearCheck sends, before reset rewrites the field.
                followUpMember = -1
                memberTBFText01.isSelected = true
                memberTBFText1!!.isSelected = false
                memberTBFText2!!.isSelected = false
                memberTBFText3!!.isSelected = false
            } else if (checkedId == memberTBFText1!!.id) {
                followUpMember = 1
                memberTBFText01.isSelected = false
                memberTBFText1.isSelected = true
                memberTBFText2!!.isSelected = false
                memberTBFText3!!.isSelected = false
            } else if (checkedId == memberTBFText2!!.id) {
                followUpMember = 2
                memberTBFText01.isSelected = false
                memberTBFText1.isSelected = false
                memberTBFText2!!.isSelected = true
                memberTBFText3!!.isSelected = false
            } else {
                followUpMember = 3
                memberTBFText01.isSelected = false
                memberTBFText1.isSelected = false
                memberTBFText2!!.isSelected = false
                memberTBFText3!!.isSelected = true

            }
        }

        //确定按钮
        commitText.setOnClickListener {
            //刷新列表
            init()
            // The listeners have already written the fields, so confirming only calls the
            // inherited init() and closes the panel. Closing the panel any other way keeps the
            // chosen values in the fields; they show as selected the next time the panel opens and
            // are used by the next tab build.
            mpopWindow?.dissmiss()
        }
        // Reset clears the checked option of every radio group, so tapping the option that was
        // checked before fires its listener again. clearCheck calls each listener with -1, which
        // lands in its last branch; the lines after it then rewrite isSelected and the fields. It
        // does not check any radio button and does not reload the list. crossStore goes back to 0,
        // which matches selecting the second store option, the same as the field's default.
        resText.setOnClickListener {
            depositRadioGroup.clearCheck()
            valueCardRadioGroup.clearCheck()
            memberStoreRadioGroup.clearCheck()
            memberExpireRB.clearCheck()
            memberNotMeStoreRB.clearCheck()
            memberTBFRG.clearCheck()
            depositText0.isSelected = true
            valueCardText0!!.isSelected = true
            memberStoreText0!!.isSelected = false
            depositText1!!.isSelected = false
            valueCardText1!!.isSelected = false
            memberStoreText1!!.isSelected = true
            depositText2!!.isSelected = false
            valueCardText2!!.isSelected = false
            memberStoreText2!!.isSelected = false

            memberTBFText01.isSelected = true
            memberTBFText1!!.isSelected = false
            memberTBFText2!!.isSelected = false
            memberTBFText3!!.isSelected = false

            memberNotMeStoreText01.isSelected = true
            memberNotMeStoreText1!!.isSelected = false
            memberNotMeStoreText2!!.isSelected = false
            memberNotMeStoreText3!!.isSelected = false

            memberExpireText01.isSelected = true
            memberExpireText1!!.isSelected = false
            memberExpireText2!!.isSelected = false
            memberExpireText3!!.isSelected = false

            isHavingDepoist = null
            isHavingValueCard = null
            crossStore = 0
            expiryMember = -1
            expendCourse = -1
            followUpMember = -1

        }


    }

    /**
     * Set in initPre. It picks the strings, the permission keys in extendTitle and the last
     * fragment argument in tabFragments.
     */
    private var curLsnType: LsnType = LsnType.COACH

    override fun extendTitle(v: CSStandardBlockTitle) {
        // Each menu entry pairs an icon with a label. Only the label text is used later to tell
        // which action was chosen.
        val opts = arrayListOf<Pair<Int, String>>()
        val optIcon0 = R.mipmap.icon_mber_manage_menu_batch_update
        val optIcon1 = R.mipmap.icon_mber_manage_menu_batch_res_pool
        // Each mode checks its own pair of permissions, and the pool entry is added before the
        // update entry. Any other type adds nothing.
        when (curLsnType) {
            LsnType.COACH -> {
                //批量移除会员需要相关权限
                if (Constants.obtainLocalAvailablePermission()
                        .contains(PermissionConstants.MAIN_WORK_CMMANAGE_BATCH_2COACH_RESPOOL)
                ) opts.add(
                    Pair(
                        optIcon1,
                        rstr(R.string.coach_mber_menu_batch_res_pool)
                    )
                )
                //批量更新会员教练需要相关权限
                if (Constants.obtainLocalAvailablePermission()
                        .contains(PermissionConstants.MAIN_WORK_CMMANAGE_BATCH_UPDATE_COACH)
                ) opts.add(
                    Pair(
                        optIcon0,
                        rstr(R.string.coach_mber_menu_update_coach)
                    )
                )
            }
            LsnType.SWIMCOACH -> {
                //批量移除会员需要相关权限
                if (Constants.obtainLocalAvailablePermission()
                        .contains(PermissionConstants.MAIN_WORK_SCMMANAGE_BATCH_2COACH_RESPOOL)
                ) opts.add(
                    Pair(
                        optIcon1,
                        rstr(R.string.swimcoach_mber_menu_batch_res_pool)
                    )
                )
                //批量更新会员教练需要相关权限
                if (Constants.obtainLocalAvailablePermission()
                        .contains(PermissionConstants.MAIN_WORK_SCMMANAGE_BATCH_UPDATE_COACH)
                ) opts.add(
                    Pair(
                        optIcon0,
                        rstr(R.string.swimcoach_mber_menu_update_coach)
                    )
                )
            }
            else -> {
            }
        }
        // With no permitted entries, neither the more menu nor the right-middle tip icon is set
        // up, so the title's right side gets no icons or click handlers.
        if (opts.isNotEmpty()) {
            v.rightEle()?.setTextSize(13f)
            v.rightEle()?.setTextColor(rcolor(R.color.grey_515151))
            v.rightEle()?.let {
                it.setCompoundDrawables(
                    null,
                    null,
                    ResourcesCompat.getDrawable(
                        resources,
                        R.mipmap.icon_member_manage_title_more_menu,
                        null
                    )?.apply {
                        // setCompoundDrawables uses the drawable's bounds, so the intrinsic size
                        // is set here; without bounds the icon would not show.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                    null
                )
            }
            v.rightEle()?.let {
                it.setOnClickListener {
                    // The menu is anchored at the right element and shifted 125 dp to the left.
                    CSPopupWMemberManagerExtraMenu.with(this)
                        .data(opts)
                        .listen { _, _, pos ->
                            val text = opts[pos as Int].second
                            // The chosen label is compared with the strings of both modes. The
                            // pool entry calls toggleBatchProcess(false) and the update-coach
                            // entry calls toggleBatchProcess(true), each on the fragment at the
                            // pager's current index.
                            when (text) {
                                rstr(R.string.coach_mber_menu_batch_res_pool),
                                rstr(R.string.swimcoach_mber_menu_batch_res_pool) -> {
                                    //批量移除会员
                                    fms[vViewPager().currentItem].toggleBatchProcess(false)
                                }
                                rstr(R.string.coach_mber_menu_update_coach),
                                rstr(R.string.swimcoach_mber_menu_update_coach) -> {
                                    //批量更新教练
                                    fms[vViewPager().currentItem].toggleBatchProcess(true)

                                }
                            }
                        }
                        .show(v.rightEle()!!, -CSSysUtil.dp2px(this, 125F))
                }
            }
            //右侧中间
            v.rightEle2n()?.let {
                it.setCompoundDrawables(
                    null,
                    null,
                    ResourcesCompat.getDrawable(
                        resources,
                        R.mipmap.icon_work_tobe_follow_heard_tip,
                        null
                    )?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                    null
                )
            }
            // Shows a one-button explanation dialog whose message depends only on the mode.
            v.rightEle2n()?.setOnClickListener {
                CSDialogSingleBtnTip.with()
                    .title(rstr(R.string.btn_description))
                    .message(
                        rstr(
                            if (isSwimCoachMember()) R.string.final_tip_swimcoach_mber_titletip_ele_right
                            else R.string.final_tip_coach_mber_tip_ele_right
                        )
                    )
                    .show(supportFragmentManager)
            }

        }
        v.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5F)
        //我的/门店会员切换
        if (CSLocalRepo.isLevelManage || CSLocalRepo.isLevelOwner) {
            // Only managers and owners get the expandable title. Other users get a fixed
            // own-members title and never change isClubLevel.
            v.centerTitle()?.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_title_state_expand),
                null
            )
            v.centerTitle()?.setOnClickListener { tView ->
                CSMenuExpandBeta.with(this)
                    .run {
                        // When the menu reports it is showing, the same tap closes it, restores
                        // the expand arrow and returns before a new option list is built.
                        if (isShowing()) {
                            v.centerTitle()?.setCompoundDrawables(
                                null,
                                null,
                                rdr(R.mipmap.icon_title_state_expand),
                                null
                            )
                            dismiss();return@setOnClickListener
                        }
                        // Option 0 is the own-members title in the current mode. Option 1 uses the
                        // coach store title in both modes. The current scope is preselected.
                        data(
                            arrayListOf(
                                rstr(if (isSwimCoachMember()) R.string.swimcoach_mber_title_mine else R.string.coach_mber_title_mine),
                                rstr(R.string.coach_mber_title_store)
                            )
                        )
                            .selected(if (isClubLevel) 1 else 0)
                            .listen { _, pos, text ->
                                isClubLevel = pos == 1
                                // Picking option 1 sets store scope and any other position sets
                                // own scope. The title takes the picked text, or an empty string
                                // when the text is not a String, and then init() is called just as
                                // after a confirmed filter.
                                vTitle().centerTitle()?.text = text as? String? ?: ""
                                init()
                            }
                            .whenDismiss {
                                v.centerTitle()?.setCompoundDrawables(
                                    null,
                                    null,
                                    rdr(R.mipmap.icon_title_state_expand),
                                    null
                                )
                            }
                    }
                    .show(tView)
                // The arrow switches to collapsed while the menu is open, and whenDismiss switches
                // it back.
                v.centerTitle()?.setCompoundDrawables(
                    null,
                    null,
                    rdr(R.mipmap.icon_title_state_collapse),
                    null
                )
            }
        } else {
            // A fixed title that matches the own-members choice, because isClubLevel stays false
            // for these users.
            v.centerTitle()?.text =
                rstr(if (isSwimCoachMember()) R.string.swimcoach_mber_title_mine else R.string.coach_mber_title_mine)
        }
    }

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        // The divider and the tab-row element are both hidden. The element's icon and tip dialog
        // are still set up but only appear if the element is made visible.
        line.visibility = View.GONE
        ele.visibility = View.GONE
        //提示
        ele.setCompoundDrawables(null, null, ResourcesCompat.getDrawable(
            resources,
            R.mipmap.icon_work_coach_member_manage_tab_tip,
            null
        )?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }, null)
        ele.setOnClickListener {
            CSDialogSingleBtnTip.with()
                .title(rstr(R.string.btn_description))
                .message(
                    rstr(
                        if (isSwimCoachMember()) R.string.final_tip_swimcoach_mber_tip_ele_right
                        else R.string.final_tip_coach_mber_tip_ele_right
                    )
                )
                .show(supportFragmentManager)
        }
    }

    override fun extendTabLayout(v: TabLayout) {
        v.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Leaving any tab calls toggleRadio(false) on every fragment, not only on the one
                // being left.
                fms.forEach { it.toggleRadio(false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun isSearchBarEnable(): Boolean = true

    override fun extendViewPager(v: ViewPager2) {
    }

    private fun isSwimCoachMember(): Boolean {
        // Every coach versus swim coach string choice on this screen goes through this check.
        return curLsnType == LsnType.SWIMCOACH
    }

}
