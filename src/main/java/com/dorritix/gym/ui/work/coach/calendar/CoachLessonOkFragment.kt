/*
 * Shows a paged, date-grouped list of coach or swim-coach private lessons for one calendar status,
 * and lets a manager confirm, cancel, remind or show a QR code for each lesson. initView attaches
 * the fragment to LessonCalendarPresenter, builds the adapter and wires the filter menus. Every
 * filter (coach, day, member search, club mode) writes into the shared request object `buffer` and
 * then calls onRefresh. The presenter answers through the view-interface callbacks: onLessonList
 * groups each page by day, onFailed rolls the page back, and the action callbacks show dialogs or
 * reload the list.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.bean.work.SearchMemberListBean
import com.dorritix.gym.repo.local.CSFuncType
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.adapter.CoachLessonGroupAdapter
import com.dorritix.gym.ui.work.coach.calendar.v.ICoachLessonCalendarList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpRemindMember
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerConfirmLesson
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.porder.MamageCancelDetailActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDataFilterSelectDateDialog
import com.dorritix.gym.util.dialog.CSDialogOrderWeChatQRCode
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.CSMenuExpandCalendarCoachSelector
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.listener.ICSMenuNaviBarClickListener
import kotlinx.android.synthetic.main.fragment_work_coach_lesson_status.*

class CoachLessonOkFragment : BaseCoachLessonCalendarFragment(),
    XRecyclerView.LoadingListener,
    ICoachLessonCalendarList,
    ILessonOpRemindMember,
    IManagerConfirmLesson, IManagerClubSetting {

    companion object {
        /**
         * Factory that stores status and lsnType in the arguments bundle, where initView reads
         * them back.
         */
        fun instance(status: Int, lsnType: LsnType): CoachLessonOkFragment {
            val instance = CoachLessonOkFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            bundle.putSerializable("lsnType", lsnType)
            instance.arguments = bundle
            return instance
        }
    }

    override fun layoutResId() = R.layout.fragment_work_coach_lesson_status

    // Created in initView; its action callbacks route each list item click to a presenter call.
    private var coachLessonAdapter:CoachLessonGroupAdapter? = null

    // Set after the first successful list response, so data() loads only once until
    // attachClubModeAndReload clears it.
    private var isLoaded = false

    private var isShowCloseClass = false

    // Status argument; 1 enables manager confirmation, 2 switches the date labels and the list
    // request code.
    private var lessonType = 0

    private var privateConfirmation = 0//私教确认方式

    // lateinit and built in initView, so the date menus must not run before initView.
    private lateinit var dialogSelectDate: CSDataFilterSelectDateDialog

    // Last member picked in the search screen; its memberId becomes buffer.searchStr and its name
    // pre-fills the next search.
    private var searchResultMember: SearchMemberListBean? = null

    //数据集合
    private val coachLessonList = ArrayList<GroupLessonBean>()

    // 1-based page number, mirrored into buffer.pageNum before every request.
    private var page = 1

    // Lets onFailed tell a failed load-more, which must undo the page increment, from a failed
    // refresh.
    private var isLoadingMore = false


    // internal so other classes in the module can reach the same presenter.
    internal val presenter = LessonCalendarPresenter()

    // Single mutable request reused for every list call, so filters set earlier (coach, day,
    // search text) persist across refreshes and pages.
    private val buffer = ReqCoachCalendar()

    private val dialogCoachList = CSMenuExpandCalendarCoachSelector.with()

    // Defaults to COACH when the argument is missing or not a LsnType.
    private var lsnType:LsnType = LsnType.COACH

    // Holds the last URL returned by onPrivateWxQrCode for the QR dialog.
    var qrCodeUrl = ""

    override fun initView() {
        presenter.attach(this)
        // Club settings are requested here; onManagerClub later pushes them into the adapter,
        // which starts with the empty list from beanSettingBean.
        presenter.saasClubSettings()
        dialogSelectDate = CSDataFilterSelectDateDialog.with(context as AppCompatActivity, true)

        // requireArguments throws if the fragment was not created with arguments.
        lessonType = requireArguments().getInt("status")

        // The `when` below covers both LsnType values: COACH sends course type 2 and SWIMCOACH
        // sends 4.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH

        //初始化
        buffer.courseType = when(lsnType){
            LsnType.COACH->2
            LsnType.SWIMCOACH->4
        }
        buffer.pageSize = Constants.REFRESH_DATA_LIST_COUNT
        csx_coach_lesson.setLoadingListener(this@CoachLessonOkFragment)
        // beanSettingBean is declared further down with an ArrayList initializer, so it is already
        // non-null here and the `!!` holds.
        coachLessonAdapter = object : CoachLessonGroupAdapter(
            requireActivity(), coachLessonList, lessonType,lsnType,isClubMode,beanSettingBean!!,privateConfirmation
        ) {

            override fun obtainLessonTitle(b: CoachCalendarListBean?): CharSequence {
                return lessonTitleOnBaseFragment(b, true,lsnType)
            }

            override fun clickManagerInsteadConfirm(b: CoachCalendarListBean?) {
                if(lessonType != 1)return
                val stCode = b?.confirmCourseStatus?:0
                // A null bean or status counts as 0 (not confirmed); any other value shows the
                // already-confirmed tip and stops.
                if(stCode != 0){
                    CSDialogSingleBtnTip.with().message("该课程已确认")
                        .center()
                        .show(childFragmentManager)
                    return
                }

                // A non-zero arrivalMode confirms at once; null or 0 first asks the manager to
                // confirm a lesson with no entry record that day.
                if(b?.arrivalMode != null && b.arrivalMode != 0){
                    loading()
                    // -1 is passed as the second argument in both branches; the presenter answers
                    // with onManagerConfirm or onErrCode/onFailed.
                    presenter.managerConfirmLesson(
                        b.id?:"",
                        -1
                    )
                } else {
                    CSDialogStandard.with()
                        .message("该会员约课当天无入场记录，是否确认上课？")
                        .center()
                        .bleft(rstr(R.string.btn_cancel)){dlg,_,_->dlg.dismiss()}
                        .bright(rstr(R.string.btn_confirm2)) { dlg, _, _ ->
                            dlg.dismiss()
                            loading()
                            presenter.managerConfirmLesson(
                                b?.id ?: "", -1
                            )
                        }.show(childFragmentManager)

                }
            }

            override fun clickQrCodeConfirm(b: CoachCalendarListBean?) {
                // A null id becomes the string "null" through toString; the answer arrives in
                // onPrivateWxQrCode.
                presenter.saasClubQrCode(b?.id.toString(),b)
            }

            override fun clickRemindMemberConfirm(b: CoachCalendarListBean?) {
                // Reminding is allowed only when the item's flag is true; the presenter answers
                // with onReminded.
                if(b?.remindConfirmCourse == true){
                    loading()
                    presenter.remindMemberConfirm(b.id?:"")
                }else{
                    CSToast.t(requireContext(),"当前提醒不可用")
                }
            }

            override fun clickManagerCancelConfirm(b: CoachCalendarListBean?) {
                loading()
                // The bean is passed along so onManagerCancel and onErrCode can open the
                // cancel-detail screen for it.
                presenter.manCancel(b?.id ?: "", null, b)
            }
        }
        //初始化
        csx_coach_lesson.layoutManager = LinearLayoutManager(requireContext())
        csx_coach_lesson.adapter = coachLessonAdapter


        // Must run after dialogSelectDate is built, because the menu handlers use it.
        executeMenuDown()

    }

    override fun data() {
        CSLogger.e("[${javaClass.simpleName}}] data")
        // Later calls skip loading until isLoaded is reset, so switching tabs does not refetch.
        if(!isLoaded){
            loading()
            onRefresh()
        }
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}}] onInvisible")
    }

    override fun onRefresh() {
        isLoadingMore = false
        page = 1
        buffer.pageNum = page
        // Maps the status to the request code: status 1 → 2, status 2 → 3, any other status → 2.
        presenter.lessonList(when(lessonType){
            1-> 2
            2-> 3
            else->2
        },buffer)

    }

    override fun onLoadMore() {
        // page is advanced before the request and stepped back in onFailed if the load-more fails.
        isLoadingMore = true
        // The page is incremented before the request, so onLessonList sees the new page number.
        buffer.pageNum = ++page
        presenter.lessonList(when(lessonType){
            1-> 2
            2-> 3
            else->2
        },buffer)

    }

    // Ordered day labels seen since the last page-1 response; cleared on refresh and kept across
    // load-more pages.
    val tmpSet = LinkedHashSet<String>()

    // Each response is appended as day groups; page 1 first clears the old groups and day labels.
    override fun onLessonList(d: List<CoachCalendarListBean>?) {
        loadingHide()
        actionRefreshCompleted(page,csx_coach_lesson)
        isLoadingMore = false
        isLoaded = true
        if(page == 1 && coachLessonList.isNotEmpty())coachLessonList.clear()
        if(page == 1 && tmpSet.isNotEmpty())tmpSet.clear()

        // startTime is reparsed into a day-only label, so lessons at different hours of the same
        // day share one key.
        d?.forEach { item ->
            tmpSet.add(
                CSDateUtils.format(CSDateUtils.parse(item.startTime, "yyyy-MM-dd HH:mm:ss").time, "yyyy年M月d日")
            )
        }
        CSLogger.e(this,"page: $page tmpSet: $tmpSet")
        // Loops over every label seen so far but filters only the current page, so only days
        // present in this page add a group, in first-seen order.
        tmpSet.forEach { s ->
            val filter = ArrayList(
                d?.filter { item ->
                    CSDateUtils.format(CSDateUtils.parse(item.startTime, "yyyy-MM-dd HH:mm:ss").time, "yyyy年M月d日") == s
                } ?: ArrayList()
            )
            if(filter.isNotEmpty())coachLessonList.add(
                GroupLessonBean(s,filter)
            )
        }
        // The no-more check is fed the raw item count of this page, not the number of groups.
        if(coachLessonList.isNotEmpty())csx_coach_lesson.setNoMore(d?.size?:0)
        csx_coach_lesson.adapter.apply {  this?.notifyDataSetChanged() }
        // The empty view is created once and reused; when there is nothing to show the list is
        // hidden and the empty view shown.
        if(coachLessonList.isEmpty()) {
            //空数据
            if(fwclc_empty_container.childCount <= 0){
                fwclc_empty_container.addView(
                    CSSysUtil.attachListEmptyView(requireContext(),
                        R.mipmap.icon_holder_overview_coach_empty,
                        "今日暂无日程~"
                    )
                )
            }
            fwclc_empty_container.visibility = View.VISIBLE
            csx_coach_lesson.visibility = View.GONE
        }else{
            fwclc_empty_container.visibility = View.GONE
            csx_coach_lesson.visibility = View.VISIBLE
        }
    }

    override fun onWxQrCode(bean: String?, b: GroupLessonPlanListBean?) {}

    override fun onReminded() {
        // Shows the success message with 1500L and an empty delayed action; the list is not
        // reloaded after a reminder.
        loading(rstr(R.string.final_toast_operate_success),false,1500L,mDelayExecute = {})
    }

    //确认成功
    override fun onManagerConfirm() {
        // After the delay, a broadcast asks listeners to reload the tab badge count, and the list
        // restarts from page 1 so the confirmed state appears.
        loading(rstr(R.string.final_toast_operate_success),false,1500L,mDelayExecute = {
            requireContext()
                .sendBroadcast(Intent("ldd.action_reload_tab_badge_count"))
            onRefresh()
        })
    }

    //详情
    override fun onManagerCancel(b: CoachCalendarListBean?) {
        loadingHide()
        // Opens the cancel-detail screen through launcher; a RESULT_OK from it reruns the launcher
        // callback, which re-reads the member extra and refreshes.
        b?.let { launcher.launch(MamageCancelDetailActivity.obtain(requireContext(), it)) }
    }

    override fun onErrCode(e: Throwable, code: Int, bean: CoachCalendarListBean?) {
        loadingHide()
        // 80054 and 80055 show a fixed tip; 80056 asks first and then opens the cancel-detail
        // screen; any other code shows the exception message.
        when(code){
            80054-> CSDialogSingleBtnTip.with().message("该课程已过期，无法操作取消！")
                .center()
                .show(childFragmentManager)
            80055-> CSDialogSingleBtnTip.with().message("该课程已消课，经理无法操作取消！")
                .center()
                .show(childFragmentManager)
            80056-> {
                CSDialogStandard.with().message("会员上课当天有进店记录，是否确定操作取消？")
                    .center()
                    .bleft(rstr(R.string.btn_cancel)){d,_,_->d.dismiss()}
                    .bright { d, _, _->
                        d.dismiss()
                        // Opened with startActivity, not launcher, so no result comes back from
                        // this path and no refresh follows.
                        startActivity(MamageCancelDetailActivity.obtain(context!!, bean))
                    }.show(childFragmentManager)
            }
            else -> CSDialogSingleBtnTip.with().message(e.message.toString())
                .center()
                .show(childFragmentManager)
        }
    }

    override fun onPrivateWxQrCode(bean: String?, b: CoachCalendarListBean?) {
        // A null URL shows nothing.
        if(bean != null){
            qrCodeUrl = bean
            CSDialogOrderWeChatQRCode.with().isPrivateShow(true)
                .data(b?.startTime, b?.endTime, b?.courseName, b?.instructorName, qrCodeUrl)
                .show(childFragmentManager)
        }
    }

    // Ends the refresh or load-more animation and toasts the message.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page,csx_coach_lesson)
        // Only a failed load-more steps the page back, so the next onLoadMore asks for the same
        // page again; page never drops below 1.
        if(isLoadingMore){
            isLoadingMore = false
            if(page > 1) page--
        }
        CSToast.t(requireContext(),e.message)
    }

    // Starts as an empty list so the adapter can be built in initView before onManagerClub
    // replaces it.
    private var beanSettingBean: List<ClubSettingBean>? = ArrayList()
    override fun onManagerClub(bean: List<ClubSettingBean>?) {
        // A null response keeps the previous settings.
        if(bean != null){
            beanSettingBean = bean
            coachLessonAdapter?.beanSettingBean = bean
        }
    }

    // Registered as a property initializer, so registration happens while the fragment is being
    // constructed; it serves both the member search and the cancel-detail screen.
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            searchResultMember = result.data?.getParcelableExtra<SearchMemberListBean>("member")
            // A member whose id equals this fixed value is dropped, so the search filter is
            // cleared.
            if(searchResultMember?.id == "9527"){
                searchResultMember = null
            }
            buffer.searchStr = searchResultMember?.memberId
            loading()
            onRefresh()
        }
    }

    private fun executeMenuDown() {
        //选择的是date
        var isSelected = true
        tv_fwclc_menu_data?.text = when(lessonType){
            2-> "确认时间"
            else -> "上课时间"
        }
        // Standalone date label; picking a day sets the same day as start and end, and clearing
        // sets both to null and restores the label.
        tv_fwclc_menu_data?.setOnClickListener {
            if (isSelected) {
                dialogSelectDate.type(0)
                    .enableTab(false)
                    .scrollToCur(buffer.startTime == null)
                    .needFirstClear(buffer.startTime == null)
                    .selected(if (buffer.startTime == null) 0L else CSDateUtils.parse(buffer.startTime, "yyyy-MM-dd").time)
                    .btnLeft("清空") { _, _, _ ->
                        buffer.startTime = null
                        buffer.endTime = null
                        tv_fwclc_menu_data?.text = when(lessonType){
                            2-> "确认时间"
                            else -> "上课时间"
                        }
                        onRefresh()
                        dialogSelectDate.dismiss()
                    }
                    .listen { _, startMillis, _, _ ->
                        buffer.startTime = CSDateUtils.format(startMillis, "yyyy-MM-dd")
                        buffer.endTime = CSDateUtils.format(startMillis, "yyyy-MM-dd")
                        tv_fwclc_menu_data?.text = buffer.startTime ?: ""
                        onRefresh()
                    }.whenDismiss {
                    }
                    .show(tv_fwclc_menu_data)
            } else
                dialogSelectDate.dismiss()
        }

        //选择的是教练
        tv_fwclc_menu_coach?.text = "上课教练"
        // Standalone coach label; staffFunc picks the swim-coach or coach flag from lsnType.
        tv_fwclc_menu_coach?.setOnClickListener {
            if (isSelected) {
                dialogCoachList.atDown()
                    .calendarType(lessonType)
                    .targetView(tv_fwclc_menu_coach)
                    .selected(buffer.instructorId)
                    .enableClubMode(isClubMode)
                    .staffFunc(if (lsnType == LsnType.SWIMCOACH) CSFuncType.SWIM_COACH.typeFlag else CSFuncType.COACH.typeFlag)
                    .listen { _, _, l ->
                        val item = (l as? PushOrderCoachListBean)
                        buffer.instructorId = item?.id
                        // An empty or missing id means "all coaches" and restores the default
                        // label.
                        if (item?.id.isNullOrEmpty())
                            tv_fwclc_menu_coach.text = "上课教练"
                        else
                            tv_fwclc_menu_coach?.text = item?.name.orEmpty()
                        loading()
                        onRefresh()
                    }
                    .show(childFragmentManager)
            } else dialogCoachList.dismiss()
        }

        // The right slot of the menu bar is the date filter, labelled to match lessonType.
        fwclc_menu_bar.tvRight?.text = when(lessonType){
            2-> "确认时间"
            else -> "上课时间"
        }
        //上下菜单切换管理
        fwclc_menu_bar.setOnMenuNaviBarClickListener(object : ICSMenuNaviBarClickListener {
            override fun onMenuBarClick(v: View, p: Int, isSelected: Boolean) {
                // Position 0 is the coach filter in the left slot and position 1 the date filter
                // in the right slot; each popup resets the bar when dismissed.
                when (p) {
                    0 -> {
                        if (isSelected) {
                            dialogCoachList.atDown()
                                .calendarType(lessonType)
                                .staffFunc(if (lsnType == LsnType.SWIMCOACH) CSFuncType.SWIM_COACH.typeFlag else CSFuncType.COACH.typeFlag)
                                .targetView(v)
                                .selected(buffer.instructorId)
                                .enableClubMode(isClubMode)
                                .listen { _, _, l ->
                                    val item = (l as? PushOrderCoachListBean)
                                    buffer.instructorId = item?.id
                                    if (item?.id.isNullOrEmpty())
                                        fwclc_menu_bar.tvLeft?.text = "上课教练"
                                    else
                                        fwclc_menu_bar.tvLeft?.text = item?.name.orEmpty()
                                    loading()
                                    onRefresh()
                                }
                                .whenDismiss { fwclc_menu_bar.reset() }
                                .show(childFragmentManager)
                        } else dialogCoachList.dismiss()
                    }

                    1 -> {
                        if (isSelected) {
                            dialogSelectDate.type(0)
                                .enableTab(false)
                                .scrollToCur(buffer.startTime == null)
                                .needFirstClear(buffer.startTime == null)
                                .selected(if (buffer.startTime == null) 0L else CSDateUtils.parse(buffer.startTime, "yyyy-MM-dd").time)
                                .btnLeft("清空") { _, _, _ ->
                                    buffer.startTime = null
                                    buffer.endTime = null
                                    fwclc_menu_bar.tvRight?.text = when(lessonType){
                                        2-> "确认时间"
                                        else -> "上课时间"
                                    }
                                    onRefresh()
                                    dialogSelectDate.dismiss()
                                }
                                .listen { _, startMillis, _, _ ->
                                    buffer.startTime = CSDateUtils.format(startMillis, "yyyy-MM-dd")
                                    buffer.endTime = CSDateUtils.format(startMillis, "yyyy-MM-dd")
                                    fwclc_menu_bar.tvRight?.text = buffer.startTime ?: ""
                                    onRefresh()
                                }.whenDismiss {
                                    fwclc_menu_bar.reset()
                                }
                                .show(v)
                        } else dialogSelectDate.dismiss()
                    }
                }
            }
        })

        //搜索
        fwcls_searchbar.setOnClickListener {
            // The search is limited with skillType 2 and the current coach, and pre-filled with
            // the last chosen member name.
            launcher.launch(
                CommonSearchMemberActivity.obtain(
                    requireContext(),
                    EnumSearchType.MEMBER_COACH_CALENDAR,
                    MemberManageList(
                        skillType = 2,
                        instructorId = buffer.instructorId
                    ),
                    preContent = searchResultMember?.name
                )
            )
        }
    }

    /**
     * 切换会所模式并重新加载
     */

    fun attachClubModeAndReload(isClub:Boolean,searchContent: String? = null) {
        // Clearing isLoaded lets data() load again when it next runs, if the refresh below is
        // skipped.
        isLoaded = false
        isClubMode = isClub
        coachLessonAdapter?.isClubMode = isClub
        tv_fwclc_menu_coach?.isVisible = isClub
        // Club mode lists every coach (no instructorId) and shows the coach menu; otherwise the
        // list is limited to the id from CSLocalRepo.userIdBusi().
        buffer.instructorId = if(isClub)null else CSLocalRepo.userIdBusi()
        buffer.searchStr = searchContent
        // Refreshes now only when the fragment is prepared and visible; otherwise the new filters
        // wait in buffer.
        if(isFmPreparedAndVisible()){
            onRefresh()
        }
    }

}
