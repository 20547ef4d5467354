/*
 * Shows a coach's group lessons on a month calendar, with a list of the selected day's lessons
 * grouped by the plans' subStringTime() key. LessonCalendarPresenter does the requests, and the
 * interface callbacks bring the results back. On start the club settings are requested.
 * onManagerClub then asks for the lesson settings, and onBusiLessonSettings builds the list
 * adapter and loads the default day. Calendar paging and month changes request an overview whose
 * dates with classes become calendar marks. The managers' title menu switches between club level
 * and personal level, and every request passes null or the user id by that flag.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.SpannableString
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.ILessonSettings
import com.dorritix.gym.ui.work.coach.adapter.CoachCoachToConfirmedGroupAdapter
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonCheckIn
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonPlanList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonCalendarOverview
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpRemindMember
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogOrderWeChatQRCode
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class WorkCoachGroupLessonCalendarActivity : BaseActivityWrapperStandard(), CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
    CalendarView.OnWeekChangeListener, IGroupLessonPlanList, IGroupLessonCheckIn, ILessonCalendarOverview, ILessonOpRemindMember, IManagerClubSetting, ILessonSettings {


    companion object {
        /**
         * Builds a plain intent for this activity with no extras.
         */
        fun obtain(c: Context): Intent = Intent(c, WorkCoachGroupLessonCalendarActivity::class.java)
    }

    /**
     * Created once, in setupContentList; it stays null until the lesson settings callback has
     * arrived.
     */
    var fmCoachGroupAdapter: CoachCoachToConfirmedGroupAdapter? = null

    /**
     * true - 店级别, false - 个人级别.
     */
    private var isClubLevel = false
    private var isShowCloseClass = false

    /**
     * Passed to the adapter constructor; nothing in this class assigns it, so the adapter gets 0.
     */
    private var tkGroupcourseWay = 0

    //根据时间分组
    private val otherGroup: ArrayList<FmCoachGroup> = arrayListOf()

    /**
     * Attached in init before any request, so its results come back through this activity's
     * interface callbacks.
     */
    val presenter = LessonCalendarPresenter()
    private val scheduleList = arrayListOf<GroupLessonPlanListBean>()

    //团课确认方式
    private var confirmGroupcourseWay: Int? = -1

    //默认时间
    private var defDate: String = ""
    /**
     * Replaced on every non-null onManagerClub result and handed to the adapter when it is built.
     */
    private var beanSettingBean: List<ClubSettingBean> = arrayListOf()
    /**
     * Holds the last code received, so onWxQrCode still has a value when a later response carries
     * none.
     */
    var qrCodeUrl: String = ""

    override fun layoutResId(): Int = R.layout.activity_work_coach_group_lesson_calendar
    /**
     * Reused by every list response; as a LinkedHashSet it keeps the day keys in the order they
     * first appear.
     */
    val tmpSet = LinkedHashSet<String>()
    override fun init() {
        // Club settings are the first request; the lesson list is only asked for once they and the
        // lesson settings have arrived.
        presenter.attach(this)
        presenter.saasClubSettings()

        //title init

        findViewById<CSStandardBlockTitle>(R.id.cs_header_title).leftImage()?.setOnClickListener { finish() }
        // Runs before the first overview request so isClubLevel is set when
        // loadMonthCalendarOverview reads it.
        setupTitle(findViewById(R.id.cs_header_title))


        //date operation ~ ~ ~
        findViewById<CSTextView>(R.id.cs_calender_today)?.setOnClickListener {
            // The today, previous and next buttons only move the calendar; the listeners below do
            // the loading.
            findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
        }
        findViewById<CSTextView>(R.id.cs_calender_left)?.setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        }
        findViewById<CSTextView>(R.id.cs_calender_right)?.setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }
        findViewById<CalendarView>(R.id.calendarView).apply {
            setOnCalendarSelectListener(this@WorkCoachGroupLessonCalendarActivity)
            setOnMonthChangeListener(this@WorkCoachGroupLessonCalendarActivity)
            setOnWeekChangeListener(this@WorkCoachGroupLessonCalendarActivity)
            // Registers this activity for select, month and week events before jumping to the
            // current date.
            scrollToCurrent()
        }

        // Month and day are zero-padded to two digits, so month 3 and day 7 give "-03-07" in
        // defDate.
        val month = if (findViewById<CalendarView>(R.id.calendarView).curMonth < 10)
            "0${findViewById<CalendarView>(R.id.calendarView).curMonth}" else "${findViewById<CalendarView>(R.id.calendarView).curMonth}"
        val day = if (findViewById<CalendarView>(R.id.calendarView).curDay < 10)
            "0${findViewById<CalendarView>(R.id.calendarView).curDay}" else "${findViewById<CalendarView>(R.id.calendarView).curDay}"
        findViewById<CSTextView>(R.id.cs_calender_date)?.text = SpannableString("${findViewById<CalendarView>(R.id.calendarView).curYear}年${month}月")
        defDate = "${findViewById<CalendarView>(R.id.calendarView).curYear}-${month}-${day}"

        // Loads the marks for the current month from the default day.
        loadMonthCalendarOverview(defDate)


        //initial all data: asked in onManagerClub, once the club settings have come
        loading()

        CSAnalysis.event("ldd_event_module_grouplsn_calendar")
    }

    /**
     * 初始化内容表格
     */
    private fun setupContentList() {
        findViewById<RecyclerView>(R.id.rv_schedule_list).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_schedule_list).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_schedule_list)?.setHasFixedSize(true)
        // Once created, the adapter keeps the confirm mode and club settings it was built with.
        // Later club settings reach it through its beanSettingBean property.
        if (fmCoachGroupAdapter == null) {
            // The anonymous subclass routes each row button to a dialog, a presenter call or a
            // screen.
            fmCoachGroupAdapter = object : CoachCoachToConfirmedGroupAdapter(this, otherGroup, confirmGroupcourseWay ?: -1, beanSettingBean, tkGroupcourseWay) {
                override fun clickRemConfirm(b: GroupLessonPlanListBean?) {
                    CSDialogStandard4Input.with()
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .hint(rstr(R.string.main_work_group_lesson_member_sign_hint))
                        .maxLength(2)
                        .title(rstr(R.string.main_work_group_lesson_member_sign_title))
                        .bleft(rstr(R.string.btn_cancel))
                        .bright(rstr(R.string.btn_confirm)) { _, _, d ->
                            val checkInCount = (d as String).toInt()
                            // The input field is numeric with at most 2 characters, so "12" gives
                            // 12; a negative value shows the hint again and returns without
                            // calling the presenter.
                            if (checkInCount < 0) {
                                CSToast.t(this@WorkCoachGroupLessonCalendarActivity, rstr(R.string.main_work_group_lesson_member_sign_hint))
                                return@bright
                            }
                            loading()
                            // A missing bean sends an empty plan id; the result arrives in
                            // onCheckIn.
                            presenter.groupLessonCheckIn(checkInCount, b?.id ?: "")
                        }
                        .show(supportFragmentManager)
                }

                override fun clickMemberConfirm(b: GroupLessonPlanListBean?) {
                    // The presenter answers through onReminded, which only shows the success
                    // toast.
                    presenter.groupRemindMemberConfirm(b?.id ?: "")
                }

                override fun clickDetailConfirm(b: GroupLessonPlanListBean?) {
                    startActivity(GroupLessonDetailActivity.obtain(this@WorkCoachGroupLessonCalendarActivity, b))
                }

                override fun clickQrCodeConfirm(b: GroupLessonPlanListBean?) {
                    // The bean itself goes along so onWxQrCode can fill the dialog with its times
                    // and names.
                    presenter.saasTkClubQrCode(b?.id.toString(), b)

                }
            }
        } else {
            // Reached when the lesson settings arrive again; only the data refreshes.
            fmCoachGroupAdapter?.notifyDataChanged()
        }
        findViewById<RecyclerView>(R.id.rv_schedule_list)?.adapter = fmCoachGroupAdapter
    }


    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // A null calendar is ignored.
        val cal = calendar ?: return

        loading()
        // Club level passes null in place of CSLocalRepo.userIdBusi(); the same rule holds for
        // every request here.
        presenter.groupLessonReservedList(CSDateUtils.format(cal.timeInMillis, "yyyy-MM-dd"), if (isClubLevel) null else CSLocalRepo.userIdBusi())
    }

    override fun onMonthChange(year: Int, month: Int) {
        // Here the month is not padded, so month 3 gives "-3-01" as the day passed on.
        findViewById<CSTextView>(R.id.cs_calender_date)?.text = SpannableString("${year}年${month}月")
        loadMonthCalendarOverview("${year}-${month}-01")
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    private fun loadMonthCalendarOverview(dayInMonth: String) {
        // The parsed day picks its month, and the pair's first and second are formatted as the
        // request's begin and end.
        val startAndEnd = CSDateUtils.obtainTargetMonthFirstAndEnd(CSDateUtils.parse(dayInMonth, "yyyy-MM-dd").time)
        val begin = CSDateUtils.format(startAndEnd.first, "yyyy-MM-dd")
        val end = CSDateUtils.format(startAndEnd.second, "yyyy-MM-dd")

        loading()
        presenter.groupLessonCalendarOv(begin, end, if (isClubLevel) null else CSLocalRepo.userIdBusi())
    }

    /**
     * 团课排课列表
     */
    override fun onLessonPlanList(b: List<GroupLessonPlanListBean>?) {
        loadingHide()

        // The same otherGroup list the adapter was built with is cleared and refilled in place,
        // never replaced.
        var isEmpty = otherGroup.isEmpty()
        if (!isEmpty) {
            otherGroup.clear()
        }
        if (!tmpSet.isEmpty()) {
            tmpSet.clear()
        }


        //按上课日期分组
        if (b != null) {
            // Collects one key per plan; duplicates collapse, so keys A, B, A give the groups A
            // and B.
            for (aty in b) {
                tmpSet.add(aty.subStringTime())
            }
        }
        Log.e("tmpSet:", tmpSet.toString())
        for (aty in tmpSet) {
            // Each group holds the plans whose key matches, in their order in the response, so
            // keys A, B, A put two plans in A and one in B.
            val content: Collection<GroupLessonPlanListBean> = b?.filter { it.subStringTime() == aty }.orEmpty()
            val sort = ArrayList(content)
            if (sort.isNotEmpty()) {
                otherGroup.add(FmCoachGroup(aty, sort))
            } else {
                otherGroup.add(FmCoachGroup(aty, b))
            }
        }
        if (b == null || b.isEmpty()) scheduleList.add(GroupLessonPlanListBean(-1))

        // The adapter's empty view follows whether the response had any plans; the groups built
        // above are then redrawn.
        fmCoachGroupAdapter?.showEmptyView(b == null || b.isEmpty())
        findViewById<RecyclerView>(R.id.rv_schedule_list)?.adapter?.notifyDataSetChanged()
    }

    override fun onCalendarOV(b: List<CoachLessonCalendarOverviewBean>?) {
        loadingHide()

        val map = HashMap<String, Calendar>()
        b?.forEach {
            // Only days flagged haveClass, with a date of at least three "-" separated parts,
            // become marks.
            if (it.haveClass != true) return@forEach
            val date = it.date
            if (date?.contains("-") != true) return@forEach
            val dateTmp = it.date!!.split("-")
            if (dateTmp.size >= 3) {
                val calendar = Calendar()
                calendar.year = dateTmp[0].toInt()
                calendar.month = dateTmp[1].toInt()
                calendar.day = dateTmp[2].toInt()

                // Calendar.toString() is the key of the scheme map.
                val key = calendar.toString()

                map[key] = calendar
            }
        }

        if (map.isNotEmpty()) {
            // When no date qualifies, setSchemeDate is not called, so the view keeps whatever
            // marks it had.
            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
        }


    }

    /**
     * 初始化标题栏
     */
    private fun setupTitle(v: CSStandardBlockTitle) {
        v.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)

        // Only managers and owners get the level menu and start at club level; everyone else is
        // fixed to personal level.
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            //高管可显示店内所有数据
            val titlesRange = arrayListOf(rstr(R.string.main_work_group_child_0_2), rstr(R.string.main_work_group_child_0_1))

            isClubLevel = true
            v.centerTitle()?.text = titlesRange[0]
            v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
            v.centerTitle()?.setOnClickListener {
                CSMenuExpandBeta.with(this)
                    .data(arrayListOf(rstr(R.string.main_work_group_child_0_2), rstr(R.string.main_work_group_child_0_1)))
                    .selected(if (isClubLevel) 0 else 1)
                    .listen { _, position, b ->

                        //换tab标题栏后更新列表
                        val last = isClubLevel
                        // Menu position 0 is club level and 1 is personal level, matching the
                        // selected index above.
                        isClubLevel = position == 0

                        v.centerTitle()?.text = b as? String ?: ""

                        // The new level reloads both the day's list and the month marks.
                        reloadTabBadgeCount()
                    }
                    .whenDismiss {
                        v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_expand), null)
                    }
                    .show(it)

                // The collapse icon shows while the menu is open; whenDismiss puts the expand icon
                // back.
                v.centerTitle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_title_state_collapse), null)
            }
        } else {
            isClubLevel = false
            v.centerTitle()?.text = rstr(R.string.main_work_group_child_0_1)
        }
    }

    /**
     * 按当前级别重新加载团课列表
     */
    private fun reloadTabBadgeCount() {
        // This reloads the day selected on the calendar, falling back to defDate, and the marks
        // of its month.
        val day = findViewById<CalendarView>(R.id.calendarView).selectedCalendar?.let { CSDateUtils.format(it.timeInMillis, "yyyy-MM-dd") } ?: defDate
        // Without a selected calendar day this uses defDate, the day computed in init.
        presenter.groupLessonReservedList(day, if (isClubLevel) null else CSLocalRepo.userIdBusi())
        // Reloads the marks of the reloaded day's month with the new level.
        loadMonthCalendarOverview(day)
    }

    override fun onCheckIn(checkInCount: Int, planId: String) {
        // The list is updated only after the 2000 ms success toast. The plan is matched by id in
        // the day's groups, and nothing changes if no plan matches.
        loading(rstr(R.string.final_toast_operate_success), false, 2000L) {
            val model = otherGroup.flatMap { it.data.orEmpty() }.firstOrNull { it.id == planId }
            model?.realJoinNum = checkInCount
            findViewById<RecyclerView>(R.id.rv_schedule_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 保存团课设置
     */
    override fun onBusiLessonSettings(b: BusiLessonSettings?) {
        // Runs after onManagerClub, so beanSettingBean is already set when the adapter is built.
        loadingHide()

        b?.run {
            this@WorkCoachGroupLessonCalendarActivity.confirmGroupcourseWay = this.confirmGroupcourseWay
        }
        setupContentList()
        // Loads defDate, not the day selected on the calendar.
        presenter.groupLessonReservedList(defDate, if (isClubLevel) null else CSLocalRepo.userIdBusi())
    }

    override fun onReminded() {
        // Nothing is reloaded after a reminder; only the success toast shows for 2000 ms.
        loading(rstr(R.string.final_toast_operate_success), false, 2000L)
    }

    //俱乐部设置
    override fun onManagerClub(b: List<ClubSettingBean>?) {
        if (b != null) {
            // Kept on the activity so the adapter, built after this callback, gets the settings in
            // its constructor: its rows read them.
            this@WorkCoachGroupLessonCalendarActivity.beanSettingBean = b
            // On the first result the adapter does not exist yet, so only the field above carries
            // the settings.
            fmCoachGroupAdapter?.beanSettingBean = b
            // A null result stops the chain here: no lesson settings, adapter or list request
            // follow.
            presenter.busiLessonSettings()
        }
    }

    //小程序码
    override fun onWxQrCode(b: String?, lesson: GroupLessonPlanListBean?) {
        if (b != null) {
            // A null code leaves qrCodeUrl unchanged, and the dialog still opens with the stored
            // value.
            this@WorkCoachGroupLessonCalendarActivity.qrCodeUrl = b
        }
        CSDialogOrderWeChatQRCode.with().isPrivateShow(false).data(lesson?.startTime, lesson?.endTime, lesson?.templateName, lesson?.instructorName, qrCodeUrl).show(supportFragmentManager)
    }

    //私教二维码
    override fun onPrivateWxQrCode(b: String?, lesson: CoachCalendarListBean?) {
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Every failed presenter request ends here: the loading view closes and the error message
        // is shown.
        loadingHide()
        CSToast.t(this, e.message)
    }
}
