/*
 * Handles sign-in, sign-up, verification codes, password reset and check, and mobile-number change
 * for a login view. Each public method launches a coroutine in baseScope and calls one
 * CSApiFactory.login endpoint through api. On success it hands the result to the view only if the
 * view implements the matching callback interface; otherwise it reports the response's error and
 * code through onFailed. Login first fetches a token through a CommonPresenter that shares the
 * same view, and calls the login endpoint only when that step returns Local.SUCCESS. resetPwd and
 * verifyPwd encrypt the password first and stop with code -1 if encryption yields nothing.
 */
package com.dorritix.gym.ui.sign

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.bean.req.ReqMineVerifyPwd
import com.dorritix.gym.bean.req.ReqUpdateMinePhone
import com.dorritix.gym.bean.req.ResetPwd
import com.dorritix.gym.bean.req.SignUp
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.Local
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.mine.reset.v.IUpdateMobileCheckExist
import com.dorritix.gym.ui.mine.reset.v.IUpdatedMobile
import com.dorritix.gym.ui.mine.reset.v.IVerifyPasswd
import com.dorritix.gym.ui.sign.`in`.ISignInView
import com.dorritix.gym.ui.sign.pwd.IResetPasswd
import com.dorritix.gym.ui.sign.up.ISignUpView
import com.dorritix.gym.util.CSCrypt
import com.dorritix.gym.util.CSLogger

class LoginPresenter : BasePresenter<IBaseLoginView>() {

    /**
     * Helper presenter that performs the token step of login; it reports to the same view as this
     * presenter.
     */
    private val commonPresenter = CommonPresenter()

    /**
     * Attaches the helper to the incoming view so that callbacks from the token step reach it.
     */
    override fun beforeAttach(v: IBaseLoginView) {
        commonPresenter.attach(v)
    }

    /**
     * isOnce takes precedence over isSms, so login(m, x, isSms = true, isOnce = true) sends token
     * type 3, not 1.
     */
    fun login(mobile: String, obj: String, isSms: Boolean = false, isOnce: Boolean = false) {
        baseScope.launchWhenCreated {
            // token type: 3 one-time login, 1 SMS code, 0 password
            var result = commonPresenter.token(
                mobile,
                obj,
                if (isOnce) 3 else if (isSms) 1 else 0
            )
            // Only an invalid login gets a custom message, worded for either a code or a password
            // depending on isSms.
            if (result == Local.INVALID_LOGIN) {
                v.onFailed((Throwable(if (isSms) "手机号或验证码错误" else "手机号或密码错误")), result.code)
            } else if (result == Local.SUCCESS || result == Local.USER_DEPART || result == Local.LOGIN_PERMISSION_REJECT) {

            } else {
                // Any other unlisted result is reported with the result's own name and code.
                v.onFailed((Throwable(result.codeName)), result.code)
            }

            // USER_DEPART and LOGIN_PERMISSION_REJECT stop here too, without any failure report
            // from this method.
            if (result != Local.SUCCESS) {
                return@launchWhenCreated
            }

            //登录
            api { CSApiFactory.login.login() }.run {
                CSLogger.e(toString())
                // A successful response reaches onSign only when the view is an ISignInView; in
                // every other case onFailed is called with the response's e and code.
                if (isSuccess() && v is ISignInView) {
                    (v as ISignInView).onSign(this.result)
                } else {
                    v.onFailed(e, code)
                }
            }
        }
    }


    fun signUp(phone: String, code: String, pwd: String) {
        baseScope.launchWhenCreated {
            api {
                CSApiFactory.login.signup(SignUp(password = pwd, phone = phone, smsCode = code))
            }.run {
                if (isSuccess() && v is ISignUpView) {
                    (v as ISignUpView).onSignUp(result)
                } else {
                    v.onFailed(e, this.code)
                }
            }
        }
    }

    fun validVerifyCode(phone: String, code: String, type: Int) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.login.validVerifyCode(phone, code, type) }.run {
                // On success the view gets back the same phone, code and type it sent, not data
                // from the response.
                if (isSuccess() && v is IValidVerifyCodeView) {
                    (v as IValidVerifyCodeView).onVerifyCodeValid(phone, code, type)
                } else {
                    v.onFailed((e), this.code)
                }
            }
        }
    }

    fun verifyCode(phone: String, type: Int) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.login.verifyCode(phone, type) }.run {
                // A null result is passed on as an empty string, so onVerifyCode always receives a
                // non-null value.
                if (isSuccess() && v is IVerifyCodeView) {
                    (v as IVerifyCodeView).onVerifyCode(result ?: "")
                } else {
                    v.onFailed(e, code)
                }
            }
        }
    }

    fun resetPwd(pwd: String) {
        baseScope.launchWhenCreated {
            // A null from encryption becomes "", so both null and empty output take the
            // early-failure path below.
            var pwdWrapper = CSCrypt.encryptWithPublicKey(pwd) ?: ""
            if (pwdWrapper.isEmpty()) {
                v.onFailed(Throwable("数据异常!"), -1)
                return@launchWhenCreated
            }
            api {
                CSApiFactory.login.resetPwd(
                    ResetPwd(
                        password = pwdWrapper
                    )
                )
            }.run {
                if (isSuccess() && v is IResetPasswd) {
                    (v as IResetPasswd).onReset(pwd)
                } else {
                    v.onFailed(e, code)
                }
            }
        }
    }

    fun verifyPwd(pwd: String) {
        baseScope.launchWhenCreated {
            var pwdWrapper = CSCrypt.encryptWithPublicKey(pwd) ?: ""
            if (pwdWrapper.isEmpty()) {
                v.onFailed(Throwable("数据异常!"), -1)
                return@launchWhenCreated
            }
            api {
                CSApiFactory.login.verifyPwd(
                    ReqMineVerifyPwd(
                        phone = CSLocalRepo.userMobile(),
                        pwd = pwdWrapper
                    )
                )
            }.run {
                if (isSuccess() && v is IVerifyPasswd) {
                    (v as IVerifyPasswd).onVerifyPwd()
                } else {
                    v.onFailed(e, code)
                }
            }
        }
    }

    fun updateMobile(src: String, dest: String) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.login.updateMineMobile(ReqUpdateMinePhone(src, dest)) }.run {
                if (isSuccess() && v is IUpdatedMobile) {
                    (v as IUpdatedMobile).onMobileUpdated()
                } else {
                    v.onFailed(e, code)
                }
            }
        }
    }


    fun checkMobileExistInOtherClub(dest: String) {
        baseScope.launchWhenCreated {
            api { CSApiFactory.login.checkMobileBind(dest) }.run {
                // The callback fires for success and failure alike; success is reported as code
                // 200, failure as the response's code, and e.message is passed in both cases.
                if (v is IUpdateMobileCheckExist) {
                    (v as IUpdateMobileCheckExist).onMobileExist(dest, if (isSuccess()) 200 else code, e.message)
                }
            }
        }
    }

}
