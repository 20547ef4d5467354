/*
 * Reacts to a selected-recipient count. With none it shows a toast; otherwise it reads every
 * member marked selected from the database, maps each to a name and member id pair, and hands the
 * list to transitionSelectedMemberPUT.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.app.Activity

import com.luck.picture.lib.tools.ToastUtils

import com.dorritix.gym.bean.work.sms.SmsTransition
import com.dorritix.gym.repo.dao.CSDBHelper

import kotlinx.coroutines.launch

class BatchProcessCountAction(
    private val activity: SelectMemberSmsActivity
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        if (count <= 0) {
            ToastUtils.s(activity, "请选择收件人~")
            return
        }
        activity.commonScope.launch {
            activity.loading("", false)
            val selectList = CSDBHelper.findMemberBySelectState(true).map {
                SmsTransition(
                    it.name,
                    it.memberId
                )
            }
            // Setting the OK result, hiding loading and finishing happen only inside this
            // callback.
            SelectMemberSmsActivity.transitionSelectedMemberPUT(activity, selectList){
                activity.setResult(Activity.RESULT_OK)
                activity.loadingHide()
                activity.finish()
            }
        }
    }
}
