/*
 * Takes a new password, checks it locally, and sends it through the presenter's resetPwd. On
 * success, onReset shows a success message through the loading view. When that view's delay
 * callback fires, it logs out from commonScope.
 */
package com.dorritix.gym.ui.mine.reset

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.pwd.IResetPasswd
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import kotlinx.android.synthetic.main.activity_mine_reset_pwd_submit.*
import kotlinx.coroutines.launch

class MineResetPwdSubmitActivity : BaseLoginWrapper(), IResetPasswd {

    companion object {
        fun obtain(c: Context): Intent = Intent(c, MineResetPwdSubmitActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_reset_pwd_submit

    override fun init() {
        super.init()

        amrm_title.leftImage()?.setOnClickListener { finish() }

        curLoginType = 2

        togglePwdOrCodeInputType(amrm_input_pwd, true)

        amrm_input_btn_next_step.setOnClickListener {
            executePwdNew()
        }
    }

    private fun executePwdNew() {
        val pwd = amrm_input_pwd.inputView()?.text?.toString() ?: ""
        if (pwd.isEmpty()) {
            CSToast.t(this, rstr(R.string.mlogin_signin_input_hint_pwd))
            return
        }

        // Input shorter than 6 characters gets its own length toast before the general format
        // check below.
        if (pwd.length < 6) {
            CSToast.t(this, rstr(R.string.mlogin_toast_pwd_length))
            return
        }

        // The password must be 6 to 20 ASCII letters or digits, with at least one of each.
        // "abc123" passes. "123456" and "abcdef" fail the lookaheads, "abc_123" fails the
        // character class, and 21 characters fail the upper bound.
        if ("^(?![0-9]+\$)(?![a-zA-Z]+\$)[a-zA-Z0-9]{6,20}\$".toRegex().matches(pwd).not()) {
            CSToast.t(this, "请输入正确格式的密码")
            return
        }

        loading()

        presenter.resetPwd(pwd)
    }

    override fun onReset(pwd: String) {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            1600,
            callback = ICSLoadingDelayCallback {
                // logout is launched as a coroutine in commonScope from inside the callback, not
                // called directly.
                commonScope.launch {
                    presenter.logout(false)
                }
            }
        )
    }
}
