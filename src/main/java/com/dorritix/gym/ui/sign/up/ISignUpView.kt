/*
 * Callback through which the sign-up screen receives the registration result, which may be null.
 */
package com.dorritix.gym.ui.sign.up

import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.ui.sign.IBaseLoginView

/**
 * 注册
 */
interface ISignUpView : IBaseLoginView {

    fun onSignUp(b: CommonSignInBean?)

}
