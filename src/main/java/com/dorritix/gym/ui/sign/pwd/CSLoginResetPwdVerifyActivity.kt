/*
 * Verifies a phone number with a code before a password reset. obtainVerifyCode validates the
 * number and asks the presenter for a code. onVerifyCode then starts a countdown shown on the code
 * field, and submit sends the phone and code to presenter.login. A successful onSign opens
 * CSLoginResetPwdActivity through a result launcher, and when that screen returns RESULT_OK this
 * one finishes too.
 */
package com.dorritix.gym.ui.sign.pwd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.dorritix.gym.R
import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.ui.sign.`in`.ISignInView
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class CSLoginResetPwdVerifyActivity : BaseLoginWrapper(), IVerifyCodeView, ISignInView {

    override fun init() {
        super.init()
        //触发验证码/登录
        curLoginType = 1

        //手机号
        inputEventForMobile(findViewById(R.id.acsi_input_mobile))

        //验证码
        togglePwdOrCodeInputType(findViewById(R.id.acsi_input_pwd_or_code), false)

        findViewById<CSTextView>(R.id.acsi_btn_register_now).text =
            SpannableString("${rstr(R.string.mlogin_reset_pwd_back_last_page)} >")
        // Closing uses a plain view click here, so no span or movement method is needed.
        findViewById<CSTextView>(R.id.acsi_btn_register_now).setOnClickListener {
            finish()
        }

        findViewById<CSStandardRowBlock>(R.id.acsi_login_tip).eleEnd()?.setOnClickListener {

        }

        findViewById<CSTextView>(R.id.acsi_btn_submit).setOnClickListener {
            //手机号
            val phone = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView()
            val phoneText = phone?.text?.trim()?.toString() ?: ""
            // Only the length is checked: empty input fails as length 0, and any 11 characters
            // pass, whether or not they are digits.
            if (phoneText.length != 11) {
                CSToast.t(
                    this@CSLoginResetPwdVerifyActivity,
                    R.string.mlogin_toast_mobile_length
                )
                return@setOnClickListener
            }

            //验证码或密码
            val codeInput = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).inputView()
            // Only emptiness is checked here; the code's format is not validated on this screen.
            val codeText = codeInput?.text?.trim()?.toString() ?: ""  //code or pwd
            if (codeText.isEmpty()) {
                CSToast.t(
                    this@CSLoginResetPwdVerifyActivity,
                    R.string.mlogin_toast_code_empty
                )
                return@setOnClickListener
            }

            //发起登录
            loading()
            presenter.login(phoneText, codeText, true)
        }
    }

    //获取验证码
    override fun obtainVerifyCode() {
        val mobile = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView()
        val s = mobile?.text?.trim()?.toString() ?: ""
        // Empty and wrong-length numbers get different toasts here, unlike submit, which folds
        // both into the length toast.
        if (s.isEmpty()) {
            CSToast.t(
                this@CSLoginResetPwdVerifyActivity,
                R.string.mlogin_signin_input_hint_mobile
            )
            return
        }
        if (s.length != 11) {
            CSToast.t(
                this@CSLoginResetPwdVerifyActivity,
                R.string.mlogin_toast_mobile_length
            )
            return
        }

        loading()
        presenter.verifyCode(s, 2)
    }

    override fun onVerifyCode(code: String) {
        loadingHide()
        // Each countdown tick writes its value into the code field's end element; a tick value
        // that is not a String clears that element.
        bindCountDownToTargetView { s ->
            findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).endEleView()
                ?.text = (s as? String) ?: ""
        }
    }

    override fun onSign(bean: CommonSignInBean?) {
        //登录成功
        loadingHide()

        //验证成功 允许重置密码
        registerStartActivityResult.launch(CSLoginResetPwdActivity.obtain(this@CSLoginResetPwdVerifyActivity))
    }

    override fun layoutResId(): Int = R.layout.activity_cs_login_reset_pwd_verify

    /**
     * Registered as a property initializer so the launcher exists at construction, before the
     * activity starts, as registerForActivityResult requires; a cancel or any other result code
     * leaves this screen open.
     */
    private val registerStartActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        //重置密码成功
        if (it.resultCode == Activity.RESULT_OK) {

            finish()
        }
    }

    companion object{
        fun obtain(c: Context): Intent {
            return Intent(c, CSLoginResetPwdVerifyActivity::class.java)
        }
    }
}
