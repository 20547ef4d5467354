/*
 * View callback invoked once the account's mobile number has been changed.
 */
package com.dorritix.gym.ui.mine.reset.v

import com.dorritix.gym.base.IBaseView

//修改手机号
interface IUpdatedMobile : IBaseView {

    fun onMobileUpdated()

}
