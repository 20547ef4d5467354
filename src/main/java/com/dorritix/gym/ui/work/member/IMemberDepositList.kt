/*
 * Callback that delivers a member's deposit entries to the view, which may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MemberDepositBean

interface IMemberDepositList : IBaseView {
    fun onLessonDepositList(beans: List<MemberDepositBean>?)
}
