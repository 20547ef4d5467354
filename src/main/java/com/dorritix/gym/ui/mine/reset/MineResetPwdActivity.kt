/*
 * Checks the signed-in user's identity with an SMS code before a password change. The code is
 * always requested for the mobile number in CSLocalRepo, which is also shown masked. onVerifyCode
 * starts a countdown that is drawn in the code field's end element. Pressing next sends the typed
 * code for validation, and onVerifyCodeValid opens MineResetPwdSubmitActivity. Each request shows
 * the loading view first, and each callback hides it.
 */
package com.dorritix.gym.ui.mine.reset

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IValidVerifyCodeView
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_mine_reset_pwd.*

class MineResetPwdActivity : BaseLoginWrapper(), IVerifyCodeView, IValidVerifyCodeView {

    companion object {
        fun obtain(c: Context): Intent = Intent(c, MineResetPwdActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_reset_pwd

    override fun init() {
        super.init()

        amrm_title.leftImage()?.setOnClickListener { finish() }

        curLoginType = 1

        togglePwdOrCodeInputType(amrm_input_pwd, false)

        // The label is the profile-mobile caption, then ": ", then the stored number after
        // CSSysUtil.mobileMasking.
        amrm_tv_mobile_origin.text = SpannableString(
            rstr(R.string.mine_home_profile_mobile) + ": " + CSSysUtil.mobileMasking(CSLocalRepo.userMobile())
        )
        amrm_tv_mobile_origin.setTextColor(rcolor(R.color.color_black))

        amrm_input_pwd_extra.eleEnd()?.setOnClickListener {
        }

        amrm_input_btn_next_step.setOnClickListener {
            // A null input view or null text counts as empty, so the toast is shown and no request
            // is sent.
            val code = amrm_input_pwd.inputView()?.text?.toString() ?: ""
            if (code.isEmpty()) {
                CSToast.t(this, rstr(R.string.mlogin_toast_code_empty))
                return@setOnClickListener
            }

            loading()
            // The mobile comes from local storage and not from the screen, so it is not
            // length-checked here.
            presenter.validVerifyCode(CSLocalRepo.userMobile(), code, 3)
        }
    }

    override fun onVerifyCode(code: String) {
        loadingHide()
        // A tick value is shown only if it is a String; any other value blanks the label.
        bindCountDownToTargetView {
            amrm_input_pwd.endEleView()?.text = (it as? String ?: "")
        }
    }

    override fun obtainVerifyCode() {
        loading()

        presenter.verifyCode(CSLocalRepo.userMobile(), 3)
    }

    override fun onVerifyCodeValid(phone: String, code: String, type: Int) {
        loadingHide()
        startActivity(
            MineResetPwdSubmitActivity.obtain(this)
        )
    }

}
