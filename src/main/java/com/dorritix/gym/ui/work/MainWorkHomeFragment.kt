/*
 * Runs the work tab: a title bar, the to-do and follow header entries, a vertical list of function
 * groups, a rotating badge on the member-query entry and a first-use guide for the LDD role.
 * data() builds the title bar and content only while isLoaded is false. It then restarts the
 * badge, refreshes the unread style and asks PushOrderPresenter for approval counts, which come
 * back through onEACenter. onResume and onHiddenChanged repeat the count request and the role
 * check. A role change with isChange true stores the new permissions and clears isLoaded, so
 * data() rebuilds everything. groupData, isLoaded, badgeMQViewFlipper and isLaunchedGuide are the
 * state shared across these calls.
 */
package com.dorritix.gym.ui.work

import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseMainHomeFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.Role
import com.dorritix.gym.bean.common.UserRoleV2
import com.dorritix.gym.bean.work.MainWorkFuncGroup
import com.dorritix.gym.bean.work.busi.WACenterListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.work.comm.ICheckUserRoleV2Change
import com.dorritix.gym.ui.work.follow.today.TodayFollowActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IExApproveCenter
import com.dorritix.gym.ui.work.todo.MainWorkTodoFollowListActivity
import com.dorritix.gym.ui.work.todo.MainWorkTodoListActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSTextView

class MainWorkHomeFragment : BaseMainHomeFragment(), IExApproveCenter, ICheckUserRoleV2Change {

    override fun layoutResId(): Int {
        return R.layout.fragment_main_work_home
    }

    companion object {
        /**
         * Arguments are set to Bundle.EMPTY, a shared immutable instance, so no values can be put
         * into this fragment's arguments.
         */
        fun instance(): MainWorkHomeFragment {
            val fragment = MainWorkHomeFragment()
            val bundle = Bundle.EMPTY
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This same list instance is handed to MainWorkFuncGroupAdapter. setupContentFunc clears and
     * refills it in place, and executeNewbieGuide reads its first group to find the member-query
     * entry.
     */
    private val groupData = arrayListOf<MainWorkFuncGroup>()
    /**
     * Its exApproveCenter request is answered through onEACenter, which this fragment implements
     * as IExApproveCenter.
     */
    private val todoListPresenter = PushOrderPresenter()
    private val commonPresenter = CommonPresenter()

    /**
     * Attaches both presenters to this fragment, so the requests later issued from data(),
     * onResume and onHiddenChanged have a view to report to.
     */
    override fun initView() {
        todoListPresenter.attach(this)
        commonPresenter.attach(this)
        // 统计
        CSAnalysis.event("ldd_event_tab_work")
    }

    /**
     * Set to true only inside the setupTitleBar callback. reloading and onCheckUserRoleV2Change
     * (with isChange true) reset it to force a full rebuild on the next data().
     */
    private var isLoaded = false

    //  会员查询角标轮播
    private var badgeMQViewFlipper: ViewFlipper? = null

    /**
     * The status bar is recolored on every call. The title bar and content are built once per
     * isLoaded cycle: if the setupTitleBar callback never runs, isLoaded stays false and the next
     * data() tries again.
     */
    override fun data() {
        CSLogger.e("[${javaClass.simpleName}}] data")
        CSSysUtil.statusBarColor(hostActivity, rcolor(R.color.color_white), 0, true)
        if (!isLoaded) {
            setupTitleBar(
                    requireView().findViewById(R.id.fmwh_titlebar_club_logo),
                    requireView().findViewById(R.id.fmwh_titlebar_title),
                    requireView().findViewById(R.id.fmwh_titlebar_message_box)) {
                setupContentFunc()
                setupTodoBar()
                isLoaded = true
            }
        }

        // Restarts the badge rotation that onInvisible stopped.
        badgeMQViewFlipper?.apply {
            if (!isFlipping) {
                startFlipping()
            }
        }

        setupUnreadCountStyle(requireView().findViewById(R.id.fmwh_titlebar_message_unread))

        // Approval counts are requested on every data() call, so the to-do badge in onEACenter
        // stays current.
        todoListPresenter.exApproveCenter()
    }

    override fun onResume() {
        super.onResume()
        CSLogger.e(this, "user.role onResume")
        // Refreshes counts and role only once isPrepared() holds, so calls made before the view is
        // ready do nothing.
        if (isPrepared()) {
            todoListPresenter.exApproveCenter()
            commonPresenter.checkUserRoleInfo()
        }
    }

    /**
     * When fragments are switched with show and hide, onResume does not run on re-show, so this
     * repeats the same refresh whenever the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        CSLogger.e(this, "user.role onHiddenChanged: $hidden")
        if (!hidden && isPrepared()) {
            todoListPresenter.exApproveCenter()
            commonPresenter.checkUserRoleInfo()
        }
    }

    /**
     * Pauses the badge animation while the tab is not visible. data() restarts it.
     */
    override fun onInvisible() {
        badgeMQViewFlipper?.apply {
            if (isFlipping) {
                stopFlipping()
            }
        }
    }

    /**
     * Wires three header entries. The to-do list and the follow list first call
     * Constants.resetCurClickWorkFunc(); today's follow entry does not.
     */
    private fun setupTodoBar() {
        requireView().findViewById<ConstraintLayout>(R.id.fmwh_header_btn_todo_container).setOnClickListener {
            Constants.resetCurClickWorkFunc()
            startActivity(MainWorkTodoListActivity.obtian(requireContext()))

        }
        requireView().findViewById<ConstraintLayout>(R.id.fmwh_header_follow_container).setOnClickListener {
            startActivity(TodayFollowActivity.obtain(requireContext()))

        }
        requireView().findViewById<ConstraintLayout>(R.id.fmwh_header_follow_view).setOnClickListener {
            Constants.resetCurClickWorkFunc()
            startActivity(MainWorkTodoFollowListActivity.obtian(requireContext()))

        }
        // This hides the to-do container (a different id from the clickable to-do button) only
        // when the stored role is Role.PLAN_B.
        requireView().findViewById<ConstraintLayout>(R.id.fmwh_header_todo_container).visibility = if (Role.PLAN_B == CSLocalRepo.role()) View.GONE else View.VISIBLE
    }

    /**
     * Rebuilds the function list from Constants data for the current role. It then posts two
     * things: placing the member-query badge, and (through executeNewbieGuide) the guide overlay.
     * Both must run after layout so that the view holders exist.
     */
    private fun setupContentFunc() {
        requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).layoutManager = LinearLayoutManager(hostActivity)
        // The list is cleared in place because the adapter holds this same instance.
        if (groupData.isNotEmpty()) {
            groupData.clear()
        }

        val dataSource = arrayListOf<MainWorkFuncGroup>()

        // An LDD user who has not yet completed the guide gets the guide's group data instead of
        // the normal data.
        if (Role.LDD == CSLocalRepo.role() && !CSLocalRepo.isCrossGuide()) {
            dataSource.addAll(Constants.obtainMainWorkHomeFuncGroupData4Guide(requireContext()))
        } else {
            dataSource.addAll(Constants.obtainMainWorkHomeFuncGroupData(requireContext()))
        }

        // 检测所有分组下边是否有子项
        var allChildCount = 0
        // Sums the children of all groups, counting a null childList as 0. Example: groups of size
        // 0, null and 0 give 0, which triggers the placeholder branch below.
        dataSource.forEach { group ->
            allChildCount += group.childList?.size ?: 0
        }

        // With no children at all, one MainWorkFuncGroup(-1) replaces the groups, so the list
        // shows a single entry instead of empty cards.
        if (allChildCount <= 0) {
            groupData.add(MainWorkFuncGroup(-1))
        } else {
            groupData.addAll(dataSource)
        }

        // The span of 4 matches the four-column GridLayoutManager in the adapter. This one
        // decoration is shared by every group's inner grid.
        val decoration = GridSpaceItemDecoration(4, CSSysUtil.dp2px(requireContext(), 20f),
            CSSysUtil.dp2px(requireContext(), 22f)
        )
        requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).isFocusable = false
        requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).adapter = MainWorkFuncGroupAdapter(this, decoration,
            requireActivity(),
            groupData)

        // Posted so it runs after the list has laid out. Before layout,
        // findViewHolderForAdapterPosition returns null and no cell could be found.
        requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list)?.post {
            // Without the member-query permission, no badge is created and badgeMQViewFlipper
            // stays null.
            if (!Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_MEMBER_QUERY)) {
                return@post
            }

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list)


            val groupViewHolder = recyclerView?.findViewHolderForAdapterPosition(0)

            val childList = groupViewHolder?.itemView?.findViewById<RecyclerView>(R.id.item_mwhfg_func_group)
            // Only the first group is searched. An absent entry yields -1, which ends the block.
            val mQueryPosition = dataSource[0].childList?.indexOfFirst { it.funcId == PermissionConstants.MAIN_WORK_MEMBER_QUERY }
                    ?: -1

            if (mQueryPosition == -1) {
                return@post
            }

            // If the inner grid has not laid out that cell, child is null and the position below
            // falls back to 0.
            val child = childList?.findViewHolderForAdapterPosition(mQueryPosition)?.itemView


            badgeMQViewFlipper = ViewFlipper(requireContext())
            badgeMQViewFlipper?.layoutParams = ViewGroup.MarginLayoutParams(CSSysUtil.dp2px(requireContext(), 33f),
                    CSSysUtil.dp2px(requireContext(), 16f))

            // The badge sits 14dp left of the cell's right edge and 40dp below its top, both taken
            // relative to the cell's grid. Example at density 2: right 300, top 0 gives x = 300 −
            // 28 = 272 and y = 0 + 80 = 80.
            badgeMQViewFlipper?.x = (child?.right ?: 0).toFloat() - CSSysUtil.dp2px(requireContext(), 14f)
            badgeMQViewFlipper?.y = (child?.top ?: 0).toFloat() + CSSysUtil.dp2px(requireContext(), 40f)

            badgeMQViewFlipper?.setBackgroundResource(R.drawable.shape_main_work_home_member_query_badge)
            // Each label shows for 1400 ms before flipping to the next.
            badgeMQViewFlipper?.flipInterval = 1400
            badgeMQViewFlipper?.setInAnimation(requireContext(), R.anim.anim_in_label_dr)
            badgeMQViewFlipper?.setOutAnimation(requireContext(), R.anim.anim_out_label_dr)

            val badgeList = arrayOf(
                rstr(R.string.main_work_group_op_child_0_badge0),
                rstr(R.string.main_work_group_op_child_0_badge1)
            )

            // Adds one centred 10sp white label per string, each sharing the flipper's 33×16dp
            // layout params.
            badgeList.forEach {
                val tv = CSTextView(requireContext())
                tv.layoutParams = badgeMQViewFlipper?.layoutParams
                tv.gravity = Gravity.CENTER
                tv.textSize = 10f
                tv.text = it
                tv.setTextColor(rcolor(R.color.color_white))
                badgeMQViewFlipper?.addView(tv)

            }

            badgeMQViewFlipper?.startFlipping()

            // The badge is added only when the group card's root is a RelativeLayout, where the x
            // and y set above act as offsets inside that card.
            if (groupViewHolder?.itemView is RelativeLayout) {
                (groupViewHolder?.itemView as RelativeLayout).addView(badgeMQViewFlipper)
            }
        }

        // Called on every content rebuild. The guards inside executeNewbieGuide keep the guide to
        // one launch.
        executeNewbieGuide()
    }

    /**
     * Forces a full rebuild and selects store index 0. data() runs now only if the view is
     * prepared; otherwise the cleared isLoaded waits for the next data() call.
     */
    override fun reloading() {
        isLoaded = false
        setIndexSelectedStore(0)
        if (isPrepared()) {
            data()
        }
    }

    /**
     * The badge view is restyled only while the fragment is prepared and visible.
     */
    override fun unreadCount(count: Int) {
        super.unreadCount(count)
        if (isFmPreparedAndVisible()) {
            setupUnreadCountStyle(requireView().findViewById(R.id.fmwh_titlebar_message_unread))
        }
    }

    /**
     * Uses the num of the first entry with status 0. A null list, no such entry, or num ≤ 0 hides
     * the badge. Examples: 150 shows "99+" and 7 shows "7".
     */
    override fun onEACenter(r: List<WACenterListBean>?) {
        val curSum = r?.firstOrNull { it?.status == 0 }?.num ?: 0

        if (curSum > 0) {
            requireView().findViewById<CSTextView>(R.id.fmwh_header_todo_unread_count).visibility = View.VISIBLE
            requireView().findViewById<CSTextView>(R.id.fmwh_header_todo_unread_count).text = if (curSum > 99) SpannableString(
                "99+")
            else
                SpannableString(curSum.toString())

        } else requireView().findViewById<CSTextView>(R.id.fmwh_header_todo_unread_count).visibility = View.GONE
    }

    /**
     * A non-null result with isChange true stores the permissions comma-joined (an empty string
     * when null) and reruns the full data(). A null result or no change only rebuilds the function
     * list, not the title bar.
     */
    override fun onCheckUserRoleV2Change(b: UserRoleV2?) {
        if (b != null && b.isChange == true) {
            CSLocalRepo.put("sp.key_permissions", b.permission?.joinToString(",") ?: "")
            isLoaded = false
            if (isPrepared()) {
                data()
            }
        } else {
            setupContentFunc()
        }
    }

    /**
     * Failures are shown as a toast with the exception's message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
    }

    /**
     * Set once per fragment instance and never reset, not even by reloading, so the guide is
     * launched at most once per instance.
     */
    private var isLaunchedGuide: Boolean = false

    //  新手引导
    private fun executeNewbieGuide() {

        // Only the LDD role qualifies, only until the guide has been crossed, and only on the
        // first call.
        if (Role.LDD != CSLocalRepo.role()) {
            return
        }

        if (CSLocalRepo.isCrossGuide()) {
            return
        }

        if (isLaunchedGuide) {
            return
        }
        isLaunchedGuide = true

        // Posted so that screen positions are read after layout.
        requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).post {

            // The highlight rectangle for the bottom navigation item at index 1 comes from the
            // parent activity.
            val rectCont = parentActivity()?.highlightNaviIndex(1)

            val groupViewHolderPosition = 0
            val groupViewHolder = requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).findViewHolderForAdapterPosition(groupViewHolderPosition)?.itemView
            // One buffer is reused for the on-screen position of every highlighted view, so each
            // RectF must be built right after its getLocationOnScreen call.
            val groupLocation4Container = intArrayOf(0, 0)
            groupViewHolder?.getLocationOnScreen(groupLocation4Container)


            // Converts the first group's screen rectangle to coordinates below the status bar. It
            // is inset 10dp on both sides, raised 10dp at the top and pulled in 6dp at the bottom.
            // Example at density 2 with a 60px status bar, position (0,300), width 1080 and height
            // 400: the rectangle is 20, 220, 1060, 628.
            val rectGroupView = RectF(groupLocation4Container[0].toFloat() + CSSysUtil.dp2px(requireContext(), 10f),
                groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) - CSSysUtil.dp2px(requireContext(), 10f),
                    groupLocation4Container[0].toFloat() + (groupViewHolder?.width ?: 0) - CSSysUtil.dp2px(requireContext(), 10f),
                    groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) + (groupViewHolder?.height
                            ?: 0) - CSSysUtil.dp2px(requireContext(), 6f))

            val _rv = groupViewHolder?.findViewById<RecyclerView>(R.id.item_mwhfg_func_group)
            // Position of the member-query entry in the first group. At -1, rectRv stays 0,0,0,0.
            val _rvPosition = groupData[0].childList?.indexOfFirst { it.funcId == PermissionConstants.MAIN_WORK_MEMBER_QUERY }
                    ?: -1
            val rectRv = RectF()
            // The member-query highlight is a fixed square 105dp on each side.
            val BTN_WIDTH = CSSysUtil.dp2px(requireContext(), 105f)
            if (_rvPosition != -1) {
                val _rvChild = _rv?.findViewHolderForAdapterPosition(_rvPosition)?.itemView
                _rvChild?.getLocationOnScreen(groupLocation4Container)
                // The square starts 5dp left of and 15dp above the cell. Example at density 2 with
                // a 60px status bar and the cell at (100,500): the square is 90, 410, 300, 620.
                rectRv.set(groupLocation4Container[0].toFloat() - CSSysUtil.dp2px(requireContext(), 5f),
                        groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) - CSSysUtil.dp2px(requireContext(),
                            15f),
                        groupLocation4Container[0].toFloat() + BTN_WIDTH - CSSysUtil.dp2px(requireContext(), 5f),
                        groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) + BTN_WIDTH - CSSysUtil.dp2px(requireContext(), 15f))
            }

            val groupSpeicalViewHolderPosition = 1
            // The second group's screen position is combined with the first group's width and
            // height to build the third page's highlight.
            val groupSpeicalViewHolder = requireView().findViewById<RecyclerView>(R.id.fmwh_func_content_list).findViewHolderForAdapterPosition(groupSpeicalViewHolderPosition)?.itemView
            groupSpeicalViewHolder?.getLocationOnScreen(groupLocation4Container)
            val rectGroupViewSpecial = RectF(groupLocation4Container[0].toFloat() + CSSysUtil.dp2px(requireContext(), 10f),
                groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) - CSSysUtil.dp2px(requireContext(), 10f),
                    groupLocation4Container[0].toFloat() + (groupViewHolder?.width ?: 0) - CSSysUtil.dp2px(requireContext(), 10f),
                    groupLocation4Container[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) + (groupViewHolder?.height
                            ?: 0) - CSSysUtil.dp2px(requireContext(), 6f))


            // The guide is labelled with the class name and alwaysShow(false), so the library
            // shows it only once per label. The pages are numbered 2/5 and 3/5 here, and 4/5 in
            // NewbieGuideStepGuide.
            NewbieGuide
                .with(this)
                .setLabel(javaClass.simpleName)
                .alwaysShow(false)
                //  第一步
                .addGuidePage(GuidePage.newInstance().addHighLight(RectF(rectCont), HighLight.Shape.ROUND_RECTANGLE,
                    CSSysUtil.dp2px(requireContext(), 10f))
                    .addHighLight(rectGroupView, HighLight.Shape.ROUND_RECTANGLE, CSSysUtil.dp2px(requireContext(), 10f))
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.tmp_newbie_guide_page1)
                    .setOnLayoutInflatedListener { view, controller ->
                        view.findViewById<View>(R.id.fm_nb_g_page1_arrow_t).apply {
                            val lp = layoutParams as ViewGroup.MarginLayoutParams
                            // Points the arrow at one third of the highlighted group's width.
                            lp.leftMargin = (rectGroupView.width() / 3).toInt()
                            layoutParams = lp
                        }
                        val _text = view.findViewById<CSTextView>(R.id.fm_nb_g_page1_desc)
                        val _btn = view.findViewById<CSTextView>(R.id.fm_nb_g_page1_ok)

                        _text.text = rstr(R.string.final_tip_newbie_guide_page1)
                        _btn.text = SpannableString("${rstr(R.string.final_tip_newbie_guide_btn_ok)}(2/5)")

                        view.findViewById<ViewGroup>(R.id.fm_nb_g_page1_main_mc).apply {
                            val lp = layoutParams as ViewGroup.MarginLayoutParams
                            // Places the text block 10dp below the highlighted group, aligned with
                            // its left edge. Tapping it moves to page index 1.
                            lp.topMargin = CSSysUtil.dp2px(requireContext(), 10f) + rectGroupView.bottom.toInt()
                            lp.leftMargin = rectGroupView.left.toInt()
                            layoutParams = lp
                        }.setOnClickListener {
                            controller.showPage(1)
                        }
                    }

                )
                //  第二步
                .addGuidePage(GuidePage.newInstance().addHighLight(RectF(rectCont), HighLight.Shape.ROUND_RECTANGLE,
                    CSSysUtil.dp2px(requireContext(), 10f))
                    .addHighLight(rectRv, HighLight.Shape.ROUND_RECTANGLE, CSSysUtil.dp2px(requireContext(), 10f))
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.tmp_newbie_guide_page1)
                    .setOnLayoutInflatedListener { view, controller ->
                        view.findViewById<View>(R.id.fm_nb_g_page1_arrow_t).apply {
                            val lp = layoutParams as ViewGroup.MarginLayoutParams
                            // Centres the arrow under the square: its left edge, plus half of
                            // BTN_WIDTH, minus 15dp.
                            lp.leftMargin = (rectRv.left + (BTN_WIDTH / 2) - CSSysUtil.dp2px(requireContext(), 15f)).toInt()
                            layoutParams = lp
                        }
                        val _text = view.findViewById<CSTextView>(R.id.fm_nb_g_page1_desc)
                        val _btn = view.findViewById<CSTextView>(R.id.fm_nb_g_page1_ok)

                        _text.text = rstr(R.string.final_tip_newbie_guide_page1_step1)
                        _btn.text = SpannableString("${rstr(R.string.final_tip_newbie_guide_btn_ok)}(3/5)")

                        view.findViewById<ViewGroup>(R.id.fm_nb_g_page1_main_mc).apply {
                            val lp = layoutParams as ViewGroup.MarginLayoutParams
                            // Places the text block 10dp below the square, with 10dp side margins.
                            // Tapping it moves to page index 2.
                            lp.topMargin = CSSysUtil.dp2px(requireContext(), 10f) + rectRv.bottom.toInt()
                            lp.leftMargin = CSSysUtil.dp2px(requireContext(), 10f)
                            lp.rightMargin = CSSysUtil.dp2px(requireContext(), 10f)
                            layoutParams = lp
                        }.setOnClickListener {
                            controller.showPage(2)
                        }
                    }
                )
                //  第三步
                .addGuidePage(GuidePage.newInstance()
                    .setEverywhereCancelable(false)
                    .addHighLight(RectF(rectCont), HighLight.Shape.ROUND_RECTANGLE,
                        CSSysUtil.dp2px(requireContext(), 10f))
                    .addHighLight(rectGroupViewSpecial, HighLight.Shape.ROUND_RECTANGLE,
                        CSSysUtil.dp2px(requireContext(),
                            10f), NewbieGuideStepGuide(this, rectGroupViewSpecial, CSSysUtil.dp2px(requireContext(), 10f))))
                .show()
        }
    }


}
