/*
 * Shows the members assigned to a coach or swim coach as a paged list, and lets the user select
 * several of them to give them another coach or move them to the public resource pool. The factory
 * packs filter flags into arguments, preInitView turns them into the MemberManageList query, and
 * onRefresh and onLoadMore send that query through MemberManagePresenter, whose results arrive in
 * onMemberList or onFailed. Batch mode is a bottom bar built in extendBottomContainer:
 * toggleBatchProcess picks the action and which rows may be selected, row taps update the count,
 * and toggleRadio closes the mode and clears selections.
 */
package com.dorritix.gym.ui.work.coach.mmanage

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.adapter.WorkCoachMberFmListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.IMemberManageListView
import com.dorritix.gym.ui.work.mmanage.IRemoveMember2ResPool
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSTextView

// 助教会员列表
class FragmentWorkCoachMember : BaseLazyFragmentWithListWrapper(), IMemberManageListView, IRemoveMember2ResPool {
    companion object {
        /**
         * Each argument key here must match the key read back in preInitView; the int filters use
         * -1 for no filter, 0 for no and 1 for yes, and a -1 becomes null in the query.
         */
        fun instance(mode: Int,
                     isStoreLevel:Boolean = false,
                     isHavingDepoist:Int , // 是否存在储值卡 -1不区分'0否'1是
                     isHavingValueCard:Int , // 是否存在计时卡 -1不区分'0否'1是
                     crossStore:Int , // 是否存在跨门店 -1不区分'0否'1是
                     expiryMember:Int , // 过期会员 -1不区分'0否'1是
                     expendCourse:Int, // 消次会员 -1不区分'0否'1是
                     followUpMember:Int, // 跟进会员 -1不区分'0否'1是
                     lsnType: LsnType,
                     notInStoreMember:Int = -1, // 不在场会员 -1不区分'0否'1是
                     topMargin : Int = 8
                     ): FragmentWorkCoachMember {
            return FragmentWorkCoachMember().apply {
                arguments = Bundle().apply {
                    putInt("tabMode",mode)
                    putBoolean("isStoreLevel",isStoreLevel)
                    putInt("isHavingDepoist",isHavingDepoist)
                    putInt("isHavingValueCard",isHavingValueCard)
                    putInt("crossStore",crossStore)
                    putInt("expiryMember",expiryMember)
                    putInt("expendCourse",expendCourse)
                    putInt("followUpMember",followUpMember)
                    // LsnType is stored as Serializable and read back with a safe cast that falls
                    // back to COACH.
                    putSerializable("lsnType",lsnType)
                    putInt("notInStoreMember",notInStoreMember)
                    putInt("topMargin",topMargin)
                }
            }
        }
    }

    // 列表
    private val datas = arrayListOf<MemberManagerFmListBean>()
    // 会员管理基础逻辑
    private val presenter = MemberManagePresenter()
    // 教练会员管理特殊操作
    private val coachPresenter = CoachMemberManagePresenter()
    // 视图
    private var loadMode = 0
    // 筛选参数
    private var isStoreLevel = false
    private var isHavingDepoist:Int? = null // 是否存在储值卡 -1不区分'0否'1是
    private var isHavingValueCard:Int? = null // 是否存在计时卡 -1不区分'0否'1是
    // 是否存在跨门店 -1不区分'0否'1是
    private var crossStore:Int? = -1
    private var expiryMember:Int? = null // 过期会员 -1不区分'0否'1是
    private var expendCourse:Int? = null // 消次会员 -1不区分'0否'1是
    private var followUpMember:Int? = null // 跟进会员 -1不区分'0否'1是


    // 批量操作是否为更新教练 (否则为移动到公共资源池)
    private var isUpdateCoach = false

    // 筛选条件
    private val buffer = MemberManageList()
    // 顶部偏移量
    private var contentTopMargin = 0


    /**
     * Chooses between the swim-coach and coach variants: the string resources, the query's
     * userType, and which instructor id decides selectability and is cleared after a pool move.
     */
    private var curLsnType:LsnType = LsnType.COACH
    override fun preInitView() {
        this.also {
            presenter.attach(it)
            coachPresenter.attach(it)
        }
        // 部分数值需要从外面导入
        // 视图
        loadMode = arguments?.getInt("tabMode") ?: 0
        isStoreLevel = arguments?.getBoolean("isStoreLevel") ?: false
        // Bundle.getInt already returns 0 for a missing key, so these elvis fallbacks only apply
        // when there are no arguments at all.
        isHavingDepoist = arguments?.getInt("isHavingDepoist") ?: 0
        isHavingValueCard = arguments?.getInt("isHavingValueCard") ?: 0
        crossStore = arguments?.getInt("crossStore") ?: -1
        expiryMember = arguments?.getInt("expiryMember") ?: -1
        expendCourse = arguments?.getInt("expendCourse") ?: -1
        followUpMember = arguments?.getInt("followUpMember") ?: -1
        val imembers = arguments?.getInt("notInStoreMember") ?: -1 // 不在场会员 -1不区分'0否'1是
        contentTopMargin = arguments?.getInt("topMargin") ?: 0

        this.curLsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH

        buffer.also {
            // Tab mode -1 drops both userType and type from the query; otherwise userType is 4 for
            // swim-coach lists and 2 for coach lists, and type is the mode as text, e.g. mode 3
            // gives type "3".
            it.userType = if(loadMode == -1) null else if(isSwimCoachMember()) 4 else 2
            it.type = if(loadMode == -1) null else "$loadMode"
            // Each -1 flag becomes null so the query leaves that filter out, while 0 and 1 are
            // sent as given.
            it.havingDepoist = isHavingDepoist.let {
                if(it == -1) null else it
            }
            it.havingValueCard = isHavingValueCard.let {
                if(it == -1) null else it
            }
            it.crossStore = crossStore.let {
                if(it == -1) null else it
            }
            it.expiryMember = expiryMember.let {
                if(it == -1) null else it
            }
            it.expendCourse = expendCourse.let {
                if(it == -1) null else it
            }
            it.followUpMember = followUpMember.let {
                if(it == -1) null else it
            }
            it.notInStoreMember = (if(imembers == -1) null else (imembers))
        }
    }

    override fun data() {
        // Loads only on the first visit, because isLoaded is set in onMemberList; after a failed
        // first load it stays false, so the next visit tries again.
        if(!isLoaded){
            loading()
            onRefresh()
        }
    }


    // 底部容器的扩展视图
    override fun extendBottomContainer(v: ConstraintLayout) {
        v.apply {
            setBackgroundResource(R.drawable.shape_gradient_member_manager_btm_bg)
            setPadding(0,0,0,
                CSSysUtil.dp2px(this.context,20f))
            // Being clickable, the bar takes touches in its own area so they do not reach the list
            // rows behind it.
            isClickable = true

            // block0 is the action button; width 0 lets it fill the space between the cancel label
            // and the parent's end, and countSelectedItem and toggleBatchProcess find it by this
            // id.
            val block0 = CSTextView(this.context).apply {
                id = R.id.cs_tmp_block_view0
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    CSSysUtil.dp2px(requireContext(),45f)
                ).apply {
                    topToTop = 0
                    endToEnd = 0
                    startToEnd = R.id.cs_tmp_block_view1
                    leftMargin = CSSysUtil.dp2px(v.context,15f)
                    rightMargin = CSSysUtil.dp2px(v.context,14f)
                }
            }
            // block1 is the cancel label, sized to its content and centred vertically on block0;
            // tapping it leaves batch mode.
            val block1 = CSTextView(this.context).apply {
                id = R.id.cs_tmp_block_view1
                layoutParams = ConstraintLayout.LayoutParams(
                    -2,-2
                ).apply {
                    startToStart = 0
                    endToStart = R.id.cs_tmp_block_view0
                    bottomToBottom = R.id.cs_tmp_block_view0
                    topToTop = R.id.cs_tmp_block_view0
                    leftMargin = CSSysUtil.dp2px(v.context,16f)
                }
                val drawable = ResourcesCompat.getDrawable(this@FragmentWorkCoachMember.resources, R.mipmap.icon_member_manage_cancel_radio, null)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                setCompoundDrawables(drawable, null, null, null)
                compoundDrawablePadding = CSSysUtil.dp2px(requireContext(),4f)
                textSize = 14f
                setTextColor(rcolor(R.color.grey_8d8b93))
                text = rstr(R.string.btn_cancel)
                setOnClickListener {
                    toggleRadio(false)
                }
            }

            addView(block0)
            addView(block1)

            // The bar starts hidden, and its visibility is the batch-mode state that
            // countSelectedItem, toggleBatchProcess and onRefresh check.
            visibility = View.GONE
        }
    }

    // 会员列表适配器
    override fun adapter(): BaseRecyclerViewAdapter {
        // The adapter works on the same datas list, so every change to it shows after
        // notifyDataSetChanged.
        return object :WorkCoachMberFmListAdapter(requireContext(),datas,curLsnType,contentTopMargin){
            override fun clickItemEvent(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {
                // In batch mode a tap flips selection only on selectable rows and then refreshes
                // the button count; rows barred by the pool action show a toast instead.
                if(isRadioBtnShow) { // 当前是批量操作界面
                    if(b.isEnableSelect) {
                        b.isSelected = !b.isSelected
                        notifyDataSetChanged()
                        countSelectedItem()
                    } else {
                        CSToast.t(
                            requireContext(),
                            rstr(
                                if(isSwimCoachMember()) R.string.final_tip_member_manage_exist_pool_swimcoach
                                else R.string.final_tip_member_manage_exist_pool_coach
                            )
                        )
                    }

                } else {
                    // Outside batch mode the row opens member detail, with the bean cast to
                    // MemberListBean for that screen.
                    startActivity(
                        MemberDetailActivity.obtain(
                            requireContext(),
                            b as MemberListBean
                        )
                    )
                }
            }
        }
    }

    // 计算选中条目个数
    internal fun countSelectedItem() : Int {
        // A hidden bar means batch mode is off, so it returns 0 and leaves the button alone.
        if(mBottomContainer()?.visibility != View.VISIBLE) return 0
        val block = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
        val count = datas.count { it.isSelected }
        if(count > 0) {
            // Any selection enables the button, red for the pool action; no selection disables it.
            if(isUpdateCoach) block?.stylePrimaryColorButton()
            else block?.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
        } else {
            block?.disable()
        }
        // The label gets the count as a suffix, e.g. three selected rows give the base text
        // followed by (3); with none it is the base text alone.
        block?.text = if(isSwimCoachMember()) {
                SpannableString(
                    rstr(
                        if(isUpdateCoach) R.string.swimcoach_mber_menu_update_coach else R.string.swimcoach_mber_menu_batch_res_pool
                    ) + if(count>0) "($count)" else ""
                )
            } else {
                SpannableString(
                    rstr(
                        if(isUpdateCoach) R.string.coach_mber_menu_update_coach else R.string.coach_mber_menu_batch_res_pool
                    ) + if(count>0) "($count)" else ""
                )
            }
        return count
    }

    // 开关单选
    fun toggleRadio(isShow:Boolean) {
        (mListView()?.adapter as? WorkCoachMberFmListAdapter)?.isRadioBtnShow = isShow

        // Closing resets every row to selectable and unselected so the next batch action starts
        // clean; opening changes no row flags.
        if(!isShow) {
            datas.forEach {
                it.isEnableSelect = true
                it.isSelected = false
            }
        }
        mListView()?.adapter?.notifyDataSetChanged()
        mBottomContainer()?.visibility = if(!isShow) View.GONE else View.VISIBLE
    }

    // 次选批量操作
    fun toggleBatchProcess(isUpdateCoach:Boolean) {
        datas.forEach {
            if(isUpdateCoach) it.isEnableSelect = true
            else {
                // Update coach allows every row; the pool action allows only rows whose instructor
                // id for this lesson type, swim or track, is not empty.
                it.isEnableSelect = if(curLsnType == LsnType.SWIMCOACH) !TextUtils.isEmpty(it.swimInstructorId)
                else !TextUtils.isEmpty(it.trackInstructorId)
            }
            it.isSelected = false
        }
        mListView()?.adapter?.notifyDataSetChanged()
        // Stored for countSelectedItem, which picks the button style and text from it.
        this.isUpdateCoach = isUpdateCoach
        val btn = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
        if(isUpdateCoach) {
            btn?.stylePrimaryColorButton()
            btn?.text = rstr(
                if(isSwimCoachMember()) R.string.swimcoach_mber_menu_update_coach
                else R.string.coach_mber_menu_update_coach
            )
        } else {
            btn?.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
            btn?.text = rstr(
                if(isSwimCoachMember()) R.string.swimcoach_mber_menu_batch_res_pool
                else R.string.coach_mber_menu_batch_res_pool
            )
        }
        // Selections were just cleared above, so the button starts disabled until a row is picked.
        val psize = datas.count { it.isSelected }
        if(psize <= 0) btn?.disable()
        btn?.setOnClickListener {
            // Re-counting here also restyles the button, and a tap with nothing selected does
            // nothing.
            if(countSelectedItem()<=0) return@setOnClickListener
            // The ids are copied before toggleRadio(false) clears isSelected, so the picker or
            // presenter still gets them.
            val selectedList = arrayListOf<String>().let { list ->
                list.addAll(datas.filter { it.isSelected }.map { it.platMemberId() })
                list
            }
            if(isUpdateCoach) { // 批量更新教练
                startActivity(
                    POSelectCoachActivity.obtain(
                        requireContext(),
                        if(isSwimCoachMember()) TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH
                        else TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH,
                        extra = Bundle().let {
                            // The coach picker receives the platform member ids under the key
                            // selectedIds.
                            it.putStringArrayList("selectedIds",selectedList)
                            it
                        }
                    )
                )
                // Batch mode closes as soon as the picker is started.
                toggleRadio(false)
            } else { // 批量移动到公共资源池
                CSDialogStandard.with()
                        .clickDimiss()
                        .title(rstr(
                            if(isSwimCoachMember()) R.string.swimcoach_mber_batch_respool_dialog_title
                            else R.string.coach_mber_batch_respool_dialog_title
                        ))
                    .bleft(rstr(R.string.btn_cancel))
                        .bright(rstr(R.string.btn_confirm)) { dialog, view, data ->
                            toggleRadio(false)
                            // The loading view shown here is hidden again in onRemovedResPool or
                            // onFailed.
                            loading()

                            coachPresenter.removeResPool(selectedList, lsnType = curLsnType)
                        }
                        .show(childFragmentManager)
            }
        }

        // Opens batch mode only when the bar is hidden, so switching actions while it is open
        // keeps the bar and the new row flags.
        if(mBottomContainer()?.visibility != View.VISIBLE) toggleRadio(true)
    }


    // 刷新
    override fun onRefresh() {
        // A refresh resets paging to page 1, so onMemberList replaces the list instead of
        // appending to it.
        isLoadingMore = false
        curPage = 1
        buffer.pageNum = curPage
        // Store-level lists send an empty userId; otherwise the current business user's id is
        // sent.
        buffer.userId = if(isStoreLevel) "" else CSLocalRepo.userIdBusi()
        presenter.memberListQuery(buffer)

        // 刷新时关闭批量选择
        if(mBottomContainer()?.visibility != View.GONE) toggleRadio(false)
    }

    /**
     * True only while a load-more is in flight, so onFailed knows whether to step curPage back.
     */
    private var isLoadingMore = false

    // 加载更多
    override fun onLoadMore() {
        isLoadingMore = true
        // The page is advanced before the response; a failed load-more rolls it back, e.g. page 3
        // failing returns curPage to 2.
        curPage += 1
        buffer.pageNum = curPage
        buffer.userId = if(isStoreLevel) "" else CSLocalRepo.userIdBusi()
        presenter.memberListQuery(buffer)
    }

    // 加载失败
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // 更新刷新视图
        actionRefreshCompleted(curPage,mListView())
        // Only a failed load-more steps back; the coach presenter's failures land here too.
        if(isLoadingMore){
            isLoadingMore = false
            // The curPage > 1 check keeps the page from dropping below the first.
            if(curPage > 1) curPage--
        }
    }

    override fun onMemberList(b: ArrayList<MemberManagerFmListBean>, count: Int) {
        isLoadingMore = false
        loadingHide()
        // 更新刷新视图
        actionRefreshCompleted(curPage,mListView())
        // Marks the first load done so data() will not load again.
        isLoaded = true

        // Page 1 replaces the list; later pages are appended.
        if (curPage == 1) datas.clear()

        datas.addAll(b)

        // 空数据时添加占位条目
        if(datas.isEmpty())
            // With nothing to show, one bean built with -1 is added; otherwise the size of the
            // page just received goes to setNoMore.
            datas.add(MemberManagerFmListBean(-1))
        else mListView()?.setNoMore(b.size)

        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Result of removeResPool; the ids are the ones the dialog sent.
     */
    override fun onRemovedResPool(isActionResPool: Boolean,ids:ArrayList<String>) {
        loadingHide()
        // 移动成功
        if(isActionResPool) {
            // Moved members stay in the list with this list's coach id cleared, so the pool action
            // will not let them be selected again.
            datas.forEach { member ->
                ids.forEach {
                    // Each returned id is compared with member.id, and only the instructor id for
                    // the current lesson type is cleared; the other one is kept.
                    if(member.id == it) {
                        if(curLsnType == LsnType.SWIMCOACH) member.swimInstructorId = null
                        else member.trackInstructorId = null
                    }
                }
            }
            if(datas.isEmpty()) datas.add(MemberManagerFmListBean(-1))
            mListView()?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the same MemberManageList that onRefresh and onLoadMore send, so whatever is set on
     * it applies to the next query.
     */
    override fun needBuffer(): Any {
        return buffer
    }

    /**
     * True only for SWIMCOACH; any other LsnType gets the coach strings and userType 2.
     */
    internal fun isSwimCoachMember() : Boolean = (curLsnType == LsnType.SWIMCOACH)
}
