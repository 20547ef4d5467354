/*
 * Callback that delivers workout record entries, which may be null, together with a sport view
 * type, which may also be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDWorkoutRecordListBean
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType

interface IMDWorkoutRecord : IBaseView {
    fun onWorkoutRecord(beans: MutableList<MDWorkoutRecordListBean>?, type: MQSportViewType?)
}
