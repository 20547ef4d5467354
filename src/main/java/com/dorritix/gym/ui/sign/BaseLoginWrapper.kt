/*
 * Base for the login screens. It restyles a CSLoginInputBlockView as either a masked password
 * field or a numeric code field, and runs a 60-second countdown before a code can be requested
 * again. The trailing element of each input block does one of three jobs: it toggles password
 * visibility, requests a code, or clears the field. The countdown sets isCountDownRunning, and the
 * code-mode switch reads it so a running countdown label is not overwritten. Subclasses override
 * obtainVerifyCode, which fires only while the trailing label shows the request text.
 */
package com.dorritix.gym.ui.sign

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.callback.ICommonSingleCallback
import com.dorritix.gym.widget.CSLoginInputBlockView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseLoginWrapper : BaseActivityWrapperStandard(), IBaseLoginView {


    protected val presenter = LoginPresenter()

    override fun init() {
        presenter.attach(this)
    }

    var curLoginType = 0

    var countDownDisposable: Disposable? = null

    /**
     * True only between the first and last countdown ticks, so re-entering code mode keeps the
     * remaining-seconds label.
     */
    var isCountDownRunning = false

    /**
     * 获取验证码
     */
    open fun obtainVerifyCode() {}

    /**
     * 输入框切换为 密码(密文&明文切换) 或 验证码(获取验证码) 样式
     */
    fun togglePwdOrCodeInputType(targetView: CSLoginInputBlockView, isPwd: Boolean) {
        // Clears the text on every switch, because the length filter set below only limits new
        // input and never trims text already present.
        targetView.inputView()?.setText("")
        targetView.endEleView()?.visibility = View.VISIBLE
        // The listener captures isPwd, so calling this again replaces it with a listener for the
        // new mode.
        targetView.endEleView()?.setOnClickListener {
            if (isPwd) {
                // Flipping the selected state drives the selector drawable and picks the visible
                // or masked input type below.
                targetView.endEleView()?.isSelected = targetView.endEleView()?.isSelected != true
                targetView.inputView()?.inputType =
                    if (targetView.endEleView()?.isSelected == true)
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                    else InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                // 编辑框光标移至末尾
                var content = targetView?.inputView()?.text?.trim()?.toString() ?: ""
                // Changing inputType moves the cursor, so it is put back at the end of the trimmed
                // text, and only when that text is non-empty.
                if (content.isNotEmpty()) {
                    targetView?.inputView()?.setSelection(content.length)
                }
            } else {
                // While counting down, the label reads the retry text plus seconds, so taps
                // request nothing until the label holds the request string again.
                if (targetView?.endEleView()?.text?.contains(rstr(R.string.mlogin_signin_req_code))
                        ?: false
                ) {
                    obtainVerifyCode()
                }
            }
        }
        if (isPwd) {
            /**
             *   密码显示隐藏
             */
            val drawable =
                ContextCompat.getDrawable(this, R.drawable.selector_signin_input_pwd_visiable)
            // setCompoundDrawables uses the bounds as given, so without this the drawable would
            // have no size.
            drawable?.setBounds(
                0, 0, drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            targetView?.endEleView()
                ?.setCompoundDrawables(null, null, drawable, null)
            targetView?.endEleView()?.isSelected = false
            // Passwords are limited to 20 characters.
            targetView?.inputView()?.filters = arrayOf(InputFilter.LengthFilter(20))
            targetView?.inputView()?.inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            targetView?.endEleView()?.text = ""
            targetView?.inputView()?.hint = rstr(R.string.mlogin_signin_input_hint_pwd)
        } else {
            targetView?.endEleView()?.setCompoundDrawables(null, null, null, null)
            // Keeps the countdown label if a countdown is still ticking.
            if (!isCountDownRunning) {
                targetView?.endEleView()?.text = rstr(R.string.mlogin_signin_req_code)
            }
            targetView?.endEleView()?.setTextSize(15f)
            // Codes are limited to 6 characters, and the number class below allows digits only.
            targetView?.inputView()?.filters = arrayOf(InputFilter.LengthFilter(6))
            targetView?.inputView()?.hint = rstr(R.string.mlogin_signin_input_hint_code)
            targetView?.endEleView()?.setTextColor(rcolor(R.color.colorPrimary))
            targetView?.inputView()?.inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    /**
     * 手机号输入: 有内容时显示尾部清除按钮
     */
    fun inputEventForMobile(targetView: CSLoginInputBlockView) {
        // Emptying the field fires the watcher below, which hides this button again.
        targetView?.endEleView()?.setOnClickListener {
            targetView?.inputView()?.setText("")
        }
        // Visibility follows the length after each change: typing one character shows the clear
        // button, and deleting it hides the button.
        targetView?.inputView()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                targetView?.endEleView()
                    ?.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * 验证码倒计时
     */
    fun bindCountDownToTargetView(callback: ICommonSingleCallback) {
        // Emits 0 through 59, one per second, with no initial delay. Tick 0 shows 59 and tick 58
        // shows 1. Tick 59 clears the flag and restores the request label, which completion then
        // sets again. Callbacks run on the main thread.
        countDownDisposable = Observable.intervalRange(
            0, 60, 0, 1, TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnNext {
                if (it < 59L) {
                    isCountDownRunning = true
                    callback.onSingleObj(
                        "${rstr(R.string.mlogin_signin_req_code_retry)} ${
                            60 - (it + 1)
                        }"
                    )
                } else {
                    isCountDownRunning = false
                    callback.onSingleObj(rstr(R.string.mlogin_signin_req_code))
                }
            }.doOnError {
                isCountDownRunning = false
                callback.onSingleObj(rstr(R.string.mlogin_signin_req_code))
            }.doOnComplete {
                isCountDownRunning = false
                callback.onSingleObj(rstr(R.string.mlogin_signin_req_code))
            }.subscribe()
    }

    /**
     * Hides loading and toasts the error message, or an empty string if it has none.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e?.message ?: "")
    }


    /**
     * Disposing stops the ticks without running the completion branch, so isCountDownRunning and
     * the label keep their last values.
     */
    fun cancelCountDown() {
        countDownDisposable?.dispose()
    }

}
