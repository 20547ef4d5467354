/*
 * View callback receiving the phone, the code and a type once validated.
 */
package com.dorritix.gym.ui.sign

interface IValidVerifyCodeView : IBaseLoginView {
    fun onVerifyCodeValid(phone: String, code: String, type: Int)
}
