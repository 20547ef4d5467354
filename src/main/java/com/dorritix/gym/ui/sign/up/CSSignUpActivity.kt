/*
 * Second sign-up step: takes a password for the mobile and code passed in by obtain and asks the
 * inherited presenter to register. onSignUp stores the returned user info and opens club creation
 * under request 10003. When that returns RESULT_OK, the activity logs in again with the same
 * mobile and password. A login result arriving in onSign is stored and triggers
 * clubPresenter.clubs(). onBindedClubs then picks the club, and go2main persists it and replaces
 * the whole task with MainActivity.
 */
package com.dorritix.gym.ui.sign.up

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import com.dorritix.gym.R
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.repo.Platform
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.mine.bind.ClubBindCreateActivity
import com.dorritix.gym.ui.mine.bind.ClubBindPresenter
import com.dorritix.gym.ui.mine.bind.IBindedClubsView
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.`in`.ISignInView
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSLoginBindedClubSelector
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSTextView

/**
 * 注册(手机号是否存在)-第二步
 */
class CSSignUpActivity : BaseLoginWrapper(), ISignInView, ISignUpView, IBindedClubsView {

    companion object {

        /**
         * The extra keys "mobile" and "code" must match the getStringExtra reads in the submit
         * handler and in onActivityResult.
         */
        fun obtain(c: Context, mobile: String, code: String): Intent =
            Intent(c, CSSignUpActivity::class.java).putExtra("mobile", mobile)
                .putExtra("code", code)

    }

    //俱乐部
    private val clubPresenter = ClubBindPresenter()

    override fun layoutResId(): Int = R.layout.activity_cs_login_reset_pwd

    override fun init() {
        super.init()

        // Must run before onSign calls clubPresenter.clubs(), so that the club list comes back
        // through onBindedClubs on this view.
        clubPresenter.attach(this)

        findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd)
            .setText(rstr(R.string.mlogin_signin_register))

        findViewById<CSTextView>(R.id.acsi_btn_submit)
            .setText(rstr(R.string.mlogin_signin_register_tip1))

        findViewById<CSTextView>(R.id.acsi_btn_register_now)
            .setText(
                SpannableString(rstr(R.string.mlogin_reset_pwd_back_last_page) + " >")
            )
        // Finishing without setResult leaves the verify step's result not RESULT_OK, so that
        // screen stays open.
        findViewById<CSTextView>(R.id.acsi_btn_register_now).setOnClickListener {
            finish()
        }

        curLoginType = 2

        findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).let {
            // Passes true for the shared field, where the verify step passes false for the same
            // field.
            togglePwdOrCodeInputType(it, true)
        }

        findViewById<CSTextView>(R.id.acsi_btn_submit)
            .setOnClickListener {
                // Trimming happens before the checks, so "  12345 " becomes "12345", length 5, and
                // is rejected below.
                val pwd = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
                    .inputView()?.text?.trim()?.toString() ?: ""
                if (pwd.isEmpty()) {
                    CSToast.t(this, R.string.mlogin_toast_pwd_empty)
                    return@setOnClickListener
                }

                if (pwd.length < 6) {
                    CSToast.t(this, R.string.mlogin_toast_pwd_length)
                    return@setOnClickListener
                }

                // Missing extras become empty strings rather than null, so the request is still
                // sent.
                val code = intent.getStringExtra("code") ?: ""
                val mobile = intent.getStringExtra("mobile") ?: ""

                //注册接口
                loading()
                presenter.signUp(mobile, code, pwd)
            }

    }

    /**
     * A null bean skips storing user info but still fetches clubs; the loading indicator is left
     * for onBindedClubs to hide.
     */
    override fun onSign(b: CommonSignInBean?) {
        b?.run {
            CSLocalRepo.setupUserInfoAfterLogin(this)
        }

        //绑定俱乐部
        clubPresenter.clubs()
    }

    override fun onSignUp(b: CommonSignInBean?) {
        loadingHide()

        // The info is stored here even though a second login follows once club creation succeeds.
        b?.let {
            //注册成功,需要登录一次
            CSLocalRepo.setupUserInfoAfterLogin(it)
        }

        //成功后,绑定俱乐部(创建)
        startActivityForResult(ClubBindCreateActivity.obtain(this), 10003)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 俱乐部创建页返回
            10003 -> {
                // A cancelled club creation stops the flow here, with no loading shown and no
                // login.
                if (resultCode != Activity.RESULT_OK) return
                //再走一次登录(正常)

                loading()

                // The password is read again from the field, which still holds the submitted text
                // unless the user edited it.
                val pwd = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
                    .inputView()?.text?.trim()?.toString() ?: ""
                val mobile = intent.getStringExtra("mobile") ?: ""

                presenter.login(mobile, pwd, false)

            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // An already-registered code goes to exTip with its name and does not hide loading here;
        // every other failure hides it and toasts the message.
        if (code == Platform.LOGIN_REGISTERED.code) {
            exTip(Platform.LOGIN_REGISTERED.codeName)
        } else { //其他错误
            loadingHide()
            CSToast.t(this, e.message)
        }
    }

    /**
     * A null or empty list only hides loading, leaving the user on this screen.
     */
    override fun onBindedClubs(b: ArrayList<ClubBindChangeBean>?) {
        loadingHide()

        // One entitled club enters directly. Several, or one unentitled, open a selector, which
        // refuses unentitled clubs, and the chosen item is passed on.
        if (b.isNullOrEmpty()) {
            //该用户还没有俱乐部绑定
        } else {
            //有多个俱乐部，需要用户选择
            if (b.size == 1 && b[0].isClubEnable()) {
                go2main(b[0])
            } else {
                // The chosen item is cast back; anything that is not a ClubBindChangeBean reaches
                // go2main as null.
                CSLoginBindedClubSelector.with()
                    .data(b)
                    .listen { _, _, data ->
                        go2main(data as? ClubBindChangeBean)
                    }
                    .show(supportFragmentManager)
            }
        }
    }

    /**
     * With a null selection, all three keys are stored as empty strings.
     */
    private fun go2main(selected: ClubBindChangeBean?) {
        //持久化信息
        CSLocalRepo.put("sp.key_clubId", selected?.clubId ?: "")
        CSLocalRepo.put("sp.key_userId_busi", selected?.userId ?: "")
        CSLocalRepo.put("sp.key_cur_clubLogo", selected?.logo ?: "")
        // CLEAR_TASK with NEW_TASK removes this screen and the verify screen from the back stack,
        // so Back cannot return to sign-up.
        startActivity(
            MainActivity
                .obtain(this, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }


}
