/*
 * Shows one tab of a paged member list and lets the user batch-select members for one of two
 * actions. instance() stores the filter values in the fragment arguments. preInitView copies them
 * into fields, and reload() maps them into the shared MemberManageList buffer that
 * presenter.memberListQuery sends. Answers come back through onMemberList or onFailed. The bottom
 * container built by extendBottomContainer is hidden until toggleBatchProcess enters selection
 * mode. Per-row selection state lives on the beans in datas, and the adapter's isRadioBtnShow flag
 * switches item clicks between selecting a row and opening its detail screen.
 */
package com.dorritix.gym.ui.work.mmanage

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MemberManagerFmListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSTextView

/**
 * Acts as the list view for MemberManagePresenter and as the receiver of resource-pool removal
 * results.
 */
class FragmentMberMgerMship : BaseLazyFragmentWithListWrapper(), IMemberManageListView, IRemoveMember2ResPool {

    companion object {
        /**
         * All filters travel in the arguments bundle under the keys that preInitView reads back.
         * For the int filters, -1 means "no filter": reload turns -1 into null in the buffer.
         */
        fun instance(
            mode: Int,
            filterStaffId: String?,
            isHavingDepoist: Int,
            isHavingValueCard: Int,
            crossStore: Int,
            expiryMember: Int,  //会籍到期
            notInStoreMember: Int,  //未到店
            followUpMember: Int,  //待跟进
        ): FragmentMberMgerMship {
            val fragment = FragmentMberMgerMship()
            Bundle().apply {
                putInt("tabMode", mode)
                putString("filterStaffId", filterStaffId)
                putInt("isHavingDepoist", isHavingDepoist)
                putInt("isHavingValueCard", isHavingValueCard)
                putInt("crossStore", crossStore)
                putInt("expiryMember", expiryMember)
                putInt("notInStoreMember", notInStoreMember)
                putInt("followUpMember", followUpMember)
            }.also {
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * Passed to reload. A value of -1 leaves buffer.type null, and any other value is sent as its
     * decimal string.
     */
    private var loadMode: Int = 0
    //******* 此处数据为prepare传过来的必要筛选参数 *********
    //筛选会员 userId（查询所选择的会籍顾问的会员）
    private var filterStaffId: String = ""

    /**
     * Set only by toggleBatchProcess. It picks the bottom button's label and style and what the
     * button does: hand off to the coach picker when true, remove from the resource pool when
     * false.
     */
    private var isUpdateMshipSeller: Boolean = false

    /**
     * Flipped by the adapter's filter button and mirrored into buffer.queryType, as 1 when true
     * and null when false.
     */
    internal var isFilterLast30Data = false

    private var isHavingDepoist: Int? = null

    private var isHavingValueCard: Int? = null

    /**
     * Starts at -1, which reload treats as "no cross-store filter".
     */
    private var crossStore: Int? = -1

    private var expiryMember: Int? = null  //会籍到期

    private var notInStoreMember: Int? = null //未到店

    private var followUpMember: Int? = null //待跟进

    //***************************************************

    override fun preInitView() {
        // Bundle.getInt returns 0 for a missing key, so the ?: fallbacks only take effect when
        // arguments itself is null.
        loadMode = arguments?.getInt("tabMode") ?: 0
        filterStaffId = arguments?.getString("filterStaffId") ?: ""
        isHavingDepoist = arguments?.getInt("isHavingDepoist") ?: 0
        isHavingValueCard = arguments?.getInt("isHavingValueCard") ?: 0
        crossStore = arguments?.getInt("crossStore") ?: -1
        expiryMember = arguments?.getInt("expiryMember") ?: -1
        notInStoreMember = arguments?.getInt("notInStoreMember") ?: -1
        followUpMember = arguments?.getInt("followUpMember") ?: -1
        // The buffer is filled from these fields before data() can send the first query, and the
        // presenter gets this fragment through attach.
        reload(loadMode)
        presenter.attach(this)
    }

    override fun data() {
        // Fetches only while isLoaded is false. onMemberList sets it to true, and reload and
        // setupFilterMenuStaffId clear it.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    /**
     * Builds two views. cs_tmp_block_view0 is the action button, and cs_tmp_block_view1 is the
     * cancel label placed to its left and centred on it vertically. Their start and end
     * constraints point at each other. The container starts GONE and only toggleRadio makes it
     * visible.
     */
    override fun extendBottomContainer(v: ConstraintLayout) {
        v.setBackgroundResource(R.drawable.shape_gradient_member_manager_btm_bg)
        v.setPadding(0, 0, 0, CSSysUtil.dp2px(v.context, 20f))
        // A clickable container consumes touches on its empty area instead of letting them pass to
        // the list underneath.
        v.isClickable = true
        CSTextView(v.context).apply {
            id = R.id.cs_tmp_block_view0
            // A width of 0 with start and end constraints makes the button fill the space between
            // the cancel label and the parent's end.
            val params = ConstraintLayout.LayoutParams(
                0,
                CSSysUtil.dp2px(requireContext(), 45f)
            )
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToEnd = R.id.cs_tmp_block_view1
            params.leftMargin = CSSysUtil.dp2px(v.context, 15f)
            params.rightMargin = CSSysUtil.dp2px(v.context, 14f)
            layoutParams = params
            stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
        }.also {
            v.addView(it)
        }
        CSTextView(v.context).apply {
            id = R.id.cs_tmp_block_view1
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToStart = R.id.cs_tmp_block_view0
            params.bottomToBottom = R.id.cs_tmp_block_view0
            params.topToTop = R.id.cs_tmp_block_view0
            params.leftMargin = CSSysUtil.dp2px(v.context, 16f)
            layoutParams = params
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
            // the icon's intrinsic size first.
            ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_cancel_radio, null).apply {
                this?.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            }.also {
                setCompoundDrawables(it, null, null, null)
            }
            compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 4f)
            textSize = 14f
            setTextColor(rcolor(R.color.grey_8d8b93))
            text = rstr(R.string.btn_cancel)
            // Leaving selection mode also clears every row's selection, as done in toggleRadio.
            setOnClickListener {
                toggleRadio(false)
            }
        }.also {
            v.addView(it)
        }
        v.visibility = View.GONE
    }

    /**
     * The one list shared with the adapter. onMemberList fills it, and the selection flags are
     * kept on its items. When it would be empty, it holds a single MemberManagerFmListBean(-1) row
     * instead.
     */
    private val datas by lazy {
        ArrayList<MemberManagerFmListBean>()
    }

    private val presenter by lazy {
        MemberManagePresenter()
    }

    override fun adapter() =
        object : MemberManagerFmListAdapter(requireContext(), datas) {
            // Toggles the last-30 filter and restyles the button. With the filter on and count 12,
            // the text is an icon, the result label, a red "(12)", two spaces and a red cancel
            // label. A count of 0 drops the "(12)" part.
            override fun clickFilterButton(btnView: CSTextView, count: Int) {
                isFilterLast30Data = !isFilterLast30Data
                buffer.queryType = if (isFilterLast30Data) 1 else null
                btnView.setTextColor(rcolor(R.color.grey_515151))
                if (isFilterLast30Data) {
                    val spannableStringBuilder = SpannableStringBuilder()
                    // The image span covers only index 0, so the second space stays as a gap
                    // between the icon and the text.
                    val span = SpannableString("  ")
                    span.setSpan(
                        CSImgVerticalCenterSpan(rdr(R.mipmap.icon_mmanage_filter_last30_enable)!!),
                        0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(span)
                    spannableStringBuilder.append(rstr(R.string.mmanage_fragment_filter_result))
                    if (count > 0) {
                        SpannableString("($count)")
                            .apply {
                                setSpan(
                                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            .also {
                                spannableStringBuilder.append(it)
                            }
                    }
                    spannableStringBuilder.append("  ")
                    SpannableString(rstr(R.string.btn_cancel))
                        .apply {
                            setSpan(
                                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        .also {
                            spannableStringBuilder.append(it)
                        }
                    btnView.text = spannableStringBuilder
                    btnView.setBackgroundResource(R.drawable.shape_corner15_solid_fff2f2_stroke1_f24c4c)
                } else {
                    btnView.text = rstr(R.string.mmanage_fragment_filter)
                    btnView.setBackgroundResource(R.drawable.shape_corner15_solid_fff2f2)
                }
                // Only count == -1 reloads the list from page 1. Other counts only restyle the
                // button.
                if (count == -1) {
                    loading()
                    onRefresh()
                }
            }

            // In selection mode, only rows with isEnableSelect can toggle, and the others show a
            // toast. Outside selection mode, the bean is cast to MemberListBean to open its detail
            // screen.
            override fun clickItemEvent(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {
                if (isRadioBtnShow) {
                    if (b.isEnableSelect) {
                        b.isSelected = !b.isSelected
                        // Redraws the rows and then refreshes the bottom button's label and
                        // enabled state.
                        notifyDataSetChanged()
                        countSelectedItem()
                    } else {
                        CSToast.t(requireContext(), rstr(R.string.final_tip_member_manage_exist_pool_mship))
                    }
                } else {
                    startActivity(
                        MemberDetailActivity.obtain(requireContext(), b as MemberListBean)
                    )
                }
            }
        }

    /**
     * Returns 0 whenever the bottom container is hidden, even if rows are still flagged. Example:
     * 3 rows selected in seller mode gives the pw_2 label plus "(3)" in primary style, while 0
     * selected disables the button and drops the count suffix.
     */
    internal fun countSelectedItem(): Int {
        if (mBottomContainer()?.isVisible == true) {
            val targetView by lazy {
                mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
            }
            val selectCount = datas.count { it.isSelected }
            if (selectCount > 0) {
                if (isUpdateMshipSeller) targetView?.stylePrimaryColorButton()
                else targetView?.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
            } else {
                targetView?.disable()
            }
            targetView?.text = SpannableString(
                "${
                    rstr(
                        if (isUpdateMshipSeller) R.string.mmanage_fragment_pw_2 else R.string.mmanage_fragment_pw_1
                    )
                }${
                    if (selectCount > 0) "($selectCount)" else ""
                }"
            )
            return selectCount
        } else {
            return 0
        }
    }

    /**
     * Showing only flips the adapter flag and the container, because toggleBatchProcess has
     * already set the per-row flags. Hiding resets every row to selectable and unselected, so the
     * next batch starts from nothing selected.
     */
    fun toggleRadio(isShow: Boolean) {
        if (mListView()?.adapter is MemberManagerFmListAdapter) {
            (mListView()?.adapter as MemberManagerFmListAdapter).isRadioBtnShow = isShow
        }
        mListView()?.adapter?.notifyDataSetChanged()
        mBottomContainer()?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (!isShow) {
            datas.forEach {
                it.isEnableSelect = true
                it.isSelected = false
            }
        }
    }

    /**
     * In seller mode every row is selectable. Otherwise only rows with a non-empty advisorId can
     * be chosen. Each call clears all selections, restyles the action button and binds a new click
     * listener to it. Selection mode is then entered only if it was not already showing.
     */
    fun toggleBatchProcess(isUpdateMshipSeller: Boolean) {
        datas.forEach {
            if (isUpdateMshipSeller) {
                it.isEnableSelect = true //会籍负责人无禁止失效会员
            } else {
                //移除资源池失效会员无法选择
                it.isEnableSelect = !TextUtils.isEmpty(it.advisorId)
            }
            it.isSelected = false
        }
        mListView()?.adapter?.notifyDataSetChanged()
        this.isUpdateMshipSeller = isUpdateMshipSeller
        mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)?.apply {
            if (isUpdateMshipSeller) {
                stylePrimaryColorButton()
                text = rstr(R.string.mmanage_fragment_pw_2)
            } else {
                stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
                text = rstr(R.string.mmanage_fragment_pw_1)
            }
        }?.also {
            val selectCount = datas.count { it.isSelected }
            // Selections were just cleared, so the button starts disabled until a row is picked.
            if (selectCount <= 0) it.disable()
        }?.setOnClickListener {
            // The count is recomputed at click time, and countSelectedItem reports 0 if the
            // container has been hidden.
            val count = countSelectedItem()
            if (count > 0) {
                // Takes a copy of the selected rows' platMemberId values before any later
                // toggleRadio call clears the flags.
                val stack = ArrayList<String>(datas.filter {
                    it.isSelected
                }.map {
                    it.platMemberId()
                })
                if (isUpdateMshipSeller) {
                    startActivity(
                        POSelectCoachActivity.obtain(
                            requireContext(),
                            TransitionConstants.POSelectCoachOrigin.TOGGLE_SELLER,
                            Bundle().also {
                                it.putStringArrayList("selectedIds", stack)
                            }
                        )
                    )
                    // Selection mode closes as soon as the coach picker is launched.
                    toggleRadio(false)
                } else {
                    CSDialogStandard
                        .with()
                        .clickDimiss()
                        .title(rstr(R.string.mmanage_fragment_maybe_take2_res_pool_dialog_title))
                        .bleft(rstr(R.string.btn_cancel))
                        .bright(rstr(R.string.btn_confirm)) { _, _, _ ->
                            //调用接口移除资源池
                            toggleRadio(false)
                            // The stack was built before the dialog opened, so clearing selections
                            // just above does not empty the ids sent. onRemovedResPool hides this
                            // loading state.
                            loading()
                            presenter.removeResPool(stack)
                        }
                        .show(childFragmentManager)
                }
            }
        }
        // If selection mode is already open, only the row flags and the button change.
        if (mBottomContainer()?.isVisible != true) {
            toggleRadio(true)
        }
    }

    override fun onRefresh() {
        if (mBottomContainer()?.isVisible == true) toggleRadio(false)
        // Back to page 1. onMemberList replaces the list on page 1 instead of appending to it.
        isLoadingMore = false
        curPage = 1
        buffer.pageNum = curPage
        presenter.memberListQuery(buffer)
        if (mBottomContainer()?.isGone != true) toggleRadio(false)
    }

    /**
     * Marks a request for page 2 or later, so onFailed knows to roll curPage back.
     */
    private var isLoadingMore = false

    /**
     * The page is advanced before sending. Example: a failed request for page 4 returns curPage to
     * 3 in onFailed, so the next load-more asks for page 4 again.
     */
    override fun onLoadMore() {
        isLoadingMore = true
        curPage++
        buffer.pageNum = curPage
        presenter.memberListQuery(buffer)
    }

    /**
     * 接口回调
     */
    override fun onFailed(e: Throwable, code: Int) {
        // Handles a failed request from any presenter call: it hides loading, ends the refresh or
        // load-more indicator and shows the error message.
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (isLoadingMore) {
            isLoadingMore = false
            // The > 1 guard keeps curPage from dropping below the first page.
            if (curPage > 1) curPage--
        }
        CSToast.t(requireContext(), e.message)
    }

    /**
     * On page 1 the list is replaced, and on later pages the new rows are appended. Example: 20
     * rows shown, then a refresh returns 10, leaving 10; a load-more of 5 then gives 15.
     */
    override fun onMemberList(b: ArrayList<MemberManagerFmListBean>, count: Int) {
        isLoadingMore = false
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        isLoaded = true
        if (isFilterLast30Data && count > 0) {
            //固定在第一个
            if (mListView()?.adapter is MemberManagerFmListAdapter) {
                mListView()?.findViewHolderForAdapterPosition(0)?.run {
                    itemView.findViewById<CSTextView>(R.id.block_mmf_filter_button).run {
                        ///TODO 固定的筛选提示
                    }
                }
            }
        }
        b?.let {
            if (curPage == 1 && datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(it)
            // An empty result leaves only the -1 placeholder row, so the adapter has one item to
            // render.
            if (datas.isEmpty()) {
                datas.add(MemberManagerFmListBean(-1))
            } else {
                // setNoMore receives the size of this page only, not the total number of rows.
                mListView()?.setNoMore(it.size)
            }
            mListView()?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * On success, the removed members stay in the list, but their advisorId is cleared by matching
     * each bean's id against the returned ids. Because of this, a later toggleBatchProcess(false)
     * makes those rows unselectable.
     */
    override fun onRemovedResPool(isActionResPool: Boolean, ids: ArrayList<String>) {
        loadingHide()
        if (isActionResPool) {
            datas.run {
                forEach {
                    ids.forEach { id ->
                        if (it.id == id) {
                            it.advisorId = null
                        }
                    }
                }
                if (isEmpty()) {
                    add(MemberManagerFmListBean(-1))
                }
            }
            mListView()?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the same instance the queries use, so changes made through it apply to the next
     * request.
     */
    override fun needBuffer() = buffer

    /**
     * Resetting isLoaded makes data() reload. The reload happens now if the fragment is prepared
     * and visible, otherwise on its next call. The id also goes into the arguments, which
     * preInitView reads when the tab's view is built later.
     */
    fun setupFilterMenuStaffId(filterStaffId: String) {
        this.filterStaffId = filterStaffId
        arguments?.putString("filterStaffId", filterStaffId)
        // The buffer is updated directly because reload is not called here. The field keeps the id
        // for any later reload.
        buffer.userId = filterStaffId
        isLoaded = false
        if (isFmPreparedAndVisible()) data()
    }

    /**
     * Only rewrites the buffer and clears isLoaded. The query itself is sent by data() or
     * onRefresh. Example: mode -1 gives a null type and mode 2 gives "2"; isHavingDepoist -1 gives
     * null, while 0 is sent as 0. userType is always 1.
     */
    fun reload(mode: Int) {
        isLoaded = false
        buffer.userId = filterStaffId
        buffer.type = if (mode == -1) null else mode.toString()
        buffer.userType = 1
        buffer.havingDepoist = if (isHavingDepoist == -1) null else isHavingDepoist
        buffer.havingValueCard = if (isHavingValueCard == -1) null else isHavingValueCard
        buffer.crossStore = if (crossStore != null && crossStore == -1) null else crossStore
        buffer.expiryMember = if (expiryMember != null && expiryMember == -1) null else expiryMember
        buffer.notInStoreMember = if (notInStoreMember != null && notInStoreMember == -1) null else notInStoreMember
        buffer.followUpMember = if (followUpMember != null && followUpMember == -1) null else followUpMember
    }

    /**
     * The single request object shared by reload (filters), the filter button (queryType), paging
     * (pageNum) and setupFilterMenuStaffId (userId).
     */
    private val buffer = MemberManageList()
}
