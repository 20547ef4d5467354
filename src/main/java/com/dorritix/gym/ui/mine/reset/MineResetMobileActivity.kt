/*
 * Does the first step of changing the account's mobile number: it proves the user knows the
 * current password. The screen shows the stored number in masked form and asks for the password.
 * The next-step button hands a non-empty password to the inherited presenter. Only the success
 * callback onVerifyPwd is handled here, and it opens the screen where the new number is entered.
 */
package com.dorritix.gym.ui.mine.reset

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.reset.v.IVerifyPasswd
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

/**
 * 功能：重置手机号码
 */
class MineResetMobileActivity : BaseLoginWrapper(),
    IVerifyPasswd {

    override fun init() {
        // The base login wrapper's setup runs before this screen wires its own views.
        super.init()

        // The label and the masked stored number are joined as "label: masked".
        val sp = SpannableString(
            rstr(R.string.mine_reset_mobile_original) + ": " +
                    CSSysUtil.mobileMasking(CSLocalRepo.userMobile())
        )
        findViewById<CSTextView>(R.id.amrm_tv_mobile_origin).setText(sp)

        findViewById<CSStandardBlockTitle>(R.id.amrm_title).leftImage()?.setOnClickListener {
            finish()
        }

        // The input is set up as a password field using the shared helper from the base class.
        togglePwdOrCodeInputType(findViewById<CSLoginInputBlockView>(R.id.amrm_input_pwd), isPwd = true)
        findViewById<CSTextView>(R.id.amrm_input_btn_next_step).setOnClickListener {
            val etPwd = findViewById<CSLoginInputBlockView>(R.id.amrm_input_pwd).inputView()
            // A missing input view or missing text counts as an empty password, which stops the
            // request below.
            val passwd = etPwd?.text?.toString() ?: ""
            if (passwd.isEmpty()) {
                CSToast.t(this, "请输入原密码")
                return@setOnClickListener
            }
            // The loading indicator shown here is hidden in onVerifyPwd. No failure path is
            // handled in this file.
            loading()
            presenter.verifyPwd(passwd)
        }
    }

    // region 密码校验结果回调

    override fun onVerifyPwd() {
        // This screen is not finished, so pressing back on the next screen returns here.
        loadingHide()
        // 进入输入新手机号码页面
        startActivity(MineResetMobileConfirmActivity.obtain(this))
    }

    // endregion

    companion object {
        fun obtain(c: Context): Intent = Intent(c, MineResetMobileActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_mine_reset_mobile
}
