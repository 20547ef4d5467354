/*
 * Reads a bind code, checks it, and asks the presenter to bind a club with it. A trimmed code must
 * be non-empty and at least 6 characters long before loading() and presenter.bind run. On success
 * a tip is shown and RESULT_OK is returned to the caller. On failure the screen shows either an
 * attention tip or a toast, depending on the error code.
 */
package com.dorritix.gym.ui.mine.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.club.ClubBindBean
import com.dorritix.gym.repo.Platform
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView

// 绑定门店
class ClubBindCreateActivity : BaseActivityWrapperStandard(),
    IBindClubCreatedView {
    companion object {
        fun obtain(c: Context) = Intent(c, ClubBindCreateActivity::class.java)
    }

    private val presenter = ClubBindPresenter()

    override fun init() {
        presenter.attach(this)

        // 确认绑定
        findViewById<CSTextView>(R.id.acas_btn_submit).setOnClickListener {
            // Null text becomes "", so the empty check below also covers it.
            val code: String = findViewById<CSEditTextView>(R.id.acas_input_code_view).text
                ?.trim()
                ?.toString()
                ?: ""
            if (TextUtils.isEmpty(code)) {
                CSToast.t(this@ClubBindCreateActivity, R.string.mine_home_create_bind_club_toast_empty)
                return@setOnClickListener
            }
            // Example: "12345" gets the length toast, while "123456" is sent on.
            if (code.length < 6) {
                CSToast.t(this@ClubBindCreateActivity, R.string.mine_home_create_bind_club_toast_length)
                return@setOnClickListener
            }
            loading()
            presenter.bind(code)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // For the unavailable-club code the message is shown through exTip with an attention icon
        // instead of a toast, and loadingHide is not called on this path.
        if (code == Platform.BIND_CLUB_UNAVAILABLE.code) {
            exTip(e.message ?: "", R.mipmap.icon_fragment_loading_attention)
            return
        }

        loadingHide()
        CSToast.t(this@ClubBindCreateActivity, e.message)
    }

    override fun onBinded(b: ClubBindBean?) {
        // RESULT_OK is set only after the success tip, and no data intent is attached.
        exTip(rstr(R.string.mine_home_create_bind_club_success)) {
            // 返回数据
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun layoutResId(): Int = R.layout.activity_club_apply_setting
}
