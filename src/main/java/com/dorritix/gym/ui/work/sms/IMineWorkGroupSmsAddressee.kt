/*
 * View callback that receives the addressee list, which may be null.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee

interface IMineWorkGroupSmsAddressee : IBaseView {
    fun onLesson(b: List<MainGroupSmsAddressee>?)



}
