/*
 * Codes returned by the server, each with its message. Implementing Error lets them be read
 * through code() and msg() in the same way as LocalError.
 */
package com.dorritix.gym.repo

/**
 *  平台方返回code集合
 */
enum class Platform(var code: Int, var codeName: String): Error{
    EXAPPROVE_STATE_CHANGED(50014, "审批状态已变更, 请确认后重试"),
    LOGIN_REGISTERED(20018, "手机号已被注册"),
    BIND_CLUB_UNAVAILABLE(20014, "无效邀请码");

    override fun code(): Int {
        return code
    }

    override fun msg(): String {
        return codeName
    }

}
