/*
 * Callbacks a presenter uses to hand group SMS results to a view: lists, one item's detail, sent
 * approvals, saved drafts, pending lists and deletions. Every argument is nullable, so
 * implementers must handle null.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean

interface IMineWorkGroupSms: IBaseView {


    fun onLesson(b: List<MineWorkGroupSmsBean>?)

    /**
     * 发送审批成功后返回信息
     */
    fun onSendApproval(b: MineWorkGroupSmsBean?)

    fun onLessonDetail(b: MineWorkGroupSmsBean?)

    fun onUserSaveDraft(b: MainGroupSmsBean?)

    fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?)

    fun onUserDelete(b: SelectMemberGroupSms?)


}
