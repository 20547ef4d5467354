/*
 * View contract that receives a verification code string.
 */
package com.dorritix.gym.ui.sign

interface IVerifyCodeView : IBaseLoginView {
    fun onVerifyCode(code: String)
}
