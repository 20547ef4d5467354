/*
 * Shows a form where staff book a lesson on a member's behalf, for either a coach lesson or a
 * swim-coach lesson chosen by the lsnType extra. The user picks the member, then a course, then a
 * coach, then a start time, and each later choice is cleared when an earlier one changes. All
 * selections are held in one ReqInsteadReserveLesson buffer, which the presenter submits. The
 * course, coach and unavailable-date lists are fetched once and then cached until a reset clears
 * them. Results come back through the IMW* callbacks, which fill the caches and reopen the
 * matching picker dialog.
 */
package com.dorritix.gym.ui.work.coach.reserve

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.work.IRLSUnavailableDate
import com.dorritix.gym.bean.work.MWDialogBtmClassListBean
import com.dorritix.gym.bean.work.MWDialogBtmCoachListBean
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.coach.reserve.join.MWInsteadReserve1NJoinActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSBtmDialogSelectCoachView
import com.dorritix.gym.util.dialog.CSBtmDialogSelectMemView
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.DialogInsteadReserveLessonSelectDate
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * Implements the presenter's callback interfaces, so every network result arrives as one of the
 * override methods further down.
 */
class MWInsteadReserveLessonActivity :
    BaseActivityWrapperStandard(),
    IMWInsteadReserveCoaches, IMWInsteadReserveCourses, IMWIRUnavailableDate, IMWReserveSubmit {

    /**
     * Bound to this screen in init() through attach(this) before any request is made; every fetch
     * and submit goes through it.
     */
    private val presenter = MWInsteadReserveSelectMemberPresenter()
    /**
     * Defaults to COACH when the launching intent carries no usable lsnType. It chooses the hint
     * texts, the course type code and the preference key used below.
     */
    private var lsnType = LsnType.COACH

    override fun init() {
        presenter.attach(this)

        findViewById<CSStandardBlockTitle>(R.id.airl_title)
            .leftImage()?.setOnClickListener { finish() }
        // A missing extra, or one of another type, makes the safe cast yield null, which falls
        // back to COACH.
        lsnType =
            (intent.getSerializableExtra("lsnType") as?
                    LsnType)
                ?: LsnType.COACH

        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name)
            .eleEnd()?.setText(
                rstr(
                    if (lsnType == LsnType.SWIMCOACH) {
                        R.string.main_work_instead_reserve_swimlesson_name_hint
                    } else {
                        R.string.main_work_instead_reserve_lesson_name_hint
                    }
                )
            )

        findViewById<CSStandardBlockTitle>(R.id.airl_title)
            .centerTitle()?.setText(
                rstr(
                    if (lsnType == LsnType.SWIMCOACH) {
                        R.string.main_work_instead_reserve_swimlsn
                    } else {
                        R.string.main_work_instead_reserve
                    }
                )
            )

        // Course type codes are 4 for swim-coach lessons and 2 for coach lessons;
        // courseOfMemberList is passed the same mapping. Both `when` expressions have no else
        // branch, so adding an LsnType value will need a new branch here.
        buffer.courseType = when (lsnType) {
            LsnType.SWIMCOACH -> 4
            LsnType.COACH -> 2
        }
        // Loads the course id saved by onReverseSubmit after the last successful booking of this
        // lesson type, so the course dialog can preselect it.
        buffer.tmpCourseId = when (lsnType) {
            LsnType.SWIMCOACH -> readTmpCourseId("sp.key_instead_reserve_swimcourseid")
            LsnType.COACH -> readTmpCourseId("sp.key_instead_reserve_courseid")
        }
        // Listeners are wired before setData runs, because setData may call executeMemberInfo and
        // trigger a course fetch right away.
        setOnClassNumClick()
        setData()
    }

    // 读取上次约课成功时保存的课程id
    private fun readTmpCourseId(key: String): String? {
        // Any exception from the shared preference store is logged and turned into null, so a read
        // failure only means no preselected course.
        return try {
            CSLocalRepo.getCommonSharedPreference()?.getString(key, "")
        } catch (e: Exception) {
            CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
            e.printStackTrace()
            null
        }
    }

    /**
     * Fills the store name, applies a member passed in by the launcher, and sets up the coach row.
     * Only managers and owners get a working coach picker.
     */
    private fun setData() {
        findViewById<CSStandardRowBlock>(R.id.airl_store)
            .eleEnd()?.setText(CSLocalRepo.curStoreName())

        val infoMemberFromParent: MWInsteadSelectMemberBean? =
            intent.getParcelableExtra("memberInfo")
        executeMemberInfo(infoMemberFromParent)

        // Computed once when the screen opens; the coach row ignores taps for other staff levels,
        // whose coach is fixed to themselves by resetCoach.
        val canChooseCoach = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
            .setOnClickListener {
                if (!canChooseCoach) {
                    return@setOnClickListener
                }
                // A coach list is per course, so a course must be chosen first. The toast reuses
                // the course-name hint as its message.
                if (buffer.memberCourseId.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        rstr(
                            if (lsnType == LsnType.SWIMCOACH) {
                                R.string.main_work_instead_reserve_swimlesson_name_hint
                            } else {
                                R.string.main_work_instead_reserve_lesson_name_hint
                            }
                        )
                    )
                    return@setOnClickListener
                }
                // An empty cache triggers a fetch, and onMWIRCoaches opens the dialog when the
                // list arrives. A non-empty cache opens the dialog directly.
                if (dataCoach.isEmpty()) {
                    loading()
                    presenter.coachOfCourseList(buffer.memberCourseId ?: "")
                } else {
                    dialogShowCoachesList()
                }
            }
        // Sets the initial coach state: empty with a hint for managers and owners, or the current
        // user for everyone else.
        resetCoach()
    }

    /**
     * Receives the member picked in MWInsteadReserveSelectMemsActivity. Only RESULT_OK is handled,
     * so cancelling keeps the current member.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val info =
                it.data?.getParcelableExtra<MWInsteadSelectMemberBean>("memberInfo")
            executeMemberInfo(info)
        }
    }

    /**
     * Wires the member, count, course, submit and 1-N type controls. It also starts reserveType at
     * 0 (create) and then calls setupReserveDate.
     */
    private fun setOnClassNumClick() {
        findViewById<CSStandardRowBlock>(R.id.airl_member_name)
            .setOnClickListener {
                launcher.launch(
                    MWInsteadReserveSelectMemsActivity.obtain(
                        this, true, lsnType
                    )
                )
            }
        // The two count radios select booking one or two lessons. toggleRadioChecked may force the
        // count back to one when too few lessons remain.
        findViewById<CSTextView>(R.id.airl_radio_reserve_count_primary)
            .setOnClickListener {
                if (buffer.memberCourseId.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        rstr(
                            if (lsnType == LsnType.SWIMCOACH) {
                                R.string.main_work_instead_reserve_swimlesson_name_hint
                            } else {
                                R.string.main_work_instead_reserve_lesson_name_hint
                            }
                        )
                    )
                    return@setOnClickListener
                }
                toggleRadioChecked(true)
            }
        findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary)
            .setOnClickListener {

                if (buffer.memberCourseId.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        rstr(
                            if (lsnType == LsnType.SWIMCOACH) {
                                R.string.main_work_instead_reserve_swimlesson_name_hint
                            } else {
                                R.string.main_work_instead_reserve_lesson_name_hint
                            }
                        )
                    )
                    return@setOnClickListener
                }
                toggleRadioChecked(false)
            }

        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name)
            .setOnClickListener {
                if (buffer.memberId.isNullOrEmpty()) {
                    CSToast.t(this, "请选择会员")
                    return@setOnClickListener
                }
                // Same cache rule as the coach row. Here the fetch passes true so onMWIRCourses
                // opens the dialog, while the automatic fetch in executeMemberInfo passes false.
                if (dataCourse.isEmpty()) {
                    loading()
                    presenter.courseOfMemberList(
                        buffer.memberId ?: "",
                        true,
                        if (lsnType == LsnType.SWIMCOACH) 4 else 2
                    )
                } else {
                    dialogShowCourseList()
                }
            }
        findViewById<CSTextView>(R.id.airl_lesson_name_tip)
            .setOnClickListener {
                // Tapping the remaining-lessons tip acts like tapping the course row.
                findViewById<CSStandardRowBlock>(R.id.airl_lesson_name).performClick()
            }
        findViewById<CSTextView>(R.id.airl_btn_submit)
            .setOnClickListener {
                // Validation order on submit: member, then course. A 1-N course in join mode then
                // leaves for the join screen before any coach or time is checked, since that mode
                // hides those rows.
                if (buffer.memberId.isNullOrEmpty()) {
                    CSToast.t(this, "请选择会员")
                    return@setOnClickListener
                }
                if (buffer.memberCourseId.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        rstr(
                            if (lsnType == LsnType.SWIMCOACH) {
                                R.string.main_work_instead_reserve_swimlesson_name_hint
                            } else {
                                R.string.main_work_instead_reserve_lesson_name_hint
                            }
                        )
                    )
                    return@setOnClickListener
                }

                if (buffer.is1N() && buffer.reserveType == 1) {
                    // Request code 6010 is matched in onActivityResult, where RESULT_OK from the
                    // join screen finishes the booking through onReverseSubmit.
                    startActivityForResult(
                        MWInsteadReserve1NJoinActivity.obtain(this, buffer),
                        6010
                    )
                    return@setOnClickListener
                }

                if (buffer.instructorId.isNullOrEmpty()) {
                    CSToast.t(this, rstr(R.string.main_work_instead_reserve_coach_hint))
                    return@setOnClickListener
                }
                if (buffer.startTime.isNullOrEmpty()) {
                    CSToast.t(this, rstr(R.string.main_work_instead_reserve_starttime_hint))
                    return@setOnClickListener
                }
                // A 1-N course in create mode creates the group lesson. Every other course goes
                // through submitQueue, and onGroupQueue or the 30013 confirmation later leads to
                // submitReserve.
                loading()
                if (buffer.is1N()) {
                    presenter.submitCreate1NCourse(buffer)
                } else {
                    presenter.submitQueue(buffer)
                }
            }

        // Create mode is the default. The two 1-N type radios below keep reserveType and their
        // selected states in step, then setupReverseTypeView shows or hides the rows.
        buffer.reserveType = 0

        findViewById<CSTextView>(R.id.airl_radio_1n_type_create).isSelected = true
        findViewById<CSTextView>(R.id.airl_radio_1n_type_join).isSelected = false

        findViewById<CSTextView>(R.id.airl_radio_1n_type_create)
            .setOnClickListener {
                buffer.reserveType = 0
                findViewById<CSTextView>(R.id.airl_radio_1n_type_create).isSelected = true
                findViewById<CSTextView>(R.id.airl_radio_1n_type_join).isSelected = false
                setupReverseTypeView()
            }

        findViewById<CSTextView>(R.id.airl_radio_1n_type_join)
            .setOnClickListener {
                buffer.reserveType = 1
                findViewById<CSTextView>(R.id.airl_radio_1n_type_create).isSelected = false
                findViewById<CSTextView>(R.id.airl_radio_1n_type_join).isSelected = true
                setupReverseTypeView()
            }

        setupReserveDate()
    }

    /**
     * The start-time row needs a member, a course and a coach in that order. The unavailable dates
     * are fetched once and reused until resetSelectedDate sets dataDate back to null.
     */
    private fun setupReserveDate() {
        findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime)
            .setOnClickListener {
                if (buffer.memberId.isNullOrEmpty()) {
                    CSToast.t(this, "请选择会员")
                    return@setOnClickListener
                }
                if (buffer.memberCourseId.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        rstr(
                            if (lsnType == LsnType.SWIMCOACH) {
                                R.string.main_work_instead_reserve_swimlesson_name_hint
                            } else {
                                R.string.main_work_instead_reserve_lesson_name_hint
                            }
                        )
                    )
                    return@setOnClickListener
                }
                if (buffer.instructorId.isNullOrEmpty()) {
                    CSToast.t(this, rstr(R.string.main_work_instead_reserve_coach_hint))
                    return@setOnClickListener
                }
                // A null dataDate means the dates are not loaded yet. onUnavailableDate fills the
                // list and opens the picker.
                if (dataDate == null) {
                    loading()
                    presenter.checkUnavailableDate(
                        buffer.memberCourseId ?: "",
                        buffer.memberId ?: ""
                    )
                } else {
                    dialogShowDatePicker()
                }
            }
    }

    private val launcherJoin =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                onReverseSubmit()
            }
        }

    /**
     * Handles the 6010 request started from the submit button. A join that returns RESULT_OK is
     * treated as a finished booking.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6010 && resultCode == Activity.RESULT_OK) {
            onReverseSubmit()
        }
    }

    /**
     * Applies a picked member. Switching to a different member clears the course, the coach and
     * the count first, because those depend on the member. A null member clears only the id and
     * the row text.
     */
    private fun executeMemberInfo(infoMemberFromParent: MWInsteadSelectMemberBean?) {
        if (null != infoMemberFromParent) {
            val isDiff = (buffer.memberId != infoMemberFromParent.memberId)

            if (isDiff) {
                resetCourse()
                resetCoach()
                resetRadio()
            }

            buffer.memberId = infoMemberFromParent.memberId
            buffer.memberName = infoMemberFromParent.name
            buffer.memberPhone = infoMemberFromParent.mobile
            val name = infoMemberFromParent.name ?: ""
            val ele = StringBuilder()
            // Names longer than 10 characters are cut to their first 10 plus "..". For example, a
            // 14-character name shows as 10 characters, "..", then the mobile number in brackets.
            if (name.length > 10) {
                ele.append(name.substring(0, 10))
                ele.append("..")
            } else {
                ele.append(name)
            }
            ele.append("(")
            ele.append(infoMemberFromParent.mobile ?: "")
            ele.append(")")

            findViewById<CSStandardRowBlock>(R.id.airl_member_name).eleEnd()
                ?.setText(SpannableString(ele.toString()))

            // 会员变动,自动获取课程
            if ((buffer.memberId?.length ?: 0) > 0) {
                loading()
                presenter.courseOfMemberList(
                    buffer.memberId ?: "",
                    false,
                    if (lsnType == LsnType.SWIMCOACH) 4 else 2
                )
            }
        } else {
            buffer.memberId = null
            findViewById<CSStandardRowBlock>(R.id.airl_member_name).eleEnd()?.setText("")
        }
    }

    /**
     * Sets the lesson count from the remaining lessons. With 1 or fewer left, or none known, the
     * two-lesson radio is disabled and the count becomes 1. For example, with a remaining value of
     * 3, tapping the second radio gives count 2.
     */
    private fun toggleRadioChecked(isPrimary: Boolean = true) {
        val remain = buffer.courseRemain?.toInt() ?: 0
        val isThis = if (remain <= 1) {
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary).isEnabled = false
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary)
                .setCompoundDrawables(rdr(R.mipmap.icon_choose_item_radio_disable), null, null, null)
            true
        } else {
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary)
                .setCompoundDrawables(
                    rdr(R.drawable.selector_mber_manage_select_usr_radio),
                    null,
                    null,
                    null
                )
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary).isEnabled = true
            isPrimary
        }
        // resetRadio clears the chosen time whenever the count changes.
        resetRadio(if (isThis) 1 else 2)
    }

    /**
     * Copies the chosen course into the buffer. A different course clears the date and coach
     * first, because both were picked for the old course. Missing values default to 0 for duration
     * and remaining, 1 for reserveLsnType, and "" for courseId.
     */
    private fun fillTextCourseSelect(data: MWDialogBtmClassListBean?) {
        if (buffer.memberCourseId != data?.memberCourseId) {
            resetSelectedDate()
            resetCoach()
        }
        buffer.memberCourseId = data?.memberCourseId
        buffer.courseName = data?.courseName
        buffer.courseDur = data?.duration ?: 0
        buffer.courseRemain = data?.frequency ?: 0
        buffer.reserveLsnType = data?.privateCourseType ?: 1
        // Every course change starts in create mode. The 1-N branch below also resets the radio
        // views to match.
        buffer.reserveType = 0
        buffer.courseId = data?.courseId ?: ""

        setupReverseTypeView()

        val content = SpannableStringBuilder()
        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))

        content.append(data?.courseName ?: "")
        // Courses for which isPresent() is true get a "(赠课)" suffix drawn in the primary color.
        if (data?.isPresent() == true) {
            val complementary = SpannableString("(赠课)")
            complementary.setSpan(
                ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                0,
                complementary.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.append(complementary)
        }

        // 1-N courses have no count choice. Other courses rerun toggleRadioChecked so the count
        // respects the new remaining number.
        if (buffer.is1N()) {
            buffer.reserveType = 0
            findViewById<CSTextView>(R.id.airl_radio_1n_type_create).isSelected = true
            findViewById<CSTextView>(R.id.airl_radio_1n_type_join).isSelected = false
        } else {
            toggleRadioChecked(true)
        }

        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name).eleEnd()?.setText(content)
        // The tip shows the remaining lessons, for example "剩余5节可约" when frequency is 5. A null
        // course hides the tip.
        if (null != data) {
            val remain = data.frequency
            findViewById<CSTextView>(R.id.airl_lesson_name_tip)
                .setText(SpannableString("剩余${remain ?: 0}节可约"))
            findViewById<CSTextView>(R.id.airl_lesson_name_tip).visibility = View.VISIBLE
        } else {
            findViewById<CSTextView>(R.id.airl_lesson_name_tip)
                .setText(SpannableString("剩余-节可约"))
            findViewById<CSTextView>(R.id.airl_lesson_name_tip).visibility = View.GONE
        }
    }

    /**
     * Switches the form between two layouts. A 1-N course shows the create/join choice and hides
     * the count radios, and in join mode it also hides coach and time and labels the button "下一步".
     * Any other course shows coach, time and count and hides the 1-N rows.
     */
    private fun setupReverseTypeView() {
        if (buffer.is1N()) {
            findViewById<CSStandardRowBlock>(R.id.airl_1n_lesson_type).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.airl_radio_1n_type_join).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.airl_radio_1n_type_create).visibility = View.VISIBLE
            findViewById<CSStandardColumnDivideLine>(R.id.tmp_block2).visibility = View.VISIBLE

            if (buffer.reserveType == 0) {
                findViewById<CSStandardRowBlock>(R.id.airl_coach_name).visibility = View.VISIBLE
                findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.airl_btn_submit)
                    .setText(rstr(R.string.main_work_instead_reserve_submit))
            } else {
                findViewById<CSStandardRowBlock>(R.id.airl_coach_name).visibility = View.GONE
                findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime).visibility = View.GONE
                findViewById<CSTextView>(R.id.airl_btn_submit)
                    .setText(SpannableString("下一步"))
            }

            findViewById<CSStandardRowBlock>(R.id.airl_reserve_count_left).visibility = View.GONE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary).visibility = View.GONE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_primary).visibility = View.GONE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_tip).visibility = View.GONE
            findViewById<CSStandardColumnDivideLine>(R.id.ll_airl_class_data_top).visibility =
                View.GONE
        } else {
            findViewById<CSStandardRowBlock>(R.id.airl_coach_name).visibility = View.VISIBLE
            findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime).visibility = View.VISIBLE

            findViewById<CSStandardRowBlock>(R.id.airl_1n_lesson_type).visibility = View.GONE
            findViewById<CSTextView>(R.id.airl_radio_1n_type_join).visibility = View.GONE
            findViewById<CSTextView>(R.id.airl_radio_1n_type_create).visibility = View.GONE
            findViewById<CSStandardColumnDivideLine>(R.id.tmp_block2).visibility = View.GONE

            findViewById<CSStandardRowBlock>(R.id.airl_reserve_count_left).visibility =
                View.VISIBLE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary).visibility =
                View.VISIBLE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_primary).visibility =
                View.VISIBLE
            findViewById<CSTextView>(R.id.airl_radio_reserve_count_tip).visibility =
                View.VISIBLE
            findViewById<CSStandardColumnDivideLine>(R.id.ll_airl_class_data_top).visibility =
                View.VISIBLE

            findViewById<CSTextView>(R.id.airl_btn_submit)
                .setText(rstr(R.string.main_work_instead_reserve_submit))
        }
    }

    /**
     * Opens the time picker with the cached unavailable dates. The chosen range shows as
     * "yyyy.MM.dd HH:mm-HH:mm", while only the start is stored, as "yyyy-MM-dd HH:mm:ss", in
     * buffer.startTime.
     */
    private fun dialogShowDatePicker() {
        DialogInsteadReserveLessonSelectDate.with(this)
            .unavailableDate(dataDate)
            .buffer(buffer.copy())
            .listen { startTimeMills, endTimeMills ->
                val fmtStart =
                    CSDateUtils.format(startTimeMills, "yyyy.MM.dd HH:mm")
                val fmtEnd = CSDateUtils.format(endTimeMills, "HH:mm")
                findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime)
                    .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime)
                    .eleEnd()?.setText(SpannableString("${fmtStart}-${fmtEnd}"))
                buffer.startTime = CSDateUtils.format(
                        startTimeMills,
                        "yyyy-MM-dd HH:mm:ss"
                    )
            }
            .show()
    }

    /**
     * Preselects the current course. If none is chosen yet, it preselects the course id saved
     * after the last successful booking. On pick it fills the course, takes the course's own coach
     * and clears the time.
     */
    private fun dialogShowCourseList() {
        CSBtmDialogSelectMemView.with().setSelectDataList(dataCourse).lsnType(lsnType)
            .selected(dataCourse.find {
                it.memberCourseId ==
                        (if (buffer.memberCourseId.isNullOrEmpty())
                            buffer.tmpCourseId
                        else buffer.memberCourseId)
            })
            .listener { _, _, obj ->
                val data = obj as MWDialogBtmClassListBean
                // fillTextCourseSelect may call resetCoach, so the coach fields are set after it,
                // which keeps the course's coach.
                fillTextCourseSelect(data)
                buffer.instructorId = data.coachMemberId
                buffer.instructorName = data.coachMember

                findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                    .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                    .eleEnd()?.setText(data.coachMember ?: "")
                resetSelectedDate()
            }
            .show(supportFragmentManager)
    }

    /**
     * Preselects the entry whose id matches the current instructorId. Picking a coach clears the
     * chosen time, since availability depends on the coach.
     */
    private fun dialogShowCoachesList() {
        val sel = dataCoach.find { it.id == buffer.instructorId }
        CSBtmDialogSelectCoachView.with().setSelectDataList(dataCoach)
            .selected(sel)
            .listener { _, _, obj ->
                val data = obj as MWDialogBtmCoachListBean
                buffer.instructorId = data.id
                buffer.instructorName = data.name

                findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                    .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                findViewById<CSStandardRowBlock>(R.id.airl_coach_name).eleEnd()
                    ?.setText((data.name ?: ""))
                resetSelectedDate()
            }
            .show(supportFragmentManager)
    }

    /**
     * Caches for the course and coach dialogs. resetCourse and resetCoach empty them when the
     * member or course changes, which forces a new fetch.
     */
    private val dataCourse = ArrayList<MWDialogBtmClassListBean>()
    private val dataCoach = ArrayList<MWDialogBtmCoachListBean>()
    /**
     * Null means the unavailable dates are not loaded. An empty list means they are loaded and
     * none were returned.
     */
    private var dataDate: ArrayList<IRLSUnavailableDate>? = null

    /**
     * Holds every selection made on this form and is the object handed to each presenter submit
     * call and to the join screen.
     */
    private val buffer = ReqInsteadReserveLesson()

    /**
     * Appends the coaches and opens the picker. The cache is only emptied by resetCoach.
     */
    override fun onMWIRCoaches(b: List<MWDialogBtmCoachListBean>) {
        loadingHide()
        dataCoach.addAll(b)
        dialogShowCoachesList()
    }

    /**
     * Replaces the course cache. For normal staff every course's coach is set to the current user.
     * With exactly one course, that course is selected automatically unless it is 1-N or already
     * selected, and the dialog is not opened. With any other count, the dialog opens only when the
     * fetch asked for it.
     */
    override fun onMWIRCourses(b: List<MWDialogBtmClassListBean>, isNeedShowDialog: Boolean) {
        loadingHide()
        dataCourse.clear()
        dataCourse.addAll(b)

        if (CSLocalRepo.isLevelNormal()) {
            // 普通员工,教练默认为当前用户
            dataCourse.forEach {
                it.coachMember = CSLocalRepo.name()
                it.coachMemberId = CSLocalRepo.userIdBusi()
            }
        }

        if (dataCourse.size == 1) {
            if (!dataCourse[0].is1N() && buffer.memberCourseId != dataCourse[0].memberCourseId) {
                // 只有一门课,设置默认值
                fillTextCourseSelect(dataCourse[0])
                buffer.instructorId = dataCourse[0].coachMemberId
                buffer.instructorName = dataCourse[0].coachMember

                findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                    .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                findViewById<CSStandardRowBlock>(R.id.airl_coach_name).eleEnd()
                    ?.setText(dataCourse[0].coachMember ?: "")
                resetSelectedDate()
            }
        } else if (isNeedShowDialog) {
            dialogShowCourseList()
        }
    }

    /**
     * Caches the dates, an empty list included, so later taps on the start-time row skip the
     * fetch, then opens the picker.
     */
    override fun onUnavailableDate(b: List<IRLSUnavailableDate>) {
        loadingHide()
        if (dataDate == null) {
            dataDate = ArrayList()
        }
        dataDate?.clear()
        dataDate?.addAll(b)
        dialogShowDatePicker()
    }

    /**
     * Saves the booked course id under the key for this lesson type so the next visit preselects
     * it. It then shows the success message for 2000 ms and closes with RESULT_OK.
     */
    override fun onReverseSubmit() {
        buffer.tmpCourseId = buffer.memberCourseId
        when (lsnType) {
            LsnType.SWIMCOACH -> CSLocalRepo.put(
                "sp.key_instead_reserve_swimcourseid",
                buffer.memberCourseId ?: ""
            )
            LsnType.COACH -> CSLocalRepo.put(
                "sp.key_instead_reserve_courseid",
                buffer.memberCourseId ?: ""
            )
        }

        loading(
            rstr(R.string.main_work_instead_reserve_submit_success), false, 2000L
        ) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Called after the queue step; it submits the same buffer as a reservation.
     */
    override fun onGroupQueue() {
        loading()
        presenter.submitReserve(buffer)
    }

    /**
     * Code 30013 asks the user to confirm: the left button submits the reservation anyway and
     * "再想想" only closes the dialog. Any other failure shows its message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (code == 30013) {
            // 弹窗由用户确认后再提交预约
            CSDialogStandard.with()
                .message(SpannableString(e.message))
                .title("温馨提示")
                .bleft(rstr(R.string.main_work_instead_reserve_submit)) { dialog, _, _ ->
                    loading()
                    presenter.submitReserve(buffer)
                    dialog.dismiss()
                }
                .bright("再想想") { dialog, _, _ -> dialog.dismiss() }
                .show(supportFragmentManager)
        } else {
            CSToast.t(this, e.message)
        }
    }

    /**
     * Clears every course-dependent field, including the count and time, empties the course cache,
     * and restores the grey hint text.
     */
    private fun resetCourse() {
        buffer.memberCourseId = null
        buffer.courseRemain = null
        buffer.courseNum = null
        buffer.startTime = null
        buffer.courseEnd = null
        buffer.courseDur = null
        dataCourse.clear()
        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name).eleEnd()?.setText(
            rstr(
                if (lsnType == LsnType.SWIMCOACH) {
                    R.string.main_work_instead_reserve_swimlesson_name_hint
                } else {
                    R.string.main_work_instead_reserve_lesson_name_hint
                }
            )
        )
        findViewById<CSStandardRowBlock>(R.id.airl_lesson_name).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_c6c6c6))
        findViewById<CSTextView>(R.id.airl_lesson_name_tip).visibility = View.GONE
    }

    /**
     * Empties the coach cache. Managers and owners get a cleared coach with a hint and an arrow
     * icon, while other staff get themselves as the fixed coach, with no icon.
     */
    private fun resetCoach() {
        dataCoach.clear()
        val canChoose = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        findViewById<CSStandardRowBlock>(R.id.airl_coach_name).eleEnd()
            ?.setCompoundDrawables(
                null, null,
                if (canChoose)
                    rdr(R.mipmap.icon_more_515151) else null,
                null
            )
        if (canChoose) {
            buffer.instructorId = null
            buffer.instructorName = null
            findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                .eleEnd()?.setText(rstr(R.string.main_work_instead_reserve_coach_hint))
            findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                .eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
        } else {
            buffer.instructorId = CSLocalRepo.userIdBusi()
            buffer.instructorName = CSLocalRepo.name()
            findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                .eleEnd()?.setText(CSLocalRepo.name())
            findViewById<CSStandardRowBlock>(R.id.airl_coach_name)
                .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
        }
    }

    /**
     * Setting dataDate to null, not just clearing it, makes the next start-time tap fetch the
     * dates again for the new course, coach or count.
     */
    private fun resetSelectedDate() {
        dataDate?.clear()
        dataDate = null
        buffer.startTime = null
        buffer.courseEnd = null
        findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime).eleEnd()?.setText("")
    }

    /**
     * Defaults to one lesson. A change of count clears the chosen time, and the two radios are
     * marked so exactly one is selected.
     */
    private fun resetRadio(count: Int = 1) {
        if (buffer.courseNum != count) {
            resetSelectedDate()
        }
        buffer.courseNum = count
        findViewById<CSTextView>(R.id.airl_radio_reserve_count_primary).isSelected = count == 1
        findViewById<CSTextView>(R.id.airl_radio_reserve_count_secondary).isSelected = count != 1
    }

    override fun layoutResId(): Int = R.layout.activity_instead_reserve_lesson

    companion object {
        /**
         * Builds the launch intent. Both extras use the keys read back in init and setData, and
         * lsnType defaults to COACH.
         */
        fun obtain(
            c: Context,
            memberInfo: MWInsteadSelectMemberBean? = null,
            lsnType: LsnType = LsnType.COACH
        ): Intent = Intent(c, MWInsteadReserveLessonActivity::class.java)
            .putExtra("memberInfo", memberInfo)
            .putExtra("lsnType", lsnType)
    }
}
