/*
 * Client-side error codes 9000 to 9010, each with the message shown to users and exposed through
 * Error. The same code and message pairs also exist as CSError values in Local.
 */
package com.dorritix.gym.repo

/**
 * @description : 本地错误码
 *
 */
enum class LocalError(var code: Int, var codeName: String): Error {

    SUCCESS(9000, "success"),
    UNKOWN(9001, "未知错误"),
    NETWORK(9002, "网络错误"),
    TOKEN_EXPIRED(9005, "身份验证过期"),
    TOKEN_UNAVAILABLE(9006, "身份验证失效"),
    INVALID_LOGIN (9007, "登录错误"),
    USER_DEPART (9008, "抱歉，您已离职，无法进行登录！"),
    LOGIN_PERMISSION_REJECT(9009, "您的俱乐部场馆端使用权限被限制，请联系俱乐部相关人员为您开通！"),
    USER_CLUB_CLOSED(9010, "俱乐部服务已关闭，如需开启，请联系客服！")
    ;

    override fun code(): Int {
        return code
    }

    override fun msg(): String {
        return codeName
    }
}
