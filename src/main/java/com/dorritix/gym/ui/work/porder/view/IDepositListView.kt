/*
 * Adds two callbacks to IBaseView, and each one receives a nullable list of MemberDepositBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MemberDepositBean

interface IDepositListView: IBaseView {
    fun onLessonNotDeposit(b: List<MemberDepositBean>?)
    fun onLessonDeposit(b: List<MemberDepositBean>?)
}
