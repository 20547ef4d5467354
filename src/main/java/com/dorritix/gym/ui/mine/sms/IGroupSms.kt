/*
 * Callbacks through which the SMS presenter delivers a store's account summary or one account's
 * detail records.
 */
package com.dorritix.gym.ui.mine.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.mine.sms.MainGroupSmsDetailedBean

interface IGroupSms : IBaseView {
    fun onLesson(b: MainGroupSmsBean?)
    fun onLessonDetail(b: MutableList<MainGroupSmsDetailedBean>?)
}
