/*
 * View contract with two callbacks, one receiving recovery days that may be null and one receiving
 * a CreateMaybeMember.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberRecoveryDays

interface IMemberEditor : IBaseView {

    fun onRecoveryDays(days: MemberRecoveryDays?)

    fun onEdited(pre: CreateMaybeMember)

}
