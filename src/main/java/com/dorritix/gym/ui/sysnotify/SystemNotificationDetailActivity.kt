/*
 * Shows one system notice and, for sign-up notices, a bottom button to register. Init requests the
 * detail by the noticeId extra. onSysNotificationDetail stores it in detail, fills the title,
 * type, time and web content, then calls setupBottom to decide whether the bottom bar shows and
 * whether its button is active. Tapping an active button opens a confirmation dialog and then
 * sends the check-in request. onSysNoticeChecked marks the stored detail as closed for sign-up and
 * rebuilds the bar, so setupBottom must always run after detail is set.
 */
package com.dorritix.gym.ui.sysnotify

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.ui.home.IHomeSysNotificationCheckIn
import com.dorritix.gym.ui.home.IHomeSysNotificationDetail
import com.dorritix.gym.ui.home.MainHomePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSOpCourseIntroWebView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class SystemNotificationDetailActivity : BaseActivityWrapperStandard(),
    IHomeSysNotificationCheckIn, IHomeSysNotificationDetail {
    companion object {
        /**
         * The key "noticeId" must match the one read in init.
         */
        fun obtain(c: Context, noticeId: String) = Intent(c, SystemNotificationDetailActivity::class.java)
            .putExtra("noticeId", noticeId)
    }

    private val presenter: MainHomePresenter = MainHomePresenter()

    override fun layoutResId(): Int = R.layout.activity_system_notification_detail

    override fun init() {
        this.presenter.attach(this)
        // A missing extra is sent as an empty id.
        this.presenter.systemNotificationDetail(this.intent.getStringExtra("noticeId") ?: "")
    }

    override fun onSysNoticeChecked() {
        loading("操作成功!", false, 2000) {
            // Clearing canSignup makes the rebuilt button inactive, so a second check-in cannot be
            // started.
            this.detail?.canSignup = false
            this.detail?.signupCode = "175005"
            this.setupBottom()
        }
    }

    /**
     * Stays null until the first detail arrives; setupBottom hides the bar while it is null.
     */
    private var detail: MainHomeSysNotifyListBean? = null

    override fun onSysNotificationDetail(notice: MainHomeSysNotifyListBean?, extra: Bundle?) {
        this.detail = notice
        findViewById<CSTextView>(R.id.asnd_content_title).setText(notice?.name ?: "")
        findViewById<CSTextView>(R.id.asnd_content_title).setTextColor(Color.parseColor(if (notice?.isNeedRed() == true) "#D43030" else "#292929"))
        findViewById<CSStandardRowBlock>(R.id.asnd_content_info).eleStart()?.setText(notice?.typeName() ?: "")
        findViewById<CSStandardRowBlock>(R.id.asnd_content_info).eleStart()?.setTextColor(Color.parseColor(if (notice?.isNeedRed() == true) "#D43030" else "#292929"))
        findViewById<CSStandardRowBlock>(R.id.asnd_content_info).eleEnd()?.setText(notice?.formatReleaseTime() ?: "")
        // The notice body is rendered in the web view, and an absent body becomes an empty string.
        findViewById<CSOpCourseIntroWebView>(R.id.asnd_content_web_container).executeSysNotification(notice?.noticeContent ?: "")
        this.setupBottom()
    }

    private fun setupBottom() {
        // The bar is hidden first, so every early return below leaves it hidden.
        findViewById<FrameLayout>(R.id.asnd_bottom_container).visibility = View.GONE
        this.detail ?: return
        if (this.detail?.type != 1) return
        // Only type 1 notices whose signup is not false get the bar; a null signup still passes.
        if (this.detail?.signup == false) return
        findViewById<FrameLayout>(R.id.asnd_bottom_container).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.asnd_bottom_button_text).setText(
            SpannableString(this.detail?.formatCheckInState() ?: "")
        )
        findViewById<CSTextView>(R.id.asnd_bottom_button_text).setCompoundDrawables(
            this.rdr(R.mipmap.icon_sysnotify_checkin), null, null, null
        )
        // sign-up stays open until the end of the day given by a date-only signupEndDate
        val canCheckIn =
            if (this.detail?.signupEndDate != null && this.detail?.signupEndDate?.contains(":") == false)
                // A date-only value gets " 23:59:59" appended, so the whole day counts. A null
                // value or one with a time part gives false, which leaves the button inactive.
                System.currentTimeMillis() < CSDateUtils.parse("${this.detail?.signupEndDate} 23:59:59", "yyyy-MM-dd HH:mm:ss").time else false
        // isSelected serves as the active flag that the click listener checks.
        findViewById<ConstraintLayout>(R.id.asnd_bottom_button).isSelected = this.detail?.canSignup == true && this.detail?.hadSignup == false && canCheckIn
        findViewById<ConstraintLayout>(R.id.asnd_bottom_button).setOnClickListener {
            // Taps on an inactive button do nothing.
            if (!it.isSelected) return@setOnClickListener
            CSDialogStandard.with()
                .message("报名后，报名信息将留存您的个人资料，以便后续与您联系。\n确定要继续吗？")
                .center().title("活动报名")
                .bleft("取消") { dialog, _, _ -> kotlin.run { dialog.dismiss() } }
                .bright("确定") { dialog, _, _ ->
                    kotlin.run {
                        dialog.dismiss()
                        // The loading indicator is shown before the request; onFailed hides it on
                        // error.
                        this.loading()
                        this.presenter.systemNotificationCheckIn(this.detail?.id ?: "")
                    }
                }.show(supportFragmentManager)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Clears any loading indicator left by a check-in, then shows the error text.
        this.loadingHide()
        CSToast.t(this@SystemNotificationDetailActivity, e.message)
    }
}
