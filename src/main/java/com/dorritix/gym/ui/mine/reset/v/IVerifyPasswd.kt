/*
 * View callback invoked after the current password has been verified.
 */
package com.dorritix.gym.ui.mine.reset.v

import com.dorritix.gym.base.IBaseView

interface IVerifyPasswd : IBaseView {

    fun onVerifyPwd()
}
