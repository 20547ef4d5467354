/*
 * View callback for a finished password reset; CSLoginResetPwdActivity implements it and receives
 * the new password.
 */
package com.dorritix.gym.ui.sign.pwd

import com.dorritix.gym.ui.sign.IBaseLoginView

interface IResetPasswd : IBaseLoginView{
    fun onReset(pwd: String)
}
