/*
 * View callback receiving a mobile number's existence-check result, code and message.
 */
package com.dorritix.gym.ui.mine.reset.v

import com.dorritix.gym.base.IBaseView

//修改手机号是否已存在
interface IUpdateMobileCheckExist : IBaseView {

    fun onMobileExist(mobile:String,code: Int, msg: String?)

}
