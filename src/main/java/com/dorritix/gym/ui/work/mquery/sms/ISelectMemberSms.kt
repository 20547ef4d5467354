/*
 * Defines view callbacks for choosing SMS recipients: one receives stored member entities, the
 * other grouped member information.
 */
package com.dorritix.gym.ui.work.mquery.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity

interface ISelectMemberSms : IBaseView {

    fun onTmpUsrList(b: List<SmsMemsEntity>)

    fun onUserInfo(b: List<SelectMemberGroupSms>)

}
