/*
 * View contract that receives message center entries as a nullable list.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.message.CSMessageCenterBean

interface IMessageBox: IBaseView {

    fun onMsgBox(b: List<CSMessageCenterBean>?)

}
