/*
 * Lets staff book a member into a group lesson on the member's behalf: it shows a calendar, lists
 * the lessons on the chosen day and submits the booking after a confirmation dialog. The caller's
 * ReqInsteadReserveLesson arrives as the "buffer" extra and supplies the member, the course and
 * the course type. The activity sends a ReqCoachCalendar query to
 * MWInsteadReserveSelectMemberPresenter for the selected day's lessons, and sends separate month
 * requests to mark days that have classes. The presenter answers through onCalendarOV,
 * onLessonList, onJoinMember and onFailed. A successful join, made here or in the lesson detail
 * screen, ends the activity with RESULT_OK.
 */
package com.dorritix.gym.ui.work.coach.reserve.join

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.adapter.InsteadCourse1NJoinContentListAdapter
import com.dorritix.gym.ui.work.coach.calendar.CoachCalendarMultilsnDetailActivity
import com.dorritix.gym.ui.work.coach.calendar.FmLessonGroup
import com.dorritix.gym.ui.work.coach.calendar.v.ICoachLessonCalendarList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonCalendarOverview
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemberPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * 代约课 加入团课
 */
class MWInsteadReserve1NJoinActivity : BaseActivityWrapperStandard(),
    CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
    CalendarView.OnWeekChangeListener, ILessonCalendarOverview, ICoachLessonCalendarList,
    IMWInsteadReserve1NJoinMember{
    companion object{
        /**
         * Stores the request under the key "buffer", which init reads back, so both places must
         * use the same key.
         */
        fun obtain(c: Context, buffer: ReqInsteadReserveLesson) : Intent {
            val intent = Intent(c, MWInsteadReserve1NJoinActivity::class.java)
                .putExtra("buffer",buffer)
            return intent
        }
    }

    /**
     * Never null after init, because a missing extra is replaced by an empty
     * ReqInsteadReserveLesson.
     */
    internal var buffer:ReqInsteadReserveLesson?=null
    /**
     * Query object reused for every lesson-list request; after init only its date range changes.
     */
    private val contentBuffer = ReqCoachCalendar()
    internal val presenter = MWInsteadReserveSelectMemberPresenter()
    private val coachLessonList = ArrayList<CoachCalendarListBean>()
    /**
     * The same list instance is handed to the adapter, so it is always refilled in place rather
     * than reassigned.
     */
    private val groups = ArrayList<FmLessonGroup>()
    override fun layoutResId() = R.layout.activity_instead_reserve_lesson_1njoin
    /**
     * Insertion-ordered set of the distinct time keys used to group lessons.
     */
    private val groupsTmpSet = LinkedHashSet<String>()

    override fun init(){
        presenter.attach(this)
        buffer = intent.getParcelableExtra<ReqInsteadReserveLesson>("buffer")?:ReqInsteadReserveLesson()
        findViewById<CSStandardBlockTitle>(R.id.airl_title).centerTitle()?.apply {
            // A courseType of 4 picks the swim title; any other value, including null, picks the
            // other title.
            this.text = SpannableString("加入"+if(buffer?.courseType==4) "泳教课" else "私教课")
        }
        findViewById<CSStandardBlockTitle>(R.id.airl_title).leftImage()?.setOnClickListener { finish() }

        contentBuffer.apply {
            // courseType falls back to 2, the same default used for the adapter and the overview
            // request.
            this.courseType = buffer?.courseType?:2
            this.courseId = buffer?.courseId?:""
            this.joinMemberId = buffer?.memberId?:""
            // The instructor is filled only when CSLocalRepo.isLevelNormal() is true and is sent
            // as null otherwise; loadMonthCalendarOverview reuses this value.
            this.instructorId  = if(CSLocalRepo.isLevelNormal()) buffer?.instructorId?:"" else null
        }

        // setupViews writes this month's range into contentBuffer, but the lines below overwrite
        // it with today before the first request, so the first list covers only today.
        setupViews()
        setupContentList()

        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).apply {
            // Pads to two digits, e.g. month 3 becomes "03" while 11 stays "11", so the string
            // matches the "yyyy-MM-dd" pattern parsed later.
            val curMonthStr = if(this.curMonth<10) "0"+this.curMonth else "${this.curMonth}"
            val curDayStr = if(this.curDay<10) "0"+this.curDay else "${this.curDay}"
            this@MWInsteadReserve1NJoinActivity.findViewById<CSTextView>(R.id.cs_calender_date).text = SpannableString("${this.curYear}年${curMonthStr}月")
            val today = "${this.curYear}-${curMonthStr}-${curDayStr}"
            loadMonthCalendarOverview(today)
            contentBuffer.apply {
                this.startTime = today
                this.endTime = today
            }

            // First lesson request; no loading() is shown here, but onLessonList calls
            // loadingHide() anyway.
            presenter.check1NLessonJoinList(contentBuffer)
        }
    }

    private fun setupViews(){
        findViewById<CSTextView>(R.id.cs_calender_today).setOnClickListener {
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
                .scrollToCurrent()
        }

        findViewById<CSTextView>(R.id.cs_calender_left).setOnClickListener {
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
                .scrollToPre()
        }
        findViewById<CSTextView>(R.id.cs_calender_right).setOnClickListener {
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
                .scrollToNext()
        }

        val startAndEndDate = CSDateUtils.obtainTargetMonthFirstAndEnd(System.currentTimeMillis())
        val firstDate = CSDateUtils.format(startAndEndDate.first,"yyyy-MM-dd")
        val endDate = CSDateUtils.format(startAndEndDate.second,"yyyy-MM-dd")

        contentBuffer.apply {
            this.startTime = firstDate
            this.endTime = endDate
        }

        findViewById<com.haibin.calendarview.CalendarLayout>(R.id.calendarLayout).shrink(0)
        // Registers this activity for select, month and week callbacks; week changes are ignored.
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
            .setOnCalendarSelectListener(this)
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
            .setOnMonthChangeListener(this)
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
            .setOnWeekChangeListener(this)
    }

    private fun setupContentList(){
        findViewById<RecyclerView>(R.id.rv_schedule_list).layoutManager = LinearLayoutManager(this)
        // The adapter shares the groups list and gets the course type, defaulting to 2.
        findViewById<RecyclerView>(R.id.rv_schedule_list).adapter =  object : InsteadCourse1NJoinContentListAdapter(this,groups, buffer?.courseType?:2) {
            override fun clickInsteadReserveCourse(ele:CoachCalendarListBean?) {
                SpannableStringBuilder().apply {
                    append("会员姓名: ").append(buffer?.memberName?:"").append("\n")
                    append("会员手机号: ").append(buffer?.memberPhone?:"").append("\n")
                    append("课程名称: ").append(ele?.courseName?:"").append("\n")
                    // The date is reformatted as yyyy年MM月dd日 and followed by the lesson's start
                    // and end time.
                    append("课程时间: ").append(CSDateUtils.format(CSDateUtils.parse(ele?.startTime?:"","yyyy-MM-dd HH:mm")!!.time,"yyyy年MM月dd日")).append(" ").append(ele?.lessonStartAndEndTime()?:"")
                }.let {
                    CSDialogStandard.with().message(it)
                        .title("预约课程")
                        .bleft("取消"){fragment, _, _ ->
                            fragment.dismiss()
                        }.bright("确认预约"){fragment, _, _ ->
                            fragment.dismiss()
                            // The spinner stays until the presenter calls onJoinMember or
                            // onFailed.
                            loading()
                            ReqInsteadReserveLesson1N().also {
                                it.memberId = buffer?.memberId?:""
                                it.memberCourseId = buffer?.memberCourseId?:""
                                // Books the chosen lesson by its id; member fields are copied from
                                // buffer and are blank when missing.
                                it.manyPeopleCourseId = ele?.id?:""
                                it.memberName = buffer?.memberName?:""
                                it.memberPhone = buffer?.memberPhone?:""
                            }.let {
                                presenter.submitReserveWithMember(it)
                            }
                        }.also {
                            it.show(supportFragmentManager)
                        }
                }
            }

            override fun clickContent(ele: CoachCalendarListBean?) {
                // Picks LsnType with the same courseType 4 test as the title; the result returns
                // through launcher4MultilsnDetail.
                launcher4MultilsnDetail.launch(
                    CoachCalendarMultilsnDetailActivity.obtain(
                        this@MWInsteadReserve1NJoinActivity,ele,
                        if(buffer?.courseType==4) LsnType.SWIMCOACH else LsnType.COACH, 1,
                        buffer
                    )
                )
            }
        }
    }

    /**
     * Each selected day narrows the query to that single day, so start and end time are equal.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // A null selection is ignored and nothing is requested.
        if(calendar==null) return
        contentBuffer.apply {
            this.startTime = CSDateUtils.format(calendar.timeInMillis,"yyyy-MM-dd")
            this.endTime = CSDateUtils.format(calendar.timeInMillis,"yyyy-MM-dd")
        }

        CSLogger.e("onCalendarSelect buffer: $contentBuffer",this::class.java.simpleName)
        loading()
        presenter.check1NLessonJoinList(contentBuffer)
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * The header month is not padded here, e.g. month 3 shows as "3月", unlike the padded header
     * set in init.
     */
    override fun onMonthChange(year: Int, month: Int) {
        findViewById<CSTextView>(R.id.cs_calender_date).text = SpannableString("$year"+"年"+month+"月")

        loadMonthCalendarOverview("$year-$month-01")
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {}

    /**
     * Works out the first and last day of the month that contains dayInMonth and asks for that
     * range's overview. The instructor comes from contentBuffer and the course from buffer; the
     * reply arrives in onCalendarOV.
     */
    private fun loadMonthCalendarOverview(dayInMonth:String){
        val startAndEndDate = CSDateUtils.obtainTargetMonthFirstAndEnd(CSDateUtils.parse(dayInMonth,"yyyy-MM-dd")!!.time)
        val firstDate = CSDateUtils.format(startAndEndDate.first,"yyyy-MM-dd")
        val endDate = CSDateUtils.format(startAndEndDate.second,"yyyy-MM-dd")
        presenter.calendarOverview(firstDate, endDate,contentBuffer.instructorId,
            buffer?.courseId,buffer?.courseType?:2)
    }

    override fun onCalendarOV(calendarOV: List<CoachLessonCalendarOverviewBean>?) {
        loadingHide()
        // Clears the old marks first so days from a previously shown month do not remain marked.
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).clearSchemeDate()
        val scope = HashMap<String,com.haibin.calendarview.Calendar>()
        calendarOV?.forEach {
            // Only entries with haveClass exactly true are marked; dates without "-" or with fewer
            // than three parts are skipped.
            if(it.haveClass==true){
                it.date?.takeIf { s->s.contains("-") }?.run {
                    val data = split("-")
                    if(data.size>=3){
                        com.haibin.calendarview.Calendar().apply {
                            this.year = data.get(0).toInt()
                            this.month = data.get(1).toInt()
                            this.day = data.get(2).toInt()
                            // Keyed by the Calendar's string form, so repeated dates collapse into
                            // one mark.
                            scope.put(this.toString(),this)
                        }
                    }
                }
            }
        }
        // When nothing qualifies, setSchemeDate is skipped and the earlier clear leaves no day
        // marked.
        if(scope.isNotEmpty()){
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setSchemeDate(scope)
        }
    }

    /**
     * Rebuilds the day's groups from the presenter's lesson list.
     */
    override fun onLessonList(d: List<CoachCalendarListBean>?) {
        loadingHide()
        // Both collections are cleared so a repeated response replaces the groups instead of
        // adding to them.
        if(groups.isNotEmpty()) groups.clear()
        if(groupsTmpSet.isNotEmpty()) groupsTmpSet.clear()
        // Sorts lessons by their parsed start time, so the earliest lesson comes first.
        val sortedList = d?.sortedBy {
            CSDateUtils.parse(it.startTime, "yyyy-MM-dd HH:mm:ss")
        }
        // The set keeps keys in first-seen order: lessons keyed A, A, B give two groups, the first
        // with two lessons and the second with one.
        sortedList?.forEach {
            groupsTmpSet.add(it.subStringTime())
        }

        groupsTmpSet.forEach {
            val item = sortedList?.filter {e->
                e.subStringTime() == it
            }?: arrayListOf<CoachCalendarListBean>()
            val temp = item.toMutableList()

            // Each key came from sortedList, so the filter normally finds at least one lesson.
            if(temp.isNotEmpty()){
                groups.add(FmLessonGroup(it,temp))
            }else{
                groups.add(FmLessonGroup(it,sortedList))
            }
        }
        if(groups.isNotEmpty() || sortedList.isNullOrEmpty()){
            coachLessonList.add(CoachCalendarListBean(-1))
        }

        (findViewById<RecyclerView>(R.id.rv_schedule_list).adapter as? InsteadCourse1NJoinContentListAdapter)?.showEmptyView(sortedList.isNullOrEmpty())
        // A full refresh is needed because the groups list was rebuilt in place.
        findViewById<RecyclerView>(R.id.rv_schedule_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Registered as a field so it exists before the activity starts. Result code 2100 from the
     * detail screen is treated as a completed join.
     */
    private val launcher4MultilsnDetail = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode==2100){
            onJoinMember()
        }
    }


    /**
     * Reached both after submitReserveWithMember and after a 2100 result; it shows the success
     * text, then sets RESULT_OK and closes the screen.
     */
    override fun onJoinMember(){
        loading(rstr(com.dorritix.gym.R.string.final_toast_operate_success),false,2000L){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Any failed request hides the spinner and shows the error message in a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this,e.message)
    }
}
