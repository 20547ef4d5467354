package com.dorritix.gym.bean.work.busi

import com.dorritix.gym.bean.preferences.UserInfoPreference

import java.util.ArrayList

/**
 * @function: 申请详情--》审批流程
 */
data class OrderDetailExApproveBean(
    var handleId: String? = "",//审批id
    var title: String? = "", //标题
    var msgInfo: String? = "", //描述
    var reason: String? = "",//退回原因

    var businessId: String? = "",

    var createTime: String? = "",
    var updateTime: String? = "",

    var handleUserId: String? = "",
    var handleUserName: String? = "",
    var handleSex: Int? = 0,
    var handleAvatar: String? = "",
    var handlePhone: String? = "",
    var status: Int? = null,
    var type: Int? = null,
    var handleUsersList: ArrayList<UserInfoPreference>? = null
)
