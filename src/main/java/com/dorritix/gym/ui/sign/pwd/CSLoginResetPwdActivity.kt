/*
 * Collects a new password, checks it locally, and passes it to presenter.resetPwd; the result
 * comes back through onReset. One screen serves two modes, chosen by the isSetNewPwd extra that
 * obtain puts on the Intent. In set-new mode a skip button is shown and stored login data is kept;
 * otherwise a back link is shown and stored tokens are blanked on success. init must run first,
 * because it attaches the presenter and wires the submit button. On success the activity returns
 * RESULT_OK to its caller and finishes.
 */
package com.dorritix.gym.ui.sign.pwd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSTextView

class CSLoginResetPwdActivity : BaseLoginWrapper(), IResetPasswd {

    /**
     * Read once in init from the Intent, and read again by onReset to decide whether stored login
     * data is overwritten.
     */
    private var isSetNewPwd = false

    override fun init() {

        presenter.attach(this)

        curLoginType = 2
        togglePwdOrCodeInputType(findViewById(R.id.acsi_input_pwd_or_code), true)

        isSetNewPwd = intent.getBooleanExtra("isSetNewPwd", false)

        findViewById<CSTextView>(R.id.alrp_btn_skip).visibility = if (isSetNewPwd) View.VISIBLE else View.GONE
        findViewById<CSTextView>(R.id.alrp_btn_skip).setOnClickListener {
            finish()
        }

        findViewById<CSTextView>(R.id.tmp_block0).text =
            if (isSetNewPwd) rstr(R.string.final_tip_new_login_pwd_settings) else rstr(R.string.final_tip_mine_reset_pwd_submit)
        findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).text =
            if (isSetNewPwd) rstr(R.string.mlogin_reset_new_pwd) else "重置密码"
        findViewById<CSTextView>(R.id.acsi_btn_submit).text =
            if (isSetNewPwd) rstr(R.string.btn_complete) else rstr(R.string.mlogin_reset_pwd_submit)

        findViewById<CSTextView>(R.id.acsi_btn_register_now).movementMethod =
            LinkMovementMethod.getInstance()
        // In set-new mode the link text is empty; otherwise the whole string, including the
        // trailing arrow, is one clickable span that closes the screen, and the movement method
        // set above routes touches to that span.
        findViewById<CSTextView>(R.id.acsi_btn_register_now).text =
            if (isSetNewPwd) "" else SpannableString("${rstr(R.string.mlogin_reset_pwd_back_last_page)} >").apply {
                //设置需要点击的部分
                setSpan(
                    object : CSSpanTextClick(0) {
                        override fun onClick(widget: View) {
                            finish()
                        }
                    },
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        val hintInput: CSEditTextView? = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).inputView()
        hintInput?.hint = rstr(if (isSetNewPwd) R.string.mlogin_signin_input_hint_pwd else R.string.mine_reset_pwd_hint_new)

        //submit
        findViewById<CSTextView>(R.id.acsi_btn_submit).setOnClickListener {

            val input: CSEditTextView? = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).inputView()
            // A missing input view gives an empty string, which the next check rejects.
            val pwd = input?.text?.trim()?.toString() ?: ""

            if (pwd.isEmpty()) {
                CSToast.t(
                    this@CSLoginResetPwdActivity,
                    rstr(R.string.mlogin_signin_input_hint_pwd)
                )
                return@setOnClickListener
            }

            if (pwd.length < 6) {
                CSToast.t(this@CSLoginResetPwdActivity, rstr(R.string.mlogin_toast_pwd_length))
                return@setOnClickListener
            }

            //6-20位，数字字母至少同时存在
            val regexPwd = """^(?![0-9]+$)(?![a-zA-Z]+$)[a-zA-Z0-9]{6,20}$""".toRegex()
            // The regex needs 6 to 20 ASCII letters or digits, not all digits and not all letters:
            // abc123 passes, while 123456 and abcdef fail. A 21-character mix also fails here with
            // the invalid toast, since only the lower bound is checked above.
            if (!regexPwd.matches(pwd)) {
                CSToast.t(this@CSLoginResetPwdActivity, rstr(R.string.mlogin_toast_pwd_invalid))
                return@setOnClickListener
            }

            loading()
            presenter.resetPwd(pwd)
        }

    }

    override fun layoutResId(): Int = R.layout.activity_cs_login_reset_pwd

    override fun onReset(pwd: String) {

        // Only in reset mode are the stored access token, refresh token and platform user id
        // overwritten with empty values; set-new mode leaves them as they are.
        if (!isSetNewPwd) {
            //清除登录信息
            CSLocalRepo.put("sp.key_access_token", "")
            CSLocalRepo.put("sp.key_refresh_token", "")
            CSLocalRepo.put("sp.key_userId_platform", "")
        }

        // The block runs after the success message; RESULT_OK lets the verify screen's result
        // launcher close that screen as well.
        loading(rstr(R.string.final_toast_operate_success), false, 1200){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        fun obtain(c: Context, isSetNewPwd: Boolean = false): Intent {
            return Intent(c, CSLoginResetPwdActivity::class.java).apply {
                putExtra("isSetNewPwd", isSetNewPwd)
            }
        }
    }
}
