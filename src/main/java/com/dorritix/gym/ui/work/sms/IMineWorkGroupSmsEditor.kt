/*
 * View callbacks for the group SMS editor: a presenter delivers a message, its addressees, its
 * info and the result of saving a draft, and each of these may be null.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee

interface IMineWorkGroupSmsEditor: IBaseView {

    fun onLesson(b: MainGroupSmsBean?)

    fun onLessonAddressee(b: List<MainGroupSmsAddressee>?)

    fun onLessonInfo(b: MainGroupSmsBean?)

    fun onUserSaveDraft(b: MainGroupSmsBean?)

}
