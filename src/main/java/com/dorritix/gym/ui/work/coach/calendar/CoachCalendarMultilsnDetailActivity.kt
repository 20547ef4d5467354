/*
 * Shows the detail of a one-to-many coach or swim-coach lesson: a header built from the
 * CoachCalendarListBean passed in the intent, and a list of the members who reserved it, with
 * per-row actions to cancel, confirm attendance, remind the member or cancel as a manager. init
 * reads the intent extras and asks LessonCalendarPresenter for club settings and the reserved
 * list. The presenter answers through the view-interface callbacks further down. The club setting
 * sets isShowCloseClass, which both setupBasicInfo and the row binder read, so the header is drawn
 * again once onManagerClub arrives. When fromFlag is 1, row actions are hidden and a bottom button
 * books the member held in extraBuffer through MWInsteadReserveSelectMemberPresenter; opCount lets
 * back() report RESULT_OK.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.bean.work.CalendarCoachMultilsnReservedListBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.ui.work.coach.calendar.v.ICalendarMultilsnReservedList
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpCancelReserve
import com.dorritix.gym.ui.work.coach.calendar.v.ILessonOpRemindMember
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerConfirmLesson
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemberPresenter
import com.dorritix.gym.ui.work.coach.reserve.join.IMWInsteadReserve1NJoinMember
import com.dorritix.gym.ui.work.porder.MamageCancelDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogOrderWeChatQRCode
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

import kotlinx.android.synthetic.main.activity_coach_calendar_multilsn_detail.*

/**
 * 一对多课程的详情页面
 */
class CoachCalendarMultilsnDetailActivity : BaseActivityWrapperStandard(),
    ICalendarMultilsnReservedList, ILessonOpCancelReserve, ILessonOpRemindMember,
    IManagerConfirmLesson, IManagerClubSetting, IMWInsteadReserve1NJoinMember {

    companion object {
        /**
         * Builds the intent that opens this screen; the keys "preData", "lsnType", "fromFlag" and
         * "preBuffer" must match those read in init, which reads lsnType with getSerializableExtra
         * and the two beans with getParcelableExtra. lsnType defaults to COACH and fromFlag to 0.
         */
        fun obtain(
            c: Context,
            preData: CoachCalendarListBean?,
            lsnType: LsnType = LsnType.COACH,
            fromFlag: Int = 0,
            buffer: ReqInsteadReserveLesson? = null
        ): Intent {
            return Intent(c, CoachCalendarMultilsnDetailActivity::class.java)
                .putExtra("preData", preData)
                .putExtra("lsnType", lsnType)
                .putExtra("fromFlag", fromFlag)
                .putExtra("preBuffer", buffer)
        }
    }

    // Raised by onCancelReserved (also reached through onManagerConfirm) and by onFailed; back()
    // sets RESULT_OK only when it is above zero.
    private var opCount: Int = 0
    // Member data for booking on the member's behalf; init turns a missing extra into an empty
    // request, so showReserveConfirm falls back to empty strings.
    private var extraBuffer: ReqInsteadReserveLesson? = null

    override fun layoutResId(): Int {
        return R.layout.activity_coach_calendar_multilsn_detail
    }

    //课程初始化数据
    private var preData: CoachCalendarListBean? = null

    //签到数据源
    private val data: MutableList<CalendarCoachMultilsnReservedListBean> = mutableListOf()

    // Attached in init; all its results come back through the interface methods implemented below.
    private val presenter = LessonCalendarPresenter()

    //一对多排课信息id
    private var manyPeopleCourseId = ""

    // Picks the permission, the club setting fields and the header title for swim-coach or coach
    // lessons.
    private var lsnType: LsnType = LsnType.COACH

    //是否允许管理员取消
    var isManagerCancel = false

    //教练预约是否思确认课程
    private var privateConfirmation: Int = 0

    //是否允许开启刷退功能
    var isShowCloseClass: Boolean? = false

    //页面来源标记
    var fromFlag: Int = 0

    // Order matters: presenters are attached before any request, intent extras are read before the
    // header and list are built, and the list request goes out last with the resolved id.
    override fun init() {
        presenter.attach(this)
        // Until onManagerClub answers, isShowCloseClass stays false, so the quit-class button is
        // hidden and remind buttons can show.
        presenter.saasClubSettings()
        // Attached before the bottom button can submit a booking through it.
        insteadReserveLessonPresenter.attach(this)


        accmd_title.leftImage()?.setOnClickListener {
            back()
        }

        // A missing "preBuffer" extra yields an empty request rather than null.
        extraBuffer = intent.getParcelableExtra<ReqInsteadReserveLesson>("preBuffer") ?: ReqInsteadReserveLesson()

        preData = intent.getParcelableExtra("preData")
        // The reserved list is keyed by manyPeopleCourseId; when it is null or empty the lesson's
        // own id is used, e.g. manyPeopleCourseId "" and id "A" loads the list for "A"; with no
        // preData both give "".
        manyPeopleCourseId = preData?.manyPeopleCourseId ?: ""
        if (manyPeopleCourseId.isNullOrEmpty()) {
            manyPeopleCourseId = preData?.id ?: ""
        }
        // Anything other than a LsnType in the extra, including a missing one, falls back to
        // COACH.
        lsnType =
            when (val bufferData = intent.getSerializableExtra("lsnType")) {
                is LsnType -> {
                    bufferData
                }

                else -> {
                    LsnType.COACH
                }
            }

        // True only when the locally stored permission list holds the manager-cancel permission
        // for this lesson type; each row reads it to show or hide the manager cancel action.
        isManagerCancel =
                    Constants.obtainLocalAvailablePermission().contains(
                        if (lsnType == LsnType.SWIMCOACH) {
                            PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CANCEL
                        } else {
                            PermissionConstants.MAIN_WORK_COACH_CALENDAR_MANAGER_CANCEL
                        }
                    )

        // Checked in setupBasicInfo and at the end of every row bind; 1 hides row actions and
        // enables the booking button.
        fromFlag = intent.getIntExtra("fromFlag", 0)

        //加载基础
        setupBasicInfo(null)
        // The adapter is bound to data once here, so onMultilsnReservedList only has to refill the
        // list and notify; setupBasicInfo(null) above gives a blank header with "已约:0人".
        setupContentList()

        //拉取相关的数据
        loading()
        // The loading indicator started just before is hidden in onMultilsnReservedList or
        // onErrCode.
        presenter.multilsnReservedList(manyPeopleCourseId)
    }

    /**
     * --------------基础信息展示
     */
    private fun setupBasicInfo(b: CoachCalendarListBean?) {

        // Called with null from init and with preData from onManagerClub; onMultilsnReservedList
        // later overwrites this count with the list size, and any later call here writes peopleNum
        // again.
        accmd_header_reserve_count.text =
            SpannableString("已约:${b?.peopleNum ?: 0}人")

        //课程信息显示
        val basicTxt = SpannableStringBuilder()
        // For a gift lesson a one-space SpannableString carries the icon drawn by
        // CSImgVerticalCenterSpan, then a real space separates it from the name.
        if (b?.giveTag == true) {
            //前置增加免费赠课图标
            val giftModuleBuilder = SpannableString(" ")
            giftModuleBuilder.setSpan(
                CSImgVerticalCenterSpan(
                    this,
                    R.mipmap.icon_coachlsn_calendar_gift
                ),
                0, giftModuleBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            basicTxt.append(giftModuleBuilder)
            basicTxt.append(" ")
        }
        // Course name in 16sp bold black; AbsoluteSizeSpan takes pixels, hence the sp2px
        // conversion.
        val lsnTitleBuilder = SpannableString(b?.courseName ?: "")
        lsnTitleBuilder.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 16f)),
            0, lsnTitleBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        lsnTitleBuilder.setSpan(
            ForegroundColorSpan(rcolor(R.color.color_black)),
            0, lsnTitleBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        lsnTitleBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            0, lsnTitleBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        basicTxt.append(lsnTitleBuilder)
        basicTxt.append("\n")
        // Date label and the start-end range share the green colour; the range is empty when b is
        // null.
        val lsnTimeTitleBuilder =
            SpannableString("${rstr(R.string.coach_multi_lesson_detail_info_lsndate)}: ")
        lsnTimeTitleBuilder.setSpan(
            ForegroundColorSpan(rcolor(R.color.green_1cae74)),
            0, lsnTimeTitleBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        basicTxt.append(lsnTimeTitleBuilder)
        val lsnTimeBuilder =
            SpannableString(
                b?.lessonStartAndEndTime(
                    "yyyy年MM月dd日 HH:mm"
                ) ?: ""
            )
        lsnTimeBuilder.setSpan(
            ForegroundColorSpan(rcolor(R.color.green_1cae74)),
            0, lsnTimeBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        basicTxt.append(lsnTimeBuilder)
        basicTxt.append("\n")
        // Coach label and name are both gray, on the third line of the header.
        val teacherDescBuidler = SpannableString("教练: ")
        teacherDescBuidler.setSpan(
            ForegroundColorSpan(rcolor(R.color.gray_999999)),
            0, teacherDescBuidler.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        basicTxt.append(teacherDescBuidler)
        val teacherBuilder = SpannableString(b?.instructorName ?: "")
        teacherBuilder.setSpan(
            ForegroundColorSpan(rcolor(R.color.gray_999999)),
            0, teacherBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        basicTxt.append(teacherBuilder)

        accmd_header_info.text = basicTxt

        //课程标题展示
        accmd_header_reserve_title.text = SpannableString(
            "一对多" + if (lsnType == LsnType.SWIMCOACH)
                "泳教课"
            else
                "私教课")

        //升级为刷退模式
        if (isShowCloseClass == true) {
            // Quit-class button shows only in quit-class mode and when surplusConfirmCount is not
            // 0; with b null the comparison is null == 0, false, so it shows.
            if (b?.surplusConfirmCount == 0) {
                accmd_header_quit_class_btn.visibility = View.GONE
            } else {
                accmd_header_quit_class_btn.visibility = View.VISIBLE
            }
        } else {
            accmd_header_quit_class_btn.visibility = View.GONE
        }

        // Checked after the block above so fromFlag 1 hides the button whatever the club setting.
        if (fromFlag == 1) {
            accmd_header_quit_class_btn.visibility = View.GONE
        }

        // The listener keeps the b of this call; the QR code request answers in onPrivateWxQrCode
        // with the same bean.
        accmd_header_quit_class_btn.setOnClickListener {
            //获取二维码
            presenter.saasClubQrCode(b?.id.toString(), b)
        }
        //操作区域
        accmd_bottom_button.visibility = View.GONE
        // Bottom button starts hidden; with fromFlag 1 it shows when preData's stateInClassTime is
        // 0 or 1 and joined is exactly false, e.g. state 2 or joined null hides it.
        if (fromFlag == 1) {
            accmd_bottom_button.visibility =
                if (( (preData != null && preData?.stateInClassTime() == 0)
                            || (preData != null && preData?.stateInClassTime() == 1))
                    && preData?.joined == false
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            accmd_bottom_button.text = SpannableString("预约课程")
            accmd_bottom_button.setOnClickListener {
                // Booking waits for the member to be confirmed in a dialog.
                showReserveConfirm()
            }
        }
    }

    //会员弹窗信息确定
    private fun showReserveConfirm() {
        // Dialog text: member name and phone from extraBuffer, course name and date from preData.
        val msgBuilder = SpannableStringBuilder()
        msgBuilder.append("会员姓名: ").append(extraBuffer?.memberName ?: "").append("\n")
        msgBuilder.append("会员手机号: ").append(extraBuffer?.memberPhone ?: "").append("\n")
        msgBuilder.append("课程名称: ").append(preData?.courseName ?: "").append("\n")
        // startTime is parsed with "yyyy-MM-dd HH:mm" and reformatted as a date only, then the
        // time range from lessonStartAndEndTime is appended after a space.
        msgBuilder.append("课程时间: ")
            .append(
                CSDateUtils.format(
                    CSDateUtils.parse(
                        preData?.startTime ?: "",
                        "yyyy-MM-dd HH:mm"
                    ).time,
                    "yyyy年MM月dd日"
                )
            ).append(" ")
            .append(
                preData?.lessonStartAndEndTime()
                    ?: ""
            )
        CSDialogStandard.with()
            .message(msgBuilder)
            .title("预约课程")
            .bleft("取消") { x, _, _ ->
                x.dismiss()
            }
            .bright("确认预约") { x, _, _ ->
                x.dismiss()
                // Loading is shown before submitting and hidden in onJoinMember or onFailed.
                loading()
                // The request is built only on confirm; its manyPeopleCourseId is taken from
                // preData.id, not from the manyPeopleCourseId field resolved in init.
                val buffer = ReqInsteadReserveLesson1N()
                buffer.memberId = extraBuffer?.memberId ?: ""
                buffer.memberCourseId = extraBuffer?.memberCourseId ?: ""
                buffer.manyPeopleCourseId = preData?.id ?: ""
                buffer.memberName = extraBuffer?.memberName ?: ""
                buffer.memberPhone = extraBuffer?.memberPhone ?: ""
                // Success arrives in onJoinMember, failure in onFailed.
                insteadReserveLessonPresenter.submitReserveWithMember(buffer)
            }
            .show(supportFragmentManager)
    }


    //列表基础设置
    private fun setupContentList() {
        // The adapter holds the same data list instance that onMultilsnReservedList clears and
        // refills.
        accmd_content_list.layoutManager = LinearLayoutManager(this)
        accmd_content_list.adapter =
            object : UnicoRecyAdapter<CalendarCoachMultilsnReservedListBean>(
                this,
                data,
                R.layout.item_coach_calendar_multilsn_detail_content
            ) {
                // Binds one reserved member row; visibility is set in stages, each later stage
                // overriding the earlier: manager permission and remaining count, then class-time
                // state, then confirm status, and finally fromFlag 1 hides every action view.
                override fun convert(
                    c: UnicoViewsHolder?,
                    t: CalendarCoachMultilsnReservedListBean?,
                    p: Int,
                    payload: MutableList<Any>?
                ) {
                    val avatar = c?.getView(R.id.item_ccmdc_avatar) as CSImageView?
                    val tvcontent = c?.getView(R.id.item_ccmdc_content) as CSTextView?
                    val btnCancel = c?.getView(R.id.item_ccmdc_btn_cancel) as CSTextView?
                    val lessonTitle = c?.getView(R.id.tv_coach_lesson_title) as CSTextView?
                    val divideLine = c?.getView(R.id.cs_div_line) as CSStandardColumnDivideLine?
                    val lessonUpdateTime =
                        c?.getView(R.id.cs_lesson_update_time) as CSTextView?
                    val lessonTime =
                        c?.getView(R.id.cs_lesson_ok_or_cancel_time) as CSTextView?
                    val lessonCancel = c?.getView(R.id.cs_lesson_update_cancel) as CSTextView?


                    avatar?.let {
                        // Round, centre-cropped avatar; sex 1 uses def_member_avatar_famale as the
                        // default image, any other value def_member_avatar_male.
                        CSImageLoader.display(
                            it,
                            Uri.parse(t?.faceImg ?: ""),
                            if (t?.sex == 1)
                                R.mipmap.def_member_avatar_famale
                            else
                                R.mipmap.def_member_avatar_male,
                            isCircle = true,
                            isCenterCrop = true
                        )
                    }

                    //会员分布情况
                    tvcontent?.movementMethod = LinkMovementMethod.getInstance()
                    // LinkMovementMethod lets any clickable spans in the text from obtainContent
                    // receive taps.
                    tvcontent?.text = t?.obtainContent(context) ?: ""

                    //取消预约权限
                    if (isManagerCancel) {
                        //是否有取消次数
                        if ((t?.surplusConfirmCount ?: 0) == 0) {
                            // With the permission, manager cancel shows only when
                            // surplusConfirmCount is not 0; null counts as 0.
                            lessonCancel?.visibility = View.GONE
                        } else {
                            lessonCancel?.visibility = View.VISIBLE
                        }

                        btnCancel?.visibility = View.GONE

                        divideLine?.visibility = View.VISIBLE
                    } else {
                        //不允许取消
                        lessonCancel?.visibility = View.GONE
                    }

                    // stateInClassTime 1 shows only the plain cancel button and hides the status
                    // label, divider, confirm, remind and manager cancel views, overriding the
                    // block above.
                    if (t?.stateInClassTime() == 1) {
                        btnCancel?.visibility = View.VISIBLE
                        lessonTitle?.visibility = View.GONE
                        divideLine?.visibility = View.GONE
                        lessonUpdateTime?.visibility = View.GONE
                        lessonTime?.visibility = View.GONE
                        lessonCancel?.visibility = View.GONE
                    } else {
                        // Otherwise the status label shows and the plain cancel button is hidden;
                        // a null confirmCourseStatus counts as 0, pending.
                        lessonTitle?.visibility = View.VISIBLE
                        btnCancel?.visibility = View.GONE
                        //待确认的状态 0待确认 1已确认
                        if ((t?.confirmCourseStatus ?: 0) == 0) {

                            // Here manager cancel follows the permission alone, replacing the
                            // remaining-count check made above.
                            if (isManagerCancel) {//取消预约权限
                                lessonCancel?.visibility = View.VISIBLE
                            } else {
                                lessonCancel?.visibility = View.GONE
                            }

                            divideLine?.visibility = View.VISIBLE
                            lessonUpdateTime?.visibility = View.VISIBLE

                            lessonTitle?.text = "待会员确认"
                            lessonTitle?.setTextColor(
                                ContextCompat.getColor(
                                    this@CoachCalendarMultilsnDetailActivity,
                                    R.color.color_f98c54
                                )
                            )
                            lessonTitle?.setBackgroundResource(R.drawable.shape_corner3_solid_fadada)

                            // In quit-class mode the remind button is hidden for pending rows.
                            if (isShowCloseClass == true) {
                                lessonTime?.visibility = View.GONE
                            } else {
                                lessonTime?.visibility = View.VISIBLE
                            }
                        } else {

                            // Confirmed rows keep only the status label; every action view is
                            // hidden.
                            divideLine?.visibility = View.GONE
                            lessonUpdateTime?.visibility = View.GONE
                            lessonTime?.visibility = View.GONE
                            lessonCancel?.visibility = View.GONE

                            lessonTitle?.text = "已确认"
                            lessonTitle?.setTextColor(
                                ContextCompat.getColor(
                                    this@CoachCalendarMultilsnDetailActivity,
                                    R.color.color_72d7af
                                )
                            )
                            lessonTitle?.setBackgroundResource(R.drawable.shape_corner3_solid_def4eb)
                        }
                    }
                    // Listeners are set on every bind whatever the visibility; the fast-click
                    // guard drops repeated taps, and the result comes in onCancelReserved or
                    // onErrCode.
                    btnCancel?.setOnClickListener {
                        //快速点击判断
                        if (FastClickController.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        loading()
                        presenter.opReservedCancel(t?.id ?: "")
                    }
                    lessonUpdateTime?.setOnClickListener {
                        // Confirm tap: an already confirmed row only shows a tip; a non-null,
                        // non-zero arrivalMode confirms at once; null or 0 means no entry that day
                        // and asks first.
                        if ((t?.confirmCourseStatus ?: 0) != 0) {
                            CSDialogSingleBtnTip
                                .with()
                                .message("该课程已确认")
                                .center()
                                .show(supportFragmentManager)
                            return@setOnClickListener
                        } else if (t?.arrivalMode != 0 && t?.arrivalMode != null) {
                            loading()
                            presenter.managerConfirmLesson(t?.id
                                ?: "", -1)
                        } else {
                            //当天无入场记录
                            CSDialogStandard
                                .with()
                                .message("该会员约课当天无入场记录，是否确认上课？")
                                .center()
                                .bleft(rstr(R.string.btn_cancel)) { x, _, _ ->
                                    x.dismiss()
                                }
                                .bright(rstr(R.string.btn_confirm2)) { x, _, _ ->
                                    x.dismiss()
                                    loading()
                                    presenter.managerConfirmLesson(t?.id ?: "", -1)
                                }
                                .show(supportFragmentManager)
                        }

                    }
                    // Remind only when remindConfirmCourse is true; false or null shows a toast
                    // and sends nothing.
                    lessonTime?.setOnClickListener {
                        //点击执行
                        if (t?.remindConfirmCourse == true) {
                            loading()
                            presenter.remindMemberConfirm(t?.id ?: "")
                        } else {
                            CSToast.t(
                                this@CoachCalendarMultilsnDetailActivity,
                                "当前提醒不可用"
                            )
                        }
                    }

                    lessonCancel?.setOnClickListener {
                        loading()
                        // The bean built from the row, with orderId set to the row id, returns in
                        // onManagerCancel on success or in onErrCode for code 80056.
                        presenter.manCancel(
                            t?.id ?: "",
                            null,
                            CoachCalendarListBean(
                                orderId = t?.id,
                                instructorName = t?.instructorName,
                                courseName = t?.courseName,
                                memberName = t?.memberName,
                                memberPhone = t?.memberPhone,
                                courseNum = t?.courseNum,
                                startTime = t?.startTime,
                                endTime = t?.endTime
                            )
                        )
                    }
                    // Last step, so fromFlag 1 hides all action views and the status label
                    // whatever was decided above.
                    if (fromFlag == 1) {
                        btnCancel?.visibility = View.GONE
                        lessonTime?.visibility = View.GONE
                        lessonCancel?.visibility = View.GONE
                        lessonUpdateTime?.visibility = View.GONE
                        divideLine?.visibility = View.GONE
                        lessonTitle?.visibility = View.GONE
                    }

                }
            }
    }

    /**
     * 参与数据刷新
     */
    override fun onMultilsnReservedList(b: List<CalendarCoachMultilsnReservedListBean>?) {
        // Replaces the whole list; a null result empties it, and the header count becomes the row
        // count, e.g. three rows give "已约:3人".
        loadingHide()
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(b ?: emptyList())
        accmd_content_list.adapter?.notifyDataSetChanged()

        //重写已约人数
        accmd_header_reserve_count.text =
            SpannableString("已约:${data.size}人")
    }

    //退约成功回调
    override fun onCancelReserved() {
        //刷新数据
        opCount++
        loading(
            rstr(R.string.final_toast_operate_success),
            false, 2000
        ) {
            // The reload runs as the callback of the success message, so the list shows the new
            // row state afterwards.
            presenter.multilsnReservedList(manyPeopleCourseId)
        }
    }

    //提醒确认上课
    override fun onReminded() {
        // Only a success message; no reload and opCount is unchanged.
        loading(
            rstr(R.string.final_toast_operate_success),
            false, 2000
        )
    }

    //管理员确认上课成功
    // Same as a cancel: the list reloads after the success toast, so the row shows its new status.
    override fun onManagerConfirm() = onCancelReserved()

    //管理员直接退课成功
    override fun onManagerCancel(bean: CoachCalendarListBean?) {
        // Opens MamageCancelDetailActivity with the bean built in the row's manager cancel; the
        // list is not reloaded here and opCount is unchanged.
        loadingHide()
        bean?.let {
            startActivity(MamageCancelDetailActivity.obtain(this, it))
        }
    }

    //异常处理
    override fun onErrCode(e: Throwable, code: Int, bean: CoachCalendarListBean?) {
        loadingHide()
        // Codes as noted below; 80056 opens the cancel detail with the bean passed to manCancel
        // only after the user confirms, and any other code shows e.message, which toString turns
        // into "null" when absent.
        when (code) {
            80054 -> {
                //课程已过期
                CSDialogSingleBtnTip
                    .with()
                    .message("该课程已过期，无法操作取消！")
                    .center()
                    .show(supportFragmentManager)
            }
            80055 -> {
                //课程已消课
                CSDialogSingleBtnTip
                    .with()
                    .message("该课程已消课，经理无法操作取消！")
                    .center()
                    .show(supportFragmentManager)
            }
            80056 -> {
                //会员上课当天有进店记录
                CSDialogStandard
                    .with()
                    .message("会员上课当天有进店记录，是否确定操作取消？")
                    .center()
                    .bleft(
                        rstr(R.string.btn_cancel)
                    ) { x, _, _ ->
                        x.dismiss()
                    }
                    .bright {x, _, _ ->
                        x.dismiss()
                        startActivity(
                            MamageCancelDetailActivity.obtain(
                                this,
                                bean
                            )
                        )
                    }
                    .show(supportFragmentManager)
            }
            else -> {
                CSDialogSingleBtnTip
                    .with()
                    .message(e.message.toString())
                    .center()
                    .show(supportFragmentManager)
            }
        }

    }

    override fun onWxQrCode(bean: String?, b: GroupLessonPlanListBean?) {

    }

    // Reads only the first setting; eliminateSwimCourseWay or eliminateCourseWay equal to 2 turns
    // on quit-class mode, privateConfirmation is updated only then, with null read as 0, and the
    // header is redrawn with preData.
    override fun onManagerClub(bean: List<ClubSettingBean>?) {
        bean?.let {
            isShowCloseClass = if (lsnType == LsnType.SWIMCOACH) {
                it[0].eliminateSwimCourseWay == 2
            } else {
                it[0].eliminateCourseWay == 2
            }
            if (isShowCloseClass == true) {
                privateConfirmation = if (lsnType == LsnType.SWIMCOACH) {
                    it[0].swimConfirmation ?: 0
                } else {
                    it[0].privateConfirmation ?: 0
                }
            }

            setupBasicInfo(preData)
        }
    }

    // Keeps the last non-null QR URL, so a null result shows the previous one again.
    private var qrCodeUrl = ""

    // Result of the quit-class button's QR request; the dialog shows the lesson time, name, coach
    // and URL.
    override fun onPrivateWxQrCode(bean: String?, b: CoachCalendarListBean?) {
        if (bean != null) {
            qrCodeUrl = bean
        }

        CSDialogOrderWeChatQRCode.with()
            .isPrivateShow(true)
            .data(
                b?.startTime,
                b?.endTime,
                b?.courseName,
                b?.instructorName,
                qrCodeUrl
            )
            .show(supportFragmentManager)
    }

    // Declared after init in the file but created with the instance, so it already exists when
    // init attaches it.
    private val insteadReserveLessonPresenter =
        MWInsteadReserveSelectMemberPresenter()

    // Booking succeeded: result code 2100 is set and the screen closes, bypassing back(), so
    // RESULT_OK is not set.
    override fun onJoinMember() {
        loadingHide()
        setResult(2100)
        finish()
    }

    // Shows the error as a toast and raises opCount, so a later back() reports RESULT_OK.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
        opCount++
    }

    // The back key goes through back() so the result is set the same way as with the title bar's
    // back icon.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                back()
                return true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    // Sets RESULT_OK only when opCount is above zero; otherwise it finishes without setting a
    // result, so the caller gets RESULT_CANCELED.
    private fun back() {
        if (opCount > 0) {
            //刷新数据
            setResult(RESULT_OK)
        }
        finish()
    }

}
