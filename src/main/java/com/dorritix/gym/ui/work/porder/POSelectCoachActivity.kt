/*
 * Lets the user pick one entry, or several approvers, from a list of staff, push-order coaches or
 * permitted stores, then either returns the choice to the caller or starts a reassignment request.
 * The caller picks an origin with obtain; setupData derives selectorMode from it, and setupUI uses
 * both to choose the confirm behaviour, the title and which presenter loads the list. Load
 * callbacks (onCoachList, onStaffQuery, onMinePersStores) refill the datas list and refresh the
 * adapter, while item clicks and the confirm button read the entries' isSelected flags or
 * adapter.curSelected. Reassignment flows go through a confirm dialog and end in onRemovedResPool,
 * which returns pairResult. Most other choices are returned directly with setResult and finish;
 * push-order coaches instead open a lesson-selection screen.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.dorritix.gym.R
import com.dorritix.gym.adapter.POSelectCoachAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.bean.work.busi.ApprovalUserBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IPermissionStores
import com.dorritix.gym.ui.work.coach.mmanage.CoachMemberManagePresenter
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.IRemoveMember2ResPool
import com.dorritix.gym.ui.work.mmanage.IStaffQueryView
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.porder.view.IPOCoachList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.indexable.IndexableLayout

/**
 * Implements the view interfaces of the presenters it attaches, so the same activity receives
 * coach, staff, store and reassignment results.
 */
class POSelectCoachActivity : BaseActivityWrapperStandard(), IStaffQueryView, IRemoveMember2ResPool, IPOCoachList,
    IPermissionStores {

    //where the selector was opened from; decides the title, the list source and the click handling
    private var originType: TransitionConstants.POSelectCoachOrigin? = null
    private var memberExtraInfo: MemberListBean? = null //member extra info

    /**
     * Created only for PUSH_ORDER_COACH, where it loads the coach list.
     */
    private var poPresenter: PushOrderPresenter? = null
    /**
     * Attached for TOGGLE_COACH, TOGGLE_SWIMCOACH and ORDER_DETAIL_TOGGLE_SELLER;
     * clickEventToggleCoach, reached only from the mode 3 confirm, sends the reassignment through
     * it.
     */
    private var coachPresenter: CoachMemberManagePresenter? = null


    private var adapter: POSelectCoachAdapter? = null
    /**
     * Backing list for the screen: each load callback clears and refills it, selection flags live
     * on its entries, and every change is followed by adapter notifyDataSetChanged.
     */
    private val datas = ArrayList<POLSelectCoach>()
    /**
     * Id (first) and name (second) of the last chosen entry; set by each clickEvent method and
     * read back by onRemovedResPool after a reassignment succeeds.
     */
    private var pairResult = GzPair<String, String>("", "")

    /**
     * Filled only for ORDER_DETAIL_TOGGLE_SELLER from the "filterIds" extra; onStaffQuery removes
     * entries whose coachId is in it.
     */
    private val filterIds = ArrayList<String>() //ids excluded from the staff list
    private var isNeedAll = false

    companion object {
        /**
         * originType is stored as a Serializable and any extra bundle is merged in; this is how
         * callers pass the keys read later, such as selectedIds, filterIds, selectedStoreId,
         * selected_id, selectedApprovalUsr, selectedApproveType and memberExtraInfo.
         */
        fun obtain(
            c: Context,
            originType: TransitionConstants.POSelectCoachOrigin,
            extra: Bundle? = null
        ): Intent {
            val intent = Intent(c, POSelectCoachActivity::class.java)
            intent.putExtra("originType", originType)
            extra?.let {
                intent.putExtras(it)
            }
            return intent
        }
    }

    override fun layoutResId(): Int = R.layout.activity_push_order_select_coach

    /**
     * setupData must run first, because setupUI reads selectorMode and originType, which are only
     * set there.
     */
    override fun init() {
        setupData()
        setupUI()
    }

    /**
     * 0=default, 1=select seller mode(member manage), 2=select approvals mode(require mark selected), 3=alter swimcoach or coach
     */
    private var selectorMode = 0

    private fun setupData() {
        // An intent without a POSelectCoachOrigin leaves originType null, which falls to the else
        // branches: mode 0, a generic title and a staff list with funcType -1.
        val tOriginType = intent.getSerializableExtra("originType")
        originType = if (tOriginType is TransitionConstants.POSelectCoachOrigin) tOriginType else null

        val extras = intent.extras
        memberExtraInfo = extras?.getParcelable<MemberListBean>("memberExtraInfo")
        // Pinyin is initialised with the city dictionary here, before setupUI builds the indexable
        // list and adapter.
        val config = Pinyin.newConfig().with(CnCityDict.getInstance(this))
        Pinyin.init(config)
        // Maps origin to mode. For example, TOGGLE_SWIMCOACH gives 3 (single pick confirmed by the
        // title button), EXAPPROVE_SETUP_APPROVER gives 2 (multi pick), and PUSH_ORDER_COACH gives
        // 0, where the item click itself acts.
        selectorMode = when (originType) {
            TransitionConstants.POSelectCoachOrigin.MSHIP_MBER_MANAGE,
            TransitionConstants.POSelectCoachOrigin.COACH_MEMBER,
            TransitionConstants.POSelectCoachOrigin.SWIMCOACH_MEMBER,
            TransitionConstants.POSelectCoachOrigin.TOGGLE_SALER_SELLER -> 1
            TransitionConstants.POSelectCoachOrigin.EXAPPROVE_SETUP_APPROVER -> 2
            TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH,
            TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH -> 3

            else -> {
                0
            }
        }

    }

    /**
     * Attached by setupToggleSellerCoachList for the staff list; clickEventToggleSellerCoachList
     * also sends the TOGGLE_SELLER reassignment through it.
     */
    private var presenterMemberManage: MemberManagePresenter? = null

    /**
     * Upper bound on approvers in mode 2, checked on each item click against the count of flagged
     * entries.
     */
    private var defMultiSelectCountMax = 3

    private fun setupUI() {
        // The "all" row is shown only in mode 1; its end element's isSelected flag stands for
        // choosing no particular person.
        findViewById<View>(R.id.ammclcc_select_all).visibility = if (selectorMode == 1) View.VISIBLE else View.GONE
        when (selectorMode) {

            // Mode 1 confirm passes adapter.curSelected, which is null when the "all" row is on,
            // so the caller gets the "all" result. With neither an item nor "all" chosen, it only
            // shows a toast.
            1 -> {
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).rightEle()?.apply {
                    setTextColor(rcolor(R.color.colorPrimary))
                    text = rstr(R.string.btn_confirm)
                }?.setOnClickListener {
                    if (adapter?.curSelected == null && findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected == false) {
                        CSToast.t(this, "请选择")
                        return@setOnClickListener
                    }
                    clickEventMemberMshipAndResPool(adapter?.curSelected)
                }
            }

            // Mode 2 confirm requires at least one flagged entry and returns every flagged one.
            2 -> {//多选模式
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).rightEle()?.apply {
                    setTextColor(rcolor(R.color.colorPrimary))
                    text = rstr(R.string.btn_confirm)
                }?.setOnClickListener {
                    if (datas.filter { t -> t.isSelected }.isEmpty()) {
                        CSToast.t(this, "请选择")
                        return@setOnClickListener
                    }

                    clickEventToggleExApprover()
                }
            }

            // Mode 3 confirm takes the first flagged entry, since the click handler keeps at most
            // one, and picks the lesson type from the origin.
            3 -> {
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).rightEle()?.apply {
                    setTextColor(rcolor(R.color.colorPrimary))
                    text = rstr(R.string.btn_confirm)
                }?.setOnClickListener {
                    val selected = datas.firstOrNull { t -> t.isSelected }
                    if (selected == null) {
                        CSToast.t(this, "请选择")
                        return@setOnClickListener
                    }
                    clickEventToggleCoach(
                        selected,
                        if (originType == TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH) LsnType.SWIMCOACH else LsnType.COACH
                    )
                }
            }

        }

        // Clicking the title bar cancels; the confirm element set above has its own listener.
        findViewById<CSStandardBlockTitle>(R.id.aposc_title).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        //取消索引
        findViewById<IndexableLayout>(R.id.aposc_list).setIndexBarVisibility(false)

        findViewById<IndexableLayout>(R.id.aposc_list).setLayoutManager(LinearLayoutManager(this))
        adapter = POSelectCoachAdapter(this, selectorMode)
        findViewById<IndexableLayout>(R.id.aposc_list).setAdapter(adapter)
        adapter?.setDatas(datas)
        // Every click first records the entity as curSelected. The origin then decides whether the
        // click finishes the screen, opens a dialog, starts another screen or only changes
        // selection flags.
        adapter?.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->

            adapter?.curSelected = entity

            when (originType) {
                TransitionConstants.POSelectCoachOrigin.TOGGLE_SELLER -> { //change member seller fr pool
                    clickEventToggleSellerCoachList(entity)
                }

                // Starts the lesson selection without finishing, so the user returns to this list;
                // a null entity sends an empty id and name.
                TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH -> { //push order coach select
                    startActivity(
                        PushOrderSelectLessonActivity.obtain(
                            this,
                            entity?.coachId ?: "",
                            memberExtraInfo,
                            entity?.coachName ?: "",
                            TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH
                        )
                    )
                }

                // Works like a radio button: all flags are cleared and only the clicked entry is
                // set, so datas holds at most one selected entry for the mode 3 confirm.
                TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH, TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH -> {
                    datas.forEach { cc -> cc.isSelected = false }
                    if (entity != null && !entity.isSelected) entity.isSelected = true
                    adapter?.notifyDataSetChanged()
                }

                TransitionConstants.POSelectCoachOrigin.ORDER_DETAIL_TOGGLE_SELLER -> { //change order seller
                    clickEventToggleOrderSeller(entity)
                }

                // A toggle with a cap. Clicking a selected entry clears it; otherwise it is set
                // only while fewer than defMultiSelectCountMax entries are selected. For example,
                // with 3 already chosen, a fourth click shows a toast and changes nothing.
                TransitionConstants.POSelectCoachOrigin.EXAPPROVE_SETUP_APPROVER -> { //set ex-approval approver
                    if (entity?.isSelected!!) {
                        entity.isSelected = false
                        adapter?.notifyDataSetChanged()
                    } else {
                        if (datas.filter { t -> t.isSelected }.size < defMultiSelectCountMax) {
                            entity.isSelected = true
                            adapter?.notifyDataSetChanged()
                        } else {
                            CSToast.t(this, "最多选${defMultiSelectCountMax}位")
                        }
                    }
                }

                TransitionConstants.POSelectCoachOrigin.EXAPPROVE_FILTER_STORES -> { //filter stores for ex_approval list
                    clickEventSelectStore(entity)
                }

                //or member manage select seller or coach or coach_mber
                TransitionConstants.POSelectCoachOrigin.MSHIP_MBER_MANAGE,
                TransitionConstants.POSelectCoachOrigin.COACH_MEMBER,
                TransitionConstants.POSelectCoachOrigin.SWIMCOACH_MEMBER,
                TransitionConstants.POSelectCoachOrigin.TOGGLE_SALER_SELLER -> {
                    // Picking a person turns the "all" row off, which keeps "all" and a specific
                    // entry mutually exclusive.
                    if (null != findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd() && findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected!!) {
                        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected = false
                    }
                    adapter?.curSelected = entity
                    adapter?.notifyDataSetChanged()
                }

                else -> {
                    CSToast.t(this, "请重试!")
                }
            }


        }

        //全部按钮
        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).setOnClickListener {

            // Toggles the "all" flag. Turning it on clears curSelected so no row stays
            // highlighted; turning it off picks no entry, so confirm then needs an item click.
            if (selectorMode == 1) { //mshipmber member manage select seller
                if (null != findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd())
                    findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected =
                        !(findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected ?: false)
                if (findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected == true) {
                    adapter?.curSelected = null
                    adapter?.notifyDataSetChanged()
                }
            }



        }

        // Chooses the loader. The staff list goes through setupToggleSellerCoachList with funcType
        // 1 for the seller origins, 2 for coach, 32 for swim coach and -1 otherwise.
        // PUSH_ORDER_COACH loads the coach list, and EXAPPROVE_FILTER_STORES loads the permitted
        // stores.
        when (originType) {
            TransitionConstants.POSelectCoachOrigin.TOGGLE_SELLER -> {// change mber seller
                setupToggleSellerCoachList(1)
            }

            TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH -> { //push order support coachs
                poPresenter = PushOrderPresenter()
                poPresenter?.attach(this)
                loading()
                poPresenter?.coachList()
            }

            // coachPresenter is attached here, before the staff list loads, because the mode 3
            // confirm sends the change through it.
            TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH -> { //change mber swimcoach
                coachPresenter = CoachMemberManagePresenter()
                coachPresenter?.attach(this)
                setupToggleSellerCoachList(32)
            }

            TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH -> { //change mber coach
                coachPresenter = CoachMemberManagePresenter()
                coachPresenter?.attach(this)
                setupToggleSellerCoachList(2)
            }

            TransitionConstants.POSelectCoachOrigin.ORDER_DETAIL_TOGGLE_SELLER -> { //order detail change seller
                // Replaces any earlier ids with the caller's list; this must be in place before
                // onStaffQuery filters the result.
                if (filterIds.isNotEmpty()) filterIds.clear()
                filterIds.addAll(intent.extras?.getStringArrayList("filterIds") ?: ArrayList())
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()
                    ?.setText(rstr(R.string.order_manage_filter_seller_select))
                coachPresenter = CoachMemberManagePresenter()
                coachPresenter?.attach(this)
                setupToggleSellerCoachList(-1)

            }

            TransitionConstants.POSelectCoachOrigin.EXAPPROVE_SETUP_APPROVER -> { //ex_approve set approver
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()?.text =
                    SpannableString("选择审批人")
                setupToggleSellerCoachList(-1)
            }

            TransitionConstants.POSelectCoachOrigin.EXAPPROVE_FILTER_STORES -> { //filter stores for list
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()
                    ?.setText(rstr(R.string.main_work_ex_approve_list_store_selector))
                setupExApproveFilterStores()
            }


            TransitionConstants.POSelectCoachOrigin.MSHIP_MBER_MANAGE -> { //change member mship seller
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()?.setText(rstr(R.string.mmanage_fragment_mber_seller))
                setupToggleSellerCoachList(1)
            }

            TransitionConstants.POSelectCoachOrigin.COACH_MEMBER -> { //change coach_mber coach
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()?.setText(rstr(R.string.coach_mber_update_coach_title))
                setupToggleSellerCoachList(2)
            }

            TransitionConstants.POSelectCoachOrigin.SWIMCOACH_MEMBER -> {//choose swimcoach
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()?.setText("选择泳教")
                setupToggleSellerCoachList(32)
            }

            TransitionConstants.POSelectCoachOrigin.TOGGLE_SALER_SELLER -> {//change mber seller 2nd
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()
                    ?.setText(rstr(R.string.club_order_detail_text_change_sales1))
                setupToggleSellerCoachList(1)
            }

            else -> {
                findViewById<CSStandardBlockTitle>(R.id.aposc_title).centerTitle()?.text = "请选择"
                setupToggleSellerCoachList(-1)
            }
        }

    }

    /**
     * Attaches a new MemberManagePresenter on each call and shows loading until onStaffQuery or
     * onFailed hides it.
     */
    private fun setupToggleSellerCoachList(funcType: Int) {
        presenterMemberManage = MemberManagePresenter()
        presenterMemberManage?.attach(this)
        loading()

        // The approver list is scoped to the store passed as selectedStoreId, falling back to
        // CSLocalRepo.curStoreId() when that extra is missing or empty.
        if (originType == TransitionConstants.POSelectCoachOrigin.EXAPPROVE_SETUP_APPROVER) {
            val extras = intent.extras
            val storeId = extras?.getString("selectedStoreId") ?: ""
            presenterMemberManage?.staffList(funcType, "", storeId.ifEmpty { CSLocalRepo.curStoreId() })
        } else {
            presenterMemberManage?.staffList(funcType)
        }

    }

    /**
     * Loads the stores for the ex-approval filter; the result arrives in onMinePersStores. The
     * presenter is held only in a local variable.
     */
    private fun setupExApproveFilterStores() {
        val commonPresenter = CommonPresenter()
        commonPresenter.attach(this)
        loading()
        commonPresenter.minePermissionStores()
    }

    /**
     * 1.point one to resource pool
     * 2.toggle member menship manage seller
     */
    private fun clickEventToggleSellerCoachList(coach: POLSelectCoach?) {
        // Stored before the dialog so that onRemovedResPool can return the chosen id and name once
        // the request succeeds.
        pairResult.first = coach?.coachId ?: ""
        pairResult.second = coach?.coachName ?: ""
        val extras = intent?.extras
        val ids = extras?.getStringArrayList("selectedIds") ?: ArrayList()
        // Without selectedIds from the caller there is nothing to reassign, so no dialog opens.
        if (ids.isEmpty()) {
            CSToast.t(this, "empty")
            return
        }
        // The request is sent only from the dialog's confirm button; cancelling leaves the screen
        // open and sends nothing.
        CSDialogStandard.with().clickDimiss().center()
            .title(rstr(R.string.mmanage_fragment_mber_change_mship_seller_title))
            .bleft(rstr(R.string.btn_cancel))
            .bright(rstr(R.string.btn_confirm)) { _, _, _ ->
                loading()
                presenterMemberManage?.removeResPool(
                    ids,
                    coach?.coachId,
                    0,
                    coach?.coachName
                )
            }.show(supportFragmentManager)
    }

    /**
     * point one coach 2 handler coach of sub-member
     */
    private fun clickEventToggleCoach(coach: POLSelectCoach?, lsnType: LsnType) {
        // Same flow as clickEventToggleSellerCoachList, but the request goes through
        // coachPresenter with lsnType, and the dialog title depends on whether a swim coach is
        // being set.
        pairResult.first = coach?.coachId ?: ""
        pairResult.second = coach?.coachName ?: ""
        val extras = intent?.extras
        val ids = extras?.getStringArrayList("selectedIds") ?: ArrayList()
        if (ids.isEmpty()) {
            CSToast.t(this, "empty")
            return
        }
        CSDialogStandard.with().clickDimiss().center()
            .title(rstr(if (lsnType == LsnType.SWIMCOACH) R.string.swimcoach_mber_update_coach_dialog_title else R.string.coach_mber_update_coach_dialog_title))
            .bleft(rstr(R.string.btn_cancel))
            .bright(rstr(R.string.btn_confirm)) { _, _, _ ->
                loading()
                coachPresenter?.removeResPool(
                    ids,
                    coach?.coachId,
                    coach?.coachName,
                    null,
                    lsnType
                )
            }.show(supportFragmentManager)
    }

    /**
     * return the selected order seller
     */
    private fun clickEventToggleOrderSeller(coach: POLSelectCoach?) {
        // Returns at once without a server call, and includes the avatar along with the id and
        // name.
        pairResult.first = coach?.coachId ?: ""
        pairResult.second = coach?.coachName ?: ""
        val intent = Intent().putExtra("selectedCoachName", pairResult.second ?: "")
            .putExtra("selectedCoachId", pairResult.first ?: "")
            .putExtra("selectedCoachAvatar", coach?.coachAvatar ?: "")
        setResult(
            RESULT_OK,
            intent
        )
        finish()
    }

    /**
     * select approver for ex-approval
     */
    private fun clickEventToggleExApprover() {
        val extras = intent.extras
        // Echoes the approver type back. The value is -1 only when the intent has no extras, since
        // Bundle.getInt yields 0 for a missing key.
        val approverType = extras?.getInt("selectedApproveType") ?: -1

        val approveList = ArrayList<ApprovalUserBean>()
        // Collects the flagged entries in datas order, turning null ids or names into empty
        // strings.
        datas.filter { t -> t.isSelected }.forEach { coach ->
            approveList.add(ApprovalUserBean(coach.coachId ?: "", coach.coachName ?: ""))
        }

        val intent = Intent()
            .putExtra("selectedApproveType", approverType)
            .putExtra("selectedApprovalUsr", approveList)

        setResult(
            RESULT_OK,
            intent
        )
        finish()
    }


    /**
     * select store for ex-approval
     */
    private fun clickEventSelectStore(coach: POLSelectCoach?) {
        // Entries here come from onMinePersStores, so coachId and coachName hold the store id and
        // store name.
        pairResult.first = coach?.coachId ?: ""
        pairResult.second = coach?.coachName ?: ""
        val intent = Intent().putExtra("storeId", pairResult.first ?: "").putExtra(
            "storeName", pairResult.second ?: ""
        )
        setResult(
            RESULT_OK,
            intent
        )
        finish()
    }


    /**
     * 1. member list manage for mship
     * 2. move member 2 coach pool
     */
    private fun clickEventMemberMshipAndResPool(coach: POLSelectCoach?) {
        // A null coach means the "all" row was chosen: the result carries the localised "all"
        // label and an empty id, so an empty result_ele_id marks that choice.
        pairResult.first = coach?.coachId ?: ""
        pairResult.second = coach?.coachName ?: ""

        //no selected item means "all"
        if (coach != null) setResult(
            RESULT_OK,
            Intent().putExtra("result_ele_content", coach?.coachName ?: "")
                .putExtra("result_ele_id", coach?.coachId ?: "")
        )
        else
            setResult(
                RESULT_OK,
                Intent().putExtra("result_ele_content", rstr(R.string.btn_all))
                    .putExtra("result_ele_id", "")
            )

        finish()
    }

    /***
     * push order coach list
     */
    override fun onCoachList(b: List<PushOrderCoachListBean>?) {
        // A null list only hides loading and leaves the current entries in place.
        loadingHide()
        if (null != b) {
            if (datas.isNotEmpty()) datas.clear()
            // Maps each coach to a POLSelectCoach with its id, name, avatar and sex.
            datas.addAll(b?.let { e -> e.map { m -> POLSelectCoach(coachId = m.id, coachName = m.name, coachAvatar = m.avatar, sex = m.sex) } }!!)

            adapter?.notifyDataSetChanged()

        }
    }


    /** staff list */
    override fun onStaffQuery(b: List<MberManagerClubLevelListBean>?) {
        loadingHide()
        if (null != b) {
            if (datas.isNotEmpty()) datas.clear()
            // Null ids or names carry through unchanged into coachId and coachName.
            datas.addAll(b?.let { e ->
                e.map { m ->
                    POLSelectCoach(
                        coachId = m.id,
                        coachName = m.name,
                        coachAvatar = m.avatar,
                        sex = m.sex
                    )
                }
            }!!)
            // An empty result becomes one entry built with -1; filtering by filterIds applies only
            // to non-empty results.
            if (datas.isEmpty()) datas.add(POLSelectCoach(-1))
            else {

                if (filterIds.isNotEmpty()) {
                    val myIterator = datas.iterator() //这种方式是安全的,它删除了当前的元素
                    while (myIterator.hasNext()) {
                        val coa: POLSelectCoach = myIterator.next()
                        if (filterIds.contains(coa.coachId))
                            myIterator.remove()
                    }
                }
            }

            // Restores the caller's earlier choice. In mode 1, an empty selected_id turns "all" on
            // and clears curSelected; otherwise curSelected becomes the first entry whose coachId
            // equals selected_id, or null if none match.
            val selectedId = intent.extras?.getString("selected_id") ?: ""
            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected =
                selectorMode == 1 && selectedId.isEmpty()
            if (selectorMode == 1 && selectedId.isEmpty()) adapter?.curSelected = null
            else {
                adapter?.curSelected = datas.firstOrNull { t -> t.coachId == selectedId }
            }

            // Flags each entry whose coachId matches a userId in the caller's selectedApprovalUsr,
            // so reopening the picker shows the earlier approvers as chosen.
            if (selectorMode == 2) {//ex_approval mutil select

                val selectedList =
                    intent.extras?.getParcelableArrayList<ApprovalUserBean>("selectedApprovalUsr")
                        ?: ArrayList()
                if (selectedList.isNotEmpty()) {
                    selectedList.forEach { user ->
                        datas.forEach { coach ->
                            if (user.userId == coach.coachId) coach.isSelected = true
                        }
                    }
                }

                CSLogger.e(this, "selectedList: $selectedList")
                CSLogger.e(this, "datas.isSelected.list: ${datas.filter { t -> t.isSelected }}")
            }

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 转移成功后回传所选人员
     */
    override fun onRemovedResPool(isActionResPool: Boolean, ids: ArrayList<String>) {
        // Both reassignment flows end here. The toast always shows, but the result is returned and
        // the screen closed only when isActionResPool is false.
        loadingHide()
        CSToast.t(this, R.string.final_toast_operate_success)
        if (!isActionResPool) {
            val intent = Intent().putExtra("selectedCoachName", pairResult.second ?: "")
                .putExtra("selectedCoachId", pairResult.first ?: "")
            setResult(
                RESULT_OK,
                intent
            )
            finish()
        }

    }




    /**
     * stores the user may access, for the ex_approval store filter
     */
    override fun onMinePersStores(d: List<UserPermissionsStores>?) {
        loadingHide()
        if (null != d) {
            // Each store maps to coachId and coachName only; an empty result becomes the single -1
            // entry, as in onStaffQuery.
            if (datas.isNotEmpty()) datas.clear()
            datas.addAll(
                d.map { e ->
                    POLSelectCoach(
                        coachId = e.id,
                        coachName = e.storeName
                    )
                }
            )
            if (datas.isEmpty()) datas.add(POLSelectCoach(-1))

            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Any load or reassignment failure hides loading and shows the exception message, keeping
     * datas and the current selection.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here and always reports RESULT_CANCELED, matching the title-bar click,
        // so a back press never returns a partial selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
