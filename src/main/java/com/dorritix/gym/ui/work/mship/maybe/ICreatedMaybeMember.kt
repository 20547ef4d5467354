/*
 * Callbacks through which a view receives the created MDBasicInfo, a CreateMemberBean check
 * result, or a check failure with its code.
 */
package com.dorritix.gym.ui.work.mship.maybe

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.CreateMemberBean
import com.dorritix.gym.bean.member.MDBasicInfo

interface ICreatedMaybeMember : IBaseView {

    fun onCreatedMM(b: MDBasicInfo?)

    fun onCheckMobile(b: CreateMemberBean?)

    fun onFailedCheck(e: Throwable, code: Int)

}
