/*
 * Does the second step of changing the mobile number: enter the new number, confirm it by SMS
 * code, save it, then log out. Requesting a code goes through obtainVerifyCode, then a check for
 * clashes with other clubs, then onMobileExist. On 200, a type 4 code is sent, and onVerifyCode
 * starts the countdown. The confirm button checks the same code type 4 with validVerifyCode.
 * onVerifyCodeValid then swaps the stored number for the new one, and onMobileUpdated shows a
 * success message before logging out. Each step starts only from the callback of the one before
 * it.
 */
package com.dorritix.gym.ui.mine.reset

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.reset.v.IUpdateMobileCheckExist
import com.dorritix.gym.ui.mine.reset.v.IUpdatedMobile
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IValidVerifyCodeView
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlinx.coroutines.launch

/**
 * 功能：重置手机号码
 */
class MineResetMobileConfirmActivity : BaseLoginWrapper(),
    IUpdatedMobile, IVerifyCodeView, IValidVerifyCodeView, IUpdateMobileCheckExist {

    override fun init() {
        super.init()

        findViewById<CSStandardBlockTitle>(R.id.amrm_title).leftImage()?.setOnClickListener {
            finish()
        }

        // Sets the inherited login type to 1 before the inputs below are configured.
        curLoginType = 1
        inputEventForMobile(findViewById<CSLoginInputBlockView>(R.id.amrmc_input_mobile))
        togglePwdOrCodeInputType(findViewById<CSLoginInputBlockView>(R.id.amrmc_input_code), isPwd = false)
        // The listener does nothing, so taps on this end element have no effect.
        findViewById<CSStandardRowBlock>(R.id.amrmc_input_extra).eleEnd()?.setOnClickListener { _ ->
        }

        findViewById<CSTextView>(R.id.amrmc_input_btn_confirm).setOnClickListener {
            val etMobile = findViewById<CSLoginInputBlockView>(R.id.amrmc_input_mobile).inputView()
            val etCode = findViewById<CSLoginInputBlockView>(R.id.amrmc_input_code).inputView()
            // Only the ends are trimmed. " 13800000000 " becomes 11 characters and passes, but an
            // inner space still counts toward the length.
            val mobile = etMobile?.text?.trim()?.toString() ?: ""
            val code = etCode?.text?.trim()?.toString() ?: ""
            if (mobile.length != 11) {
                CSToast.t(this, R.string.mlogin_toast_mobile_length)
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                CSToast.t(this, R.string.mlogin_toast_code_empty)
                return@setOnClickListener
            }
            // No shown callback on the success path hides this indicator; onMobileUpdated replaces
            // it with the success message.
            loading()
            // 验证短信验证码
            presenter.validVerifyCode(mobile, code, 4)
        }
    }

    //region 短信验证逻辑

    /**
     * 点击发送验证码事件
     */
    override fun obtainVerifyCode() {
        val etMobile = findViewById<CSLoginInputBlockView>(R.id.amrmc_input_mobile).inputView()
        val mobile = etMobile?.text?.trim()?.toString() ?: ""
        // An empty number and a number of the wrong length show different toasts. The empty check
        // comes first.
        if (mobile.isEmpty()) {
            CSToast.t(this, R.string.mlogin_signin_input_hint_mobile)
            return
        }
        if (mobile.length != 11) {
            CSToast.t(this, R.string.mlogin_toast_mobile_length)
            return
        }
        loading()
        // 手机号码和其他俱乐部的冲突检测
        presenter.checkMobileExistInOtherClub(mobile)
    }

    // 手机号码和其他俱乐部的冲突检测 结果回调
    override fun onMobileExist(mobile: String, code: Int, msg: String?) {
        // The indicator is hidden before the branch, so the code request on 200 runs with no
        // indicator showing.
        loadingHide()
        when (code) {
            200 -> {
                // 发送验证码到当前新手机号码
                presenter.verifyCode(mobile, 4)
            }
            20005 -> {
                // 手机号码和其他俱乐部冲突
                CSToast.t(this, rstr(R.string.final_tip_update_mobile_check_existed))
            }
            else -> {
                // Any other code shows the server message, or an empty toast when the message is
                // null.
                CSToast.t(this, msg ?: "")
            }
        }
    }

    // 验证码发送结果回调
    override fun onVerifyCode(code: String) {
        loadingHide()

        // Each countdown value is shown on the code field's end view. A value that is not a String
        // shows empty text.
        bindCountDownToTargetView { end ->
            findViewById<CSLoginInputBlockView>(R.id.amrmc_input_code).endEleView()?.let {
                it.text = end as? String ?: ""
            }
        }
    }

    // 验证码校验结果回调
    override fun onVerifyCodeValid(phone: String, code: String, type: Int) {
        // 修改新手机号码 为当前手机号码
        presenter.updateMobile(CSLocalRepo.userMobile(), phone)
    }

    /**
     * 手机号码修改成功回调
     */
    override fun onMobileUpdated() {
        // 执行登出操作
        val str = rstr(R.string.final_toast_operate_success)
        // The success text is shown with a 1600 duration. The callback then launches logout(false)
        // in commonScope, so the user must log in again.
        loading(str, false, 1600, callback = ICSLoadingDelayCallback {
            commonScope.launch {
                presenter.logout(false)
            }
        })
    }

    //endregion

    companion object {
        /**
         * Builds the explicit intent that MineResetMobileActivity starts after the password check
         * passes.
         */
        fun obtain(c: Context): Intent = Intent(c, MineResetMobileConfirmActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_reset_mobile_confirm
}
