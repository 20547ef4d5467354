package com.dorritix.gym.bean.work.sms

/**
 * 群发短信提交审批(message/sendApproval)的请求体
 * id 短信id，userId 收件人，userIdIap 提交人，messageCount 短信条数信息
 */
data class MineWorkGroupSmsList(
    var id: String? = null,
    var userId: String? = null,
    var clubId: String? = null,
    var incId: String? = null,
    var message: String? = null,
    var userIdIap: String? = null,
    var messageCount: String? = null,
)
