package com.dorritix.gym.bean.mine.sms

/**
 * 群发短信账户：可用条数 frequency、待审批冻结条数 freezeFrequency、短信签名 sign、充值套餐；
 * 也作为保存草稿的请求体(userId/clubId/incId 为发送人，userIds/incIds 为收件会员及其门店)
 */
data class MainGroupSmsBean(
    var id: String? = null,
    var frequency: String? = null,
    var freezeFrequency: String? = null,
    var sign: String? = null,
    var messagePackge: ArrayList<MainGroupSmsPackgeBean>? = null,
    var userId: String? = null,
    var clubId: String? = null,
    var incId: String? = null,
    var userIds: String? = null,
    var incIds: String? = null,
    var message: String? = null,
) {
    /**
     * 短信签名，未设置时为空串
     */
    fun sign(): String = sign ?: ""
}
