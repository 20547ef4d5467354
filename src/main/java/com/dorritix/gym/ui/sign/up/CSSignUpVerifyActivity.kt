/*
 * First sign-up step: checks a phone number and its verification code before handing off to
 * CSSignUpActivity. obtainVerifyCode requests a code for an 11-character phone, and onVerifyCode
 * writes the returned code straight into the code field. Submit runs signUpProcess, which checks
 * both fields and asks the presenter to validate them. On success, onVerifyCodeValid opens the
 * password step under request 10001, and a RESULT_OK from it finishes this screen. Both presenter
 * calls pass type 1, matching curLoginType.
 */
package com.dorritix.gym.ui.sign.up

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import com.dorritix.gym.R
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IValidVerifyCodeView
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSTextView

/**
 * 校验手机号会否注册-第一步
 */
class CSSignUpVerifyActivity : BaseLoginWrapper(), IVerifyCodeView, IValidVerifyCodeView {

    companion object {

        fun obtain(c: Context): Intent =
            Intent(c, CSSignUpVerifyActivity::class.java)

    }

    override fun layoutResId(): Int = R.layout.activity_cs_login_reset_pwd_verify

    override fun init() {
        super.init()

        //手机号 + 验证码作为入参状态改成注册页
        curLoginType = 1

        findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd)
            .setText(rstr(R.string.mlogin_signin_register))

        //校验手机号
        findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).let {
            // Wires the mobile field through the inherited helper; this step passes false for the
            // code field, where the password step passes true.
            inputEventForMobile(it)
        }
        findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).let {
            togglePwdOrCodeInputType(it, false)
        }

        findViewById<CSTextView>(R.id.acsi_btn_register_now)
            .setText(SpannableString(rstr(R.string.mlogin_reset_pwd_back_last_page) + " >"))
        findViewById<CSTextView>(R.id.acsi_btn_register_now).setOnClickListener {
            finish()
        }

        //校验手机号是否注册
        findViewById<CSTextView>(R.id.acsi_btn_submit).setOnClickListener {
            signUpProcess()
        }

    }

    override fun obtainVerifyCode() {
        val phone = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
            .inputView()?.text?.trim()?.toString() ?: ""
        // Counts characters after trimming the ends, so a 10-character entry is rejected and inner
        // spaces still count.
        if (phone.length != 11) {
            CSToast.t(this, R.string.mlogin_toast_mobile_length)
            return
        }

        loading()
        presenter.verifyCode(phone, 1)
    }

    override fun onVerifyCode(code: String) {
        loadingHide()

        // The code field is filled automatically, so the user can submit without typing it.
        findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
            .inputView()?.setText(SpannableString(code))
    }

    /**
     * The phone and code parameters are shadowed: the values forwarded are whatever the two fields
     * show at this moment.
     */
    override fun onVerifyCodeValid(phone: String, code: String, type: Int) {
        loadingHide()

        val mobile = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
            .inputView()?.text?.trim()?.toString() ?: ""
        val code = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
            .inputView()?.text?.trim()?.toString() ?: ""

        //进入注册-简易版
        startActivityForResult(CSSignUpActivity.obtain(this, mobile, code), 10001)

    }

    private fun signUpProcess() {
        val phone = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
            .inputView()?.text?.trim()?.toString() ?: ""
        // Same 11-character rule as obtainVerifyCode, so a code cannot be validated for a phone
        // that could not request one.
        if (phone.length != 11) {
            CSToast.t(this, R.string.mlogin_toast_mobile_length)
            return
        }

        val verify = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
            .inputView()?.text?.trim()?.toString() ?: ""
        if (verify.isEmpty()) {
            CSToast.t(this, R.string.mlogin_toast_code_empty)
            return
        }

        loading()
        // The outcome comes back through onVerifyCodeValid.
        presenter.validVerifyCode(phone, verify, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 注册页返回
            10001 -> {
                // Any result other than RESULT_OK, including Back from the password step, keeps
                // this screen open for another try.
                if (resultCode != Activity.RESULT_OK) return
                finish()
            }
        }

    }


}
