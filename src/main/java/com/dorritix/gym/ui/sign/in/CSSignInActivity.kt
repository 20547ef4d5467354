/*
 * Sign-in activity that logs in by mobile number plus either a password or a verification code.
 * init prefills the stored mobile, wires the tabs and submit button, starts in password mode and
 * builds the agreement text. The shared field curLoginType (2 = password, 1 = code) drives the tab
 * styling, the validation, the encryption branch and the last flag passed to presenter.login. The
 * presenter answers through onVerifyCode and onSign. onSign saves the user and moves on to
 * MainActivity.
 */
package com.dorritix.gym.ui.sign.`in`

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.sign.BaseLoginWrapper
import com.dorritix.gym.ui.sign.IVerifyCodeView
import com.dorritix.gym.ui.sign.pwd.CSLoginResetPwdActivity
import com.dorritix.gym.ui.sign.pwd.CSLoginResetPwdVerifyActivity
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.util.CSCrypt
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSLoginInputBlockView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import im.ashen1.debugger2.CSDebuggerHelper

import kotlinx.coroutines.launch

class CSSignInActivity : BaseLoginWrapper(), ISignInView, IVerifyCodeView {

    companion object {

        fun obtain(c: Context): Intent {
            return Intent(c, CSSignInActivity::class.java)
        }

    }

    /**
     * Supplies the app config read during password login; it is attached to this activity in init,
     * which must happen before any submit.
     */
    private val commonPresenter: CommonPresenter = CommonPresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_cs_sign_in
    }

    override fun init() {
        super.init()

        commonPresenter.attach(this)

        // Prefills the mobile field from local storage so a returning user need not retype it;
        // nothing happens if the block has no input view.
        findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView()?.let {
            //设置MOBILE
            it.setText(CSLocalRepo.userMobile())
        }

        setupClickEvent()
        inputEventForMobile(findViewById(R.id.acsi_input_mobile))

        setupAgreeText()

    }

    /**
     * Wires the tip link, both mode tabs and submit. The password tab is clicked in code after its
     * listener is set, so the screen opens in password mode with bold styling and the reset tip;
     * if curLoginType is already 2 then, the early return skips that styling.
     */
    private fun setupClickEvent() {
        //问题面板
        findViewById<CSStandardRowBlock>(R.id.acsi_login_tip).eleEnd()?.setOnClickListener {
            // The tip only opens reset verification in password mode; code mode clears its text
            // and taps do nothing.
            if(curLoginType == 2) {
                startActivity(CSLoginResetPwdVerifyActivity.obtain(this))
            }
        }
        //密码切换
        findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd)
            .setOnClickListener {
                // Guard keeps repeated taps on the active tab from toggling the input panel again.
                if (curLoginType == 2) {
                    return@setOnClickListener
                }
                // 2 marks password mode; validation, the login flag and onVerifyCode all read this
                // value later.
                curLoginType = 2
                findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).setTextColor(rcolor(R.color.color_black))
                findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<CSTextView>(R.id.acsi_btn_login_type_code).setTextColor(rcolor(R.color.grey_8d8b93))
                findViewById<CSTextView>(R.id.acsi_btn_login_type_code).setTypeface(Typeface.DEFAULT)
                //刷新输入面板
                togglePwdOrCodeInputType(findViewById(R.id.acsi_input_pwd_or_code), true)
                //设置提示面板
                findViewById<CSStandardRowBlock>(R.id.acsi_login_tip).eleEnd()?.let {
                    it.setText(rstr(R.string.mlogin_signin_tip_reset_pwd))
                }
            }
        //验证码切换
        findViewById<CSTextView>(R.id.acsi_btn_login_type_code).setOnClickListener {
            if (curLoginType == 1) {
                return@setOnClickListener
            }
            // 1 marks verification code mode, where the tip text is emptied below.
            curLoginType = 1
            findViewById<CSTextView>(R.id.acsi_btn_login_type_code).setTextColor(rcolor(R.color.color_black))
            findViewById<CSTextView>(R.id.acsi_btn_login_type_code).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).setTextColor(rcolor(R.color.grey_8d8b93))
            findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).setTypeface(Typeface.DEFAULT)
            //刷新输入面板
            togglePwdOrCodeInputType(findViewById(R.id.acsi_input_pwd_or_code), false)
            //设置提示面板
            findViewById<CSStandardRowBlock>(R.id.acsi_login_tip).eleEnd()?.let {
                it.setText("")
            }
        }
        //默认设置
        findViewById<CSTextView>(R.id.acsi_btn_login_type_pwd).performClick()
        //开始登陆
        findViewById<CSTextView>(R.id.acsi_btn_submit).setOnClickListener {
            setupLoginEvent()
        }
    }

    /**
     * Checks the mobile first, then the second field for the current mode; each failure shows a
     * toast and returns before loading(), so no spinner is left showing.
     */
    private fun setupLoginEvent() {
        val m = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
            .inputView()
            ?.text
            ?.trim()
            ?.toString()
            ?: ""
        // Needs exactly 11 characters after trimming, e.g. a 10-digit entry stops here; the
        // characters themselves are not checked for digits.
        if (m.length != 11) {
            CSToast.t(this@CSSignInActivity, R.string.mlogin_toast_mobile_length)
            return
        }
        val p = findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code)
                .inputView()
                ?.text
                ?.trim()
                ?.toString()
            ?: ""
        when (curLoginType) {
            1 -> {
                if (p.isEmpty()) {
                    CSToast.t(this@CSSignInActivity, R.string.mlogin_toast_code_empty)
                    return
                }
            }
            2 -> {
                if (p.isEmpty()) {
                    CSToast.t(this@CSSignInActivity, R.string.mlogin_toast_pwd_empty)
                    return
                }
                // Passwords need at least 6 characters: "abc12" (5) is rejected, "abc123" passes.
                if (p.length < 6) {
                    CSToast.t(this@CSSignInActivity, R.string.mlogin_toast_pwd_length)
                    return
                }
            }
            else -> return
        }
        //登陆
        loading()
        // The app config is fetched inside commonScope before the password is sent, so login waits
        // for it.
        commonScope.launch {
            if (curLoginType == 2) {
                //获取当前的APPCONF
                val c = commonPresenter.mobileAppConf()
                // When the config check passes the password is encrypted with CSCrypt before
                // sending; otherwise the trimmed text goes as typed. The third login argument is
                // true only in code mode, so it is false on both branches here.
                if (c.isgymSIALASValid()) {
                    //加密密码
                    val xp = CSCrypt.encryptWithPublicKey(p) ?: ""
                    presenter.login(m,xp, curLoginType == 1)
                } else {
                    presenter.login(m,p, curLoginType == 1)
                }
            } else {
                // Code mode sends the entered code as the second argument with the flag true.
                presenter.login(m, p, curLoginType == 1)
            }
        }
    }

    /**
     * Runs after a code request succeeds: hides the spinner started in obtainVerifyCode and starts
     * the countdown. Each value is written into the code field's end element only while code mode
     * is active, so after a switch to password mode the countdown no longer updates it.
     */
    override fun onVerifyCode(code: String) {
        loadingHide()
        bindCountDownToTargetView { o ->
            if (curLoginType == 1) {
                findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).endEleView()?.let {
                    it.setText(o as? String ?: "")
                }
            }
        }
    }

    /**
     * Unlike submit, only emptiness is checked here, so a number shorter than 11 digits still
     * requests a code; 2 is passed as verifyCode's second argument.
     */
    override fun obtainVerifyCode() {
        val m = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
            .inputView()
            ?.text
            ?.trim()
            ?.toString()
            ?: ""
        if (m.isEmpty()) {
            CSToast.t(this@CSSignInActivity, R.string.mlogin_signin_input_hint_mobile)
            return
        }
        loading()
        //获取验证码
        presenter.verifyCode(m, 2)
    }

    /**
     * User info is stored only when b is non-null; a null result still navigates to the main
     * screen.
     */
    override fun onSign(b: CommonSignInBean?) {
        b?.let {
            //保存
            CSLocalRepo.setupUserInfoAfterLogin(b)
        }
        // startActivities puts the last intent on top, so when no password is set up the reset
        // screen shows above MainActivity and back returns to main.
        val l = mutableListOf<Intent>()
        l.add(MainActivity.obtain(this@CSSignInActivity, true))
        b?.let {
            if (!b.isSetupPwd()) {
                l.add(CSLoginResetPwdActivity.obtain(this@CSSignInActivity, true))
            }
        }
        // Shows the success message for 800 before starting the list; finish() then removes
        // sign-in from the back stack.
        loading(rstr(R.string.final_toast_login_success), false, 800) {
            startActivities(l.toTypedArray())
            finish()
        }
    }

    override fun destroy() {
        super.destroy()
        // Stops the countdown so its callback no longer writes into this activity's views after it
        // is destroyed.
        cancelCountDown()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so the fast button follows a debugger attached or detached while
        // the activity was away.
        setupOnceLogin()
    }

    /**
     * The fast button is visible only while CSDebuggerHelper reports a running debugger. It logs
     * in with the typed mobile, a fixed password string and an extra true argument, skipping
     * validation and the spinner.
     */
    private fun setupOnceLogin() {
        if (CSDebuggerHelper.isDebuggerRunning(this@CSSignInActivity)) {
            if (findViewById<CSTextView>(R.id.acsi_btn_fast).visibility != View.VISIBLE) {
                findViewById<CSTextView>(R.id.acsi_btn_fast).visibility = View.VISIBLE
            }
            findViewById<CSTextView>(R.id.acsi_btn_fast).setOnClickListener {
                val m = findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
                    .inputView()
                    ?.text
                    ?.trim()
                    ?.toString()
                    ?: ""
                if (m.isEmpty()) {
                    return@setOnClickListener
                }
                presenter.login(m, "DEBUG_PASSWORD_PLACEHOLDER", false, true)
            }
        } else {
            if (findViewById<CSTextView>(R.id.acsi_btn_fast).visibility != View.GONE) {
                findViewById<CSTextView>(R.id.acsi_btn_fast).visibility = View.GONE
            }
        }
    }

    /**
     * Builds the agreement line as prefix, privacy link, connector and user agreement link; each
     * link opens a page under Constants.WEB_DOMAIN in GlobalWebActivity.
     */
    private fun setupAgreeText() {
        val SpanString = SpannableStringBuilder("登录即同意")

        val span1: SpannableString = SpannableString("《隐私政策》")
        span1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    GlobalWebActivity.obtain(
                        this@CSSignInActivity,
                        "${Constants.WEB_DOMAIN}protocolFiles/venuePrivacy.html"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false //去除下划线
            }
        }, 0, span1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // updateDrawState does not call super, so the links get their colour from this span
        // instead of the theme link colour.
        span1.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0C0C0C")),
            0,
            span1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SpanString.append(span1)
        SpanString.append("及")

        val span2: SpannableString = SpannableString("《用户协议》")
        span2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    GlobalWebActivity.obtain(
                        this@CSSignInActivity,
                        "${Constants.WEB_DOMAIN}protocolFiles/venueAgreement.html"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false //去除下划线
            }
        }, 0, span2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        span2.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF0C0C0C")),
            0,
            span2.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        SpanString.append(span2)

        // Without LinkMovementMethod the ClickableSpan onClick handlers never receive taps on the
        // checkbox text.
        findViewById<AppCompatCheckBox>(R.id.acsi_agree).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<AppCompatCheckBox>(R.id.acsi_agree).text = SpanString
        // Transparent highlight hides the background LinkMovementMethod paints behind a tapped
        // link.
        findViewById<AppCompatCheckBox>(R.id.acsi_agree).highlightColor =
            ContextCompat.getColor(applicationContext, android.R.color.transparent)
    }

}
