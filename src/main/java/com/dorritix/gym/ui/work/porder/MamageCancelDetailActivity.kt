/*
 * Shows a manager the details of one booked lesson and lets them cancel it with a written reason.
 * A caller builds the launch intent with obtain, which stores the lesson under the "packInfo"
 * extra that init reads back. init attaches the presenter before anything can submit, fills the
 * read-only rows and wires the reason box and submit button. submit shows a loading state and
 * calls presenter.manCancel, and every presenter callback below hides that loading state again
 * before reporting success or an error.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.ui.work.coach.calendar.LessonCalendarPresenter
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerConfirmLesson
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.luck.picture.lib.tools.ToastUtils

/**
 * 经理取消订单
 */
class MamageCancelDetailActivity : BaseActivityWrapperStandard(), IManagerConfirmLesson {

    /**
     * Attached to this activity in init; the manCancel result arrives through the
     * IManagerConfirmLesson callbacks below.
     */
    private val presenter = LessonCalendarPresenter()
    override fun layoutResId(): Int {
        return R.layout.activity_man_cancel_detail
    }

    private var datas: CoachCalendarListBean? = null

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.apol_title)
                .setOnClickListener {
                    finish()
                }
        // The key must match the one obtain writes.
        datas = intent.getParcelableExtra<CoachCalendarListBean>("packInfo")

        // The rows, reason watcher and submit listener are only bound when the extra is present;
        // without it the screen keeps only its close action.
        datas?.apply {
            setupClickEvent(datas)
        }
    }

    private fun setupClickEvent(datas: CoachCalendarListBean?) {
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_coach)
                .eleEnd()?.setText(datas?.instructorName)
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_name)
                .eleEnd()?.setText(datas?.courseName)
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_member_name)
                .eleEnd()?.setText(datas?.memberName)
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_member_mobile)
                .eleEnd()?.setText(datas?.memberPhone)
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_num)
                .eleEnd()?.setText(datas?.courseNum.toString())

        // startTime and endTime must use the pattern yyyy-MM-dd HH:mm:ss. startTime is parsed
        // twice, for the date and the start clock, and endTime once, giving one line shaped like
        // yyyy.MM.dd HH:mm-HH:mm.
        findViewById<CSStandardRowBlock>(R.id.man_cancel_detail_data).eleEnd()?.setText(
                "${CSDateUtils.format(CSDateUtils.parse(datas?.startTime,
                        "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd")
                } ${
                CSDateUtils.format(CSDateUtils.parse(datas?.startTime,
                        "yyyy-MM-dd HH:mm:ss").time, "HH:mm")
                }-${
                CSDateUtils.format(CSDateUtils.parse(datas?.endTime,
                        "yyyy-MM-dd HH:mm:ss").time, "HH:mm")}")


        findViewById<CSEditTextView>(R.id.acots_desc_input)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // The flag is true whenever the box holds any character, even spaces.
                        val english = !TextUtils.isEmpty(s.toString())
                        findViewById<CSTextView>(R.id.acots_desc_length)
                                .text = if (english) "${s.toString().length}/200" else "0/200"
                        // A non-empty box gives the submit button the 1cae74 background and
                        // enables it, and an empty box gives it the 8d8b93 background and disables
                        // it.
                        if (english) {
                            findViewById<CSTextView>(R.id.acots_submit)
                                    .setBackgroundResource(R.drawable.shape_corner4_solid_1cae74)
                            findViewById<CSTextView>(R.id.acots_submit).isEnabled = true
                        } else {
                            findViewById<CSTextView>(R.id.acots_submit).isEnabled = false
                            findViewById<CSTextView>(R.id.acots_submit)
                                    .setBackgroundResource(R.drawable.shape_corner4_solid_8d8b93)
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }
                })
        findViewById<CSTextView>(R.id.acots_submit).setOnClickListener {
            submit()
        }
    }

    private var desc = ""
    private fun submit() {
        // The reason is trimmed here, so a box of only spaces enables the button but is rejected
        // by the empty check below.
        desc = findViewById<CSEditTextView>(R.id.acots_desc_input).text.toString().trim()
        if (desc.isEmpty()) {
            CSToast.t(this, "请输入取消原因");
            return
        }
        loading()
        // An empty id is sent when the lesson has no id.
        presenter.manCancel(datas?.id ?: "", desc, null)
    }

    override fun onManagerConfirm() {
    }

    override fun onManagerCancel(bean: CoachCalendarListBean?) {
        loadingHide()
        // After success the activity broadcasts a reload action for any registered receiver,
        // returns RESULT_OK to a caller waiting for a result, and closes.
        ToastUtils.s(this, "取消成功");
        sendBroadcast(Intent("ldd.action_reload_tab_badge_count"));
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onErrCode(
            e: Throwable,
            code: Int,
            bean: CoachCalendarListBean?
    ) {
        loadingHide()
        // Codes 80054 and 80055 get fixed dialog texts for an expired course and for a lesson that
        // was already consumed, which the manager cannot cancel. Any other code shows the
        // throwable's message in the same single-button dialog.
        when (code) {
            80054 -> {
                CSDialogSingleBtnTip.with()
                        .message("该课程已过期，无法操作取消！")
                        .center()
                        .show(supportFragmentManager)
            }
            80055 -> {
                CSDialogSingleBtnTip.with()
                        .message("该课程已消课，经理无法操作取消！")
                        .center()
                        .show(supportFragmentManager)
            }
            else -> {
                CSDialogSingleBtnTip.with()
                        .message(e.message.toString())
                        .center()
                        .show(supportFragmentManager)
            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    companion object {
        fun obtain(c: Context, data: CoachCalendarListBean?): Intent {
            // Casting to Parcelable? picks the Parcelable overload of putExtra, so a null lesson
            // can still be passed.
            return Intent(c, MamageCancelDetailActivity::class.java)
                    .putExtra("packInfo", data as Parcelable?)
        }
    }
}
