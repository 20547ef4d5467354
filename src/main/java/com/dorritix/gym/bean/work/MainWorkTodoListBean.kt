/*
 * Approval to-do row for the workbench list, with getters that turn a null title, time or message
 * into empty text for binding.
 */
package com.dorritix.gym.bean.work

import android.content.Context

/**
 * 工作台待办(审批)；flagEmpty -1 为列表空占位
 * status：0-待处理 1-同意 2-拒绝；handleId 为审批单ID
 */
data class MainWorkTodoListBean(
    var flagEmpty: Int = 0,
    var handleId: String? = "",
    var title: String? = "",
    var msgInfo: String? = "",
    var storeName: String? = "",
    var createTime: String? = "",
    var status: Int? = 0,
) {
    fun obtainTitle(): String = title ?: ""

    fun obtainCreateTime(): String = createTime ?: ""

    fun obtainContent(c: Context?): CharSequence = msgInfo ?: ""
}
