/*
 * View contract that receives message detail list entries as a nullable list.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.message.CSMessageDetailListBean

interface IMessageDetailList: IBaseView {
    fun onMsgDetail(b: List<CSMessageDetailListBean>?)

}
