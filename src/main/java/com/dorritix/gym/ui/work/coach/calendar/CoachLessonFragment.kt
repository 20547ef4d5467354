/*
 * Shows a coach's lesson calendar: a month calendar whose days with lessons are marked, above a
 * list of the lessons for the chosen range, grouped by time. One mutable ReqCoachCalendar, buffer,
 * holds the query (date range, coach, member search, course type). Day taps, the coach menu, the
 * member search result and club-mode switching each change buffer and then ask the presenter for
 * page 1 again, so each filter stays in place when another one changes. The presenter answers
 * through the view callbacks: onLessonList rebuilds the groups, onCalendarOV marks the days, and
 * the operation callbacks show a message and reload. Row clicks in the adapter become presenter
 * actions, some only after a confirming dialog, and the adapter is attached to the RecyclerView
 * only once club settings arrive.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.bean.work.SearchMemberListBean
import com.dorritix.gym.repo.local.CSFuncType
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.adapter.CoachLessonToConfirmedGroupAdapter
import com.dorritix.gym.ui.work.coach.calendar.v.ICoachLessonCalendarList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonCalendarOverview
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpCancelReserve
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpEdit
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpRemindMember
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerConfirmLesson
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.porder.MamageCancelDetailActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogOrderWeChatQRCode
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.CSMenuExpandCalendarCoachSelector
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.listener.ICSMenuNaviBarClickListener
import kotlinx.android.synthetic.main.fragment_work_coach_lesson_calendar.*
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale

/**
 * description: 教练课表主页面
 */

class CoachLessonFragment : BaseCoachLessonCalendarFragment(),
    CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener,
    CalendarView.OnWeekChangeListener,
    ICoachLessonCalendarList,
    ILessonCalendarOverview,
    ILessonOpCancelReserve,
    ILessonOpEdit,
    ILessonOpRemindMember,
    IManagerConfirmLesson,
    IManagerClubSetting {

    /**
     * Created once in setupContentList and given otherGroup by reference, so refilling that list
     * and calling notify is enough to refresh the rows.
     */
    var fmGroupAdapter: CoachLessonToConfirmedGroupAdapter? = null
    /**
     * Set to true on the first data() call and kept true after that.
     */
    private var isLoaded: Boolean = false

    /**
     * One FmLessonGroup per distinct time key, in start-time order. The adapter holds this exact
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private val otherGroup = ArrayList<FmLessonGroup>()

    //一个课程group，由课程组成
    private val coachLessonList = ArrayList<CoachCalendarListBean>()
    /**
     * Starts as an empty list; onManagerClub replaces it and also pushes the new list into the
     * adapter.
     */
    private var beanSettingBean : List<ClubSettingBean> = ArrayList()

    /**
     * Must be attached (initView does this first) before any request, because every result comes
     * back through this fragment's view interfaces.
     */
    private val presenter = LessonCalendarPresenter()
    /**
     * The single request shared by the list and month-overview loads. Calls change only the fields
     * they own, so for example picking a coach keeps the selected day and the member search.
     */
    private val buffer = ReqCoachCalendar()

    /**
     * Holds the last QR link from onPrivateWxQrCode. The adapter receives the value this has when
     * the adapter is built, which is empty unless a link came in before.
     */
    var qrCodeUrl: String = ""
    /**
     * Carries the reservation id from clickUpdateTimeConfirm to the shared date picker's callback,
     * which has no other way to know which row opened it.
     */
    var tmpDatePickerEditTimeReserveId = ""

    /**
     * One selector is reused for every open, so a second tap on menu item 0 can dismiss the same
     * instance.
     */
    private val dialogCoachList =
        CSMenuExpandCalendarCoachSelector.with()

    /**
     * Read from the "lsnType" argument in initView. It must be set before setupContentList runs,
     * because the adapter receives it there.
     */
    private var lsnType: LsnType = LsnType.COACH

    private var isShowCloseClass = false

    /**
     * A LinkedHashSet keeps the time keys unique and in first-seen order. Since the lessons are
     * sorted first, the groups come out in start-time order.
     */
    val tmpSet = LinkedHashSet<String>()

    companion object {

        // Stores lsnType in the arguments Bundle under "lsnType", which is where initView reads
        // it; a missing or foreign value falls back to COACH.
        fun instance(
            lsnType: LsnType
        ): CoachLessonFragment {
            val fg = CoachLessonFragment()
            val bd = Bundle()
            bd.putSerializable("lsnType", lsnType)
            fg.arguments = bd
            return fg
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_work_coach_lesson_calendar
    }

    /**
     * The order matters: attach the presenter, ask for club settings, read lsnType, then build the
     * calendar and the list. After that the first loads are for today, and they overwrite the
     * month range that setupCalendar wrote into buffer.
     */
    override fun initView() {
        presenter.attach(this)
        presenter.saasClubSettings()

        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        CSLogger.e("[${javaClass.simpleName}}] initView")
        setupCalendar()
        setupContentList()

        // Pads to two digits so the string matches "yyyy-MM-dd", e.g. month 3 becomes "03"; the
        // day below is padded the same way.
        val month = if (calendarView.curMonth < 10) {
            "0${calendarView.curMonth}"
        } else {
            calendarView.curMonth.toString()
        }
        val day = if (calendarView.curDay < 10) {
            "0${calendarView.curDay}"
        } else {
            calendarView.curDay.toString()
        }

        cs_calender_date.text = SpannableString("${calendarView.curYear}年${month}月")

        // Hides the search bar's button; the search bar itself still opens member search (see
        // executeMenuDown).
        val noCheckin = fwclc_searchbar.vButton()
        noCheckin?.isGone = true

        val dayInMonth =
            "${calendarView.curYear}-${month}-${day}"

        loadMonthCalendarOverview(dayInMonth)

        // Start and end are the same day, so the first list holds only today's lessons.
        buffer.startTime = dayInMonth
        buffer.endTime = dayInMonth
        // Course type 2 for COACH and 4 for SWIMCOACH; loadMonthCalendarOverview sends the same
        // pair of codes for the month marks.
        buffer.courseType =
            when (lsnType) {
                LsnType.COACH -> 2//私教 and 教练
                LsnType.SWIMCOACH -> 4//游泳私教
            }
        presenter.lessonList(1, buffer)

        executeMenuDown()
    }

    /**
     * Only flips isLoaded; the first requests are already sent from initView.
     */
    override fun data() {
        CSLogger.e("[${javaClass.simpleName}}] data")
        if (!isLoaded) {
            isLoaded = true
        }
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}}] onInvisible")
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * A null calendar is ignored. Otherwise the range becomes that single day and the list
     * reloads, while the coach and member filters in buffer stay as they are. The month marks are
     * not requested again here.
     */
    override fun onCalendarSelect(calendar0: Calendar?, isClick: Boolean) {
        val calendar = calendar0 ?: return

        buffer.startTime = CSDateUtils.format(calendar.timeInMillis, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(calendar.timeInMillis, "yyyy-MM-dd")

        CSLogger.e(
            "onCalendarSelect buffer: $buffer",
            javaClass.simpleName
        )

        loading()
        presenter.lessonList(1, buffer)
    }

    /**
     * The header here shows the month unpadded, unlike initView. Only the month marks are
     * reloaded; the lesson list is left as it is.
     */
    override fun onMonthChange(year: Int, month: Int) {
        cs_calender_date.text = SpannableString("${year}年${month}月")

        loadMonthCalendarOverview("${year}-${month}-01")
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
    }

    /**
     * Only the month of dayInMonth matters. The string is parsed, expanded to the first and last
     * day of its month, and sent with the current coach filter and the course type for lsnType.
     */
    private fun loadMonthCalendarOverview(dayInMonth: String) {

        val date = CSDateUtils.parse(dayInMonth, "yyyy-MM-dd").time

        val firstAndEnd = CSDateUtils.obtainTargetMonthFirstAndEnd(date)

        val monthStart = CSDateUtils.format(firstAndEnd.first, "yyyy-MM-dd")
        val monthEnd = CSDateUtils.format(firstAndEnd.second, "yyyy-MM-dd")

        //上课教练
        val instructorId = buffer.instructorId

        // In club mode instructorId is null, as attachClubModeAndReload sets it; otherwise it is
        // the chosen coach or the user's own id.
        presenter.calendarOverview(
            monthStart,
            monthEnd,
            instructorId,
            if (lsnType == LsnType.SWIMCOACH) 4 else 2
        )
    }

    /**
     * Wires the today, previous-month and next-month buttons to the calendar's scroll calls, and
     * registers this fragment for select, month and week callbacks.
     */
    private fun setupCalendar() {
        //today
        cs_calender_today.setOnClickListener {
            calendarView.scrollToCurrent()
        }

        //to pre month
        cs_calender_left.setOnClickListener {
            calendarView.scrollToPre()
        }

        //to next month
        cs_calender_right.setOnClickListener {
            calendarView.scrollToNext()
        }

        // Writes the current month's range into buffer; initView then replaces it with today
        // before the first list request.
        val firstAndEndOfTheDay =
            CSDateUtils.obtainTargetMonthFirstAndEnd(System.currentTimeMillis())
        buffer.startTime = CSDateUtils.format(firstAndEndOfTheDay.first, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(firstAndEndOfTheDay.second, "yyyy-MM-dd")

        // Collapses the calendar layout with a duration of 0, so it opens already collapsed.
        calendarLayout.shrink(0)
        //监听日历回调
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        calendarView.setOnWeekChangeListener(this)
    }

    /**
     * Builds the groups. Lessons are sorted by parsed start time, every distinct subStringTime()
     * key goes into tmpSet, and each key gets the lessons with that key. Example: keys A, B, A
     * give the groups A (2 lessons) and B (1 lesson). If a filter came back empty, the group would
     * get the whole sorted list instead. A null dataList leaves otherGroup empty.
     */
    override fun onLessonList(dataList: List<CoachCalendarListBean>?) {
        loadingHide()
        otherGroup.clear()

        tmpSet.clear()
        val sortedSelect = dataList?.sortedBy { bean ->
            CSDateUtils.parse(bean.startTime, "yyyy-MM-dd HH:mm:ss")
        }

        sortedSelect?.forEach {
            tmpSet.add(it.subStringTime())
        }
        tmpSet.forEach lit@{ time ->
            val filter = sortedSelect?.filter {
                it.subStringTime() == time
            }
            if (filter.isNullOrEmpty()) {
                otherGroup.add(FmLessonGroup(time, sortedSelect))
            } else {
                otherGroup.add(FmLessonGroup(time, filter))
            }
        }

        if (otherGroup.isNotEmpty() || sortedSelect.isNullOrEmpty()) {
            coachLessonList.add(
                CoachCalendarListBean(-1)
            )
        }

        // The empty view shows only for a non-null empty list; a null dataList gives false here,
        // so no empty view appears.
        fmGroupAdapter?.showEmptyView(dataList?.isEmpty() == true)
        fmGroupAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the old marks first, so days from the previous response do not stay marked. Each
     * entry with haveClass == true and a date of at least three "-" parts becomes a mark; for
     * example, a date whose parts read year, 7 and 9 marks month 7, day 9 of that year. The map is
     * keyed by Calendar.toString(), the key setSchemeDate looks up.
     */
    override fun onCalendarOV(b: List<CoachLessonCalendarOverviewBean>?) {
        loadingHide()

        calendarView.clearSchemeDate()

        val dates = HashMap<String, Calendar>()

        b?.forEach { ov ->
            if (ov.haveClass == true) {
                if (ov.date?.contains("-") == true) {
                    val dateArr = ov.date!!.split("-")
                    if (dateArr.count() >= 3) {
                        Calendar().apply {
                            this.year = dateArr[0].toInt()
                            this.month = dateArr[1].toInt()
                            this.day = dateArr[2].toInt()
                        }.also { schemeCalendar ->
                            dates[schemeCalendar.toString()] = schemeCalendar
                        }
                    }
                }
            }
        }

        // With no class days the map stays empty and the calendar keeps the cleared state from
        // above.
        if (dates.isNotEmpty()) {
            calendarView.setSchemeDate(dates)
        }

        fmGroupAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds a single date picker shared by all rows. Its range runs from now to now plus 365 * 24
     * * 3600 * 1000L ms. The L makes the last step Long: 31,536,000 * 1000 is 31,536,000,000,
     * which would not fit in an Int.
     */
    private fun setupContentList() {
        val datePicker = CSDatePicker(
            context,
            {
                loading()
                // The picked time is formatted to minutes and ":00" is appended, so the presenter
                // gets "yyyy-MM-dd HH:mm:ss".
                presenter.opReserveEditTime(
                    tmpDatePickerEditTimeReserveId,
                    "${CSDateUtils.format(it, "yyyy-MM-dd HH:mm")}:00"
                )
            },
            CSDateUtils.now("yyyy-MM-dd HH:mm"),
            CSDateUtils.now("yyyy-MM-dd HH:mm", 365 * 24 * 3600 * 1000L)
        ).apply {
            setTitle(rstr(R.string.dialog_date_picker_title))
            isScrollLoop = false
            setCanShowPreciseTime(true)
        }
        rv_schedule_list.layoutManager = LinearLayoutManager(requireContext())
        // Only the first call builds the adapter. It gets the current beanSettingBean (still empty
        // here), privateConfirmation and qrCodeUrl. It is not placed on rv_schedule_list here;
        // onManagerClub does that.
        if (fmGroupAdapter == null) {
            fmGroupAdapter = object : CoachLessonToConfirmedGroupAdapter(
                requireContext(),
                otherGroup,
                lsnType,
                isClubMode,
                beanSettingBean,
                privateConfirmation,
                qrCodeUrl.toString(),
            ){
                /**
                 * 确认调整上课时间
                 */
                override fun clickUpdateTimeConfirm(b: CoachCalendarListBean?) {
                    // A null bean or id stores "", and the picker's callback then sends that empty
                    // id.
                    tmpDatePickerEditTimeReserveId = b?.id ?: ""
                    datePicker.show(System.currentTimeMillis() - 10 * 1000)
                }

                /**
                 * 一对多,确认提醒所有人
                 */
                override fun clickRemindMemberConfirm(b: CoachCalendarListBean?) {
                    // Only privateCourseType 2 opens the multi-lesson detail; other types do
                    // nothing. Coming back with RESULT_OK reloads through launcher4MultilsnDetail.
                    if(b?.privateCourseType == 2) {
                        launcher4MultilsnDetail.launch(
                            CoachCalendarMultilsnDetailActivity.obtain(
                                requireContext(),
                                b,
                                lsnType
                            )
                        )
                    }
                }

                /**
                 * 取消
                 */
                override fun clickCancelConfirm(b: CoachCalendarListBean?) {
                    // canCancel is compared as the string "true". A null bean also fails this
                    // check, which is why b needs no null checks after it.
                    if (b?.canCancel != "true") {
                        CSToast.t(requireContext(), "暂不可操作")
                        return
                    }

                    // Uses the multi-member title only when privateCourseType is 2 and peopleNum
                    // is above 1 (null counts as 0), then formats the title with memberName or "".
                    CSDialogStandard.with()
                        .title(
                            String.format(
                                Locale.getDefault(),
                                context?.resources?.getString(
                                    if (b.privateCourseType == 2 && (b.peopleNum ?: 0) > 1) {
                                        R.string.main_work_group_lesson_member_cancel_lesson_multi
                                    } else R.string.main_work_group_lesson_member_cancel_lesson
                                ).toString(), b.memberName ?: ""
                            )
                        )
                        .bleft(context?.resources?.getString(R.string.btn_cancel).toString()) { dialog, _, _ ->
                            dialog.dismiss()
                        }
                        .bright(context?.resources?.getString(R.string.btn_confirm)) { dialog, _, _ ->
                            dialog.dismiss()
                            loading()
                            // Type 2 cancels the whole course by manyPeopleCourseId; other types
                            // cancel the single reservation by id.
                            if(b.privateCourseType != 2)  {
                                presenter.opReservedCancel(b.id ?: "")
                            }else{
                                presenter.opReservedMultiLessonCancel(b.manyPeopleCourseId ?: "")
                            }
                        }
                        .show((context as FragmentActivity).supportFragmentManager)
                }

                /**
                 * 二维码
                 */
                override fun clickQrCodeConfirm(b: CoachCalendarListBean?) {
                    // The bean is passed along so that onPrivateWxQrCode can show its times,
                    // course name and instructor next to the code.
                    presenter.saasClubQrCode(b?.id.toString(),b)
                }

                /**
                 * 一对多积极提醒
                 */
                override fun clickOneToMoreMemberConfirm(b: CoachCalendarListBean?) {
                    // remindConfirmCourse must be exactly true; null or false shows a toast and
                    // sends nothing. The one-to-one version below does the same, but by id.
                    if(b?.remindConfirmCourse == true){
                        loading()
                        presenter.remindMemberMoreConfirm(
                            b.manyPeopleCourseId ?: ""
                        )
                    }else{
                        CSToast.t(requireContext(),"当前提醒不可用")
                    }
                }

                /**
                 * 一对一积极提醒
                 */
                override fun clickOneToOneMemberConfirm(b: CoachCalendarListBean?) {
                    if(b?.remindConfirmCourse == true){
                        loading()
                        presenter.remindMemberConfirm(
                            b.id ?: ""
                        )
                    }else{
                        CSToast.t(requireContext(),"当前提醒不可用")
                    }
                }

                /**
                 * 一对多,积极确认上课
                 */
                override fun clickOneToMoreManagerConfirm(b: CoachCalendarListBean?) {
                    // A null status counts as 0, the only state that allows confirming; any other
                    // value just shows a tip. With status 0, a null or 0 arrivalMode asks first in
                    // a dialog, and other values confirm at once. Both paths send
                    // manyPeopleCourseId with -1.
                    when (b?.confirmCourseStatus ?: 0) {
                        0 -> {
                            if(b?.arrivalMode == null || b.arrivalMode == 0) {
                                CSDialogStandard.with()
                                    .message("该会员约课当天无入场记录，是否确认上课？")
                                    .center()
                                    .bleft(rstr(R.string.btn_cancel)) { dlg, _, _ ->
                                        dlg.dismiss()
                                    }
                                    .bright(rstr(R.string.btn_confirm2)) { dlg, _, _ ->
                                        dlg.dismiss()
                                        loading()
                                        presenter.managerConfirmMoreLesson(
                                            b?.manyPeopleCourseId ?: "",
                                            -1
                                        )
                                    }
                                    .show(childFragmentManager)
                            }else{
                                loading()
                                presenter.managerConfirmMoreLesson(
                                    b.manyPeopleCourseId ?: "",
                                    -1
                                )
                            }
                        }
                        else -> {
                            CSDialogSingleBtnTip.with()
                                .message("该课程已确认")
                                .center()
                                .show(childFragmentManager)
                        }
                    }
                }

                /**
                 * 一对一,积极确认上课
                 */
                override fun clickOneToOneManagerConfirm(b: CoachCalendarListBean?) {
                    // Same rules as the one-to-many confirm above, but it sends the reservation id
                    // to managerConfirmLesson.
                    when (b?.confirmCourseStatus ?: 0) {
                        0 -> {
                            if(b?.arrivalMode == null || b.arrivalMode == 0) {
                                CSDialogStandard.with()
                                    .message("该会员约课当天无入场记录，是否确认上课？")
                                    .center()
                                    .bleft(rstr(R.string.btn_cancel)) { dlg, _, _ ->
                                        dlg.dismiss()
                                    }
                                    .bright(rstr(R.string.btn_confirm2)) { dlg, _, _ ->
                                        dlg.dismiss()
                                        loading()
                                        presenter.managerConfirmLesson(
                                            b?.id ?: "",
                                            -1
                                        )
                                    }
                                    .show(childFragmentManager)
                            }else{
                                loading()
                                presenter.managerConfirmLesson(
                                    b.id ?: "",
                                    -1
                                )
                            }
                        }
                        else -> {
                            CSDialogSingleBtnTip.with()
                                .message("该课程已确认")
                                .center()
                                .show(childFragmentManager)
                        }
                    }
                }

                /**
                 * 积极顶替
                 */
                override fun clickManagerInsteadConfirm(b: CoachCalendarListBean?) {

                }

                /**
                 * 积极取消
                 */
                override fun clickManagerCancelConfirm(b: CoachCalendarListBean?) {
                    // The bean is passed along so that onManagerCancel and onErrCode can use it to
                    // open the cancel detail.
                    loading()
                    presenter.manCancel(b?.id ?: "", null, b)
                }

            }
        } else {
            // On later calls the existing adapter is only told to refresh.
            fmGroupAdapter!!.notifyDataChanged()
        }
    }

    /**
     * Shows the success text for 2000 ms, and reload runs in the callback, so the list refreshes
     * after the message. onReserveEdited below works the same way.
     */
    override fun onCancelReserved() {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            2000L
        ) {
            reload()
        }
    }

    override fun onReserveEdited() {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            2000L
        ) {
            reload()
        }
    }

    /**
     * Unlike onCancelReserved, reload here starts right away and does not wait for the message.
     * onManagerConfirm below does the same.
     */
    override fun onReminded() {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            2000L
        )
        reload()
    }

    override fun onManagerConfirm() {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            2000L
        )
        reload()
    }

    /**
     * Opens the cancel detail through launcher4MultilsnDetail, so a RESULT_OK return reloads the
     * screen. With a null bean only the loading indicator is hidden.
     */
    override fun onManagerCancel(bean: CoachCalendarListBean?) {
        loadingHide()
        if(bean != null) {
            launcher4MultilsnDetail.launch(
                MamageCancelDetailActivity.obtain(
                    requireContext(),
                    bean
                )
            )
        }
    }


    /**
     * Codes 80054 and 80055 only show a one-button tip. 80056 asks for confirmation and then opens
     * the cancel detail with startActivity, not the launcher, so returning from it does not
     * reload. Any other code shows the error's message.
     */
    override fun onErrCode(error: Throwable, errCode: Int,b: CoachCalendarListBean?) {
        loadingHide()

        when (errCode) {
            80054-> {
                CSDialogSingleBtnTip.with()
                    .message("该课程已过期，无法操作取消！")
                    .center()
                    .show(childFragmentManager)
            }
            80055 -> {
                CSDialogSingleBtnTip.with()
                    .message("该课程已消课，经理无法操作取消！")
                    .center()
                    .show(childFragmentManager)
            }
            80056 -> {
                CSDialogStandard.with()
                    .message("会员上课当天有进店记录，是否确定操作取消？")
                    .center()
                    .bleft(rstr(R.string.btn_cancel)) { dlg, _, _ ->
                        dlg.dismiss()
                    }
                    .bright {  dlg: DialogFragment, v: View, a: Any ->
                        dlg.dismiss()
                        startActivity(
                            MamageCancelDetailActivity.obtain(
                            requireContext(),
                            b
                        ))
                    }
                    .show(childFragmentManager)
            }
            else -> {
                CSDialogSingleBtnTip.with()
                    .message(error.message.toString())
                    .center()
                    .show(childFragmentManager)
            }
        }
    }

    /**
     * Hides loading and toasts the error message; no reload happens.
     */
    override fun onFailed(error: Throwable, errCode: Int) {
        loadingHide()
        CSToast.t(requireContext(), error.message)
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires. Only RESULT_OK changes anything. The returned "member" becomes
     * the search and the list reloads; other results leave the filter as it was.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            searchResultMember =
                result.data?.getParcelableExtra("member")

            // A member whose id is "9527" is reset to null, so buffer.searchStr becomes null
            // below.
            if (searchResultMember?.id == "9527") {
                searchResultMember = null
            }

            buffer.searchStr = searchResultMember?.memberId

            loading()
            presenter.lessonList(1, buffer)
        }
    }

    /**
     * Only menu item 0 is handled. Selecting it opens the coach selector below the button, set up
     * with the staff type for lsnType, the current coach and club mode; deselecting it dismisses
     * the selector.
     */
    private fun executeMenuDown() {
        fwclc_menu_bar.setOnMenuNaviBarClickListener(object : ICSMenuNaviBarClickListener {
            override fun onMenuBarClick(menuButton: View, itemIndex: Int, toBeSelected: Boolean) {
                when (itemIndex) {
                    0 -> {
                        if (toBeSelected) {
                            dialogCoachList
                                .atDown()
                                .calendarType(0)
                                .staffFunc(
                                    when (lsnType) {
                                        LsnType.SWIMCOACH -> CSFuncType.SWIM_COACH.typeFlag
                                        else -> CSFuncType.COACH.typeFlag
                                    }
                                )
                                .targetView(menuButton)
                                .selected(buffer.instructorId)
                                .enableClubMode(isClubMode)
                                .listen { dlg: DialogFragment, v: View, a: Any ->
                                    val data = a as? PushOrderCoachListBean

                                    // With no selection data the id is null and the label falls
                                    // back to "上课教练". Only the list reloads here, not the month
                                    // marks.
                                    buffer.instructorId = data?.id

                                    val id = data?.id
                                    val tvLeft = fwclc_menu_bar.tvLeft
                                    if (id.isNullOrEmpty()) {
                                        tvLeft?.text = "上课教练"
                                    } else {
                                        tvLeft?.text = data?.name ?: ""
                                    }

                                    loading()
                                    presenter.lessonList(1, buffer)
                                }
                                .whenDismiss {
                                    // Resets the menu bar whenever the selector closes, so the
                                    // item does not stay selected.
                                    fwclc_menu_bar.reset()
                                }
                                .show(childFragmentManager)
                        } else {
                            dialogCoachList.dismiss()
                        }
                    }
                }
            }
        })

        // Opens member search scoped to the current coach with statusCode 2, prefilled with the
        // last chosen member's name; the result arrives in launcher.
        fwclc_searchbar.setOnClickListener {
            launcher.launch(
                CommonSearchMemberActivity.obtain(
                    requireContext(),
                    EnumSearchType.MEMBER_COACH_CALENDAR,
                    MemberManageList(
                        coachId = buffer.instructorId, statusCode = 2
                    ),
                    preContent = searchResultMember?.name
                )
            )
        }
    }

    /**
     * The group-lesson QR callback is left empty on this screen.
     */
    override fun onWxQrCode(bean: String?, b: GroupLessonPlanListBean?) {

    }

    /**
     * A null link shows nothing. Otherwise the link is kept in qrCodeUrl and shown with the
     * lesson's start, end, course name and instructor.
     */
    override fun onPrivateWxQrCode(bean: String?, b: CoachCalendarListBean?) {
        if (bean != null) {
            qrCodeUrl = bean
            CSDialogOrderWeChatQRCode.with()
                .isPrivateShow(true)
                .data(b?.startTime, b?.endTime, b?.courseName, b?.instructorName, qrCodeUrl)
                .show(childFragmentManager)
        }
    }

    override fun onManagerClub(
        bean: List<ClubSettingBean>?
    ) {
        // null keeps the previous settings. The adapter holds its own reference, so it is updated
        // too. Its rows read the settings, so the list shows them only from here on.
        if(bean != null) {
            this.beanSettingBean = bean
            fmGroupAdapter?.beanSettingBean = bean
            rv_schedule_list.adapter = fmGroupAdapter
        }
    }

    /**
     * Sets club mode on this fragment and its adapter. Club mode clears the coach filter;
     * otherwise the filter becomes the current user's id from CSLocalRepo. searchContent replaces
     * the member search, and null clears it.
     */
    fun attachClubModeAndReload(
        isClub: Boolean,
        searchContent: String? = null
    ) {
        isClubMode = isClub

        fmGroupAdapter?.isClubMode = isClub

        buffer.instructorId = when (isClub) {
            true -> null
            else -> {
                CSLocalRepo.userIdBusi()
            }
        }

        buffer.searchStr = searchContent

        // Before the views are prepared only the state above is stored; those buffer values are
        // used by the first loads in initView.
        if (!isPrepared) return

        // Reloads the month marks for the calendar's current day and then the list. The menu label
        // resets, and the search bar is made invisible in both modes.
        loadMonthCalendarOverview("${calendarView.curYear}-${calendarView.curMonth}-${calendarView.curDay}")

        presenter.lessonList(1, buffer)

        fwclc_menu_bar?.tvLeft?.text =
            "上课教练"
        if (isClub) {
            tmp_block0?.isVisible = true
            fwclc_searchbar?.isInvisible = true
        } else {
            tmp_block0?.isGone = true
            fwclc_searchbar?.isInvisible = true
        }
    }

    /**
     * Sends the badge-count reload broadcast, then requests the month marks and the list again
     * with the current buffer, so the filters and the selected day are kept.
     */
    private fun reload() {
        requireContext().sendBroadcast(Intent("ldd.action_reload_tab_badge_count"))
        loadMonthCalendarOverview("${calendarView.curYear}-${calendarView.curMonth}-${calendarView.curDay}")
        presenter.lessonList(1, buffer)
    }

    /**
     * Passed to the adapter when it is built; this class never changes it from 0.
     */
    private var privateConfirmation = 0
    /**
     * The last member picked in search; its name prefills the next search.
     */
    private var searchResultMember: SearchMemberListBean? = null

    /**
     * Used for both the multi-lesson detail and the cancel detail; only a RESULT_OK return
     * triggers reload().
     */
    val launcher4MultilsnDetail = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){
        if(it.resultCode == Activity.RESULT_OK) {
            reload()
        }
    }

}
