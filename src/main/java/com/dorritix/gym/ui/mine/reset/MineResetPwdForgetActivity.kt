/*
 * Runs the password-reset flow for a user who types the mobile number by hand. obtainVerifyCode
 * checks that number (non-empty, 11 characters) before it requests an SMS code. onVerifyCode then
 * starts a countdown in the code field's end element. The confirm button repeats the length check,
 * requires a code, and asks the presenter to validate both. onVerifyCodeValid then opens
 * MineResetPwdSubmitActivity. The mobile is read again from the field on each tap, so if it is
 * edited after the code is requested, the edited value is the one validated.
 */
package com.dorritix.gym.ui.mine.reset

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IValidVerifyCodeView
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_mine_reset_pwd_confirm.*

class MineResetPwdForgetActivity : BaseLoginWrapper(), IVerifyCodeView, IValidVerifyCodeView {

    companion object {
        fun obtain(c: Context): Intent = Intent(c, MineResetPwdForgetActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_reset_pwd_confirm

    override fun init() {
        super.init()

        amrm_title.leftImage()?.setOnClickListener { finish() }

        curLoginType = 1

        inputEventForMobile(amrmc_input_mobile)

        togglePwdOrCodeInputType(amrmc_input_code, false)

        amrmc_input_extra.eleEnd()?.setOnClickListener {
        }

        amrmc_input_btn_confirm.setOnClickListener {
            // The text is trimmed before it is measured, so a number with spaces around it still
            // counts as 11 characters. Only the length is checked, not whether the characters are
            // digits.
            val mobile = amrmc_input_mobile.inputView()?.text?.trim()?.toString() ?: ""
            if (mobile.length != 11) {
                CSToast.t(this, R.string.mlogin_toast_mobile_length)
                return@setOnClickListener
            }

            val code = amrmc_input_code.inputView()?.text?.trim()?.toString() ?: ""
            if (code.isEmpty()) {
                CSToast.t(this, R.string.mlogin_toast_code_empty)
                return@setOnClickListener
            }

            loading()

            presenter.validVerifyCode(mobile, code, 3)
        }
    }

    override fun obtainVerifyCode() {
        val mobile = amrmc_input_mobile.inputView()?.text?.trim()?.toString() ?: ""
        // Empty input gets the mobile hint toast. Every other length except 11 gets the length
        // toast below.
        if (mobile.isEmpty()) {
            CSToast.t(this, R.string.mlogin_signin_input_hint_mobile)
            return
        }

        if (mobile.length != 11) {
            CSToast.t(this, R.string.mlogin_toast_mobile_length)
            return
        }

        loading()

        presenter.verifyCode(mobile, 3)
    }

    override fun onVerifyCode(code: String) {
        loadingHide()

        bindCountDownToTargetView {
            amrmc_input_code.endEleView()?.text = (it as? String ?: "")
        }
    }

    // The validated phone and code are not put into the Intent for the submit screen.
    override fun onVerifyCodeValid(phone: String, code: String, type: Int) {
        loadingHide()

        startActivity(
            MineResetPwdSubmitActivity.obtain(this)
        )
    }
}
