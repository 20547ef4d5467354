package com.dorritix.gym.repo

/**
 * @description : 本地错误码
 *
 */
object Local {

    /**
     * success
     */
    val SUCCESS = CSError(9000, "success")

    /**
     * 未知错误
     */
    val UNKOWN = CSError(9001, "未知错误")

    /**
     * 网络错误
     */
    val NETWORK = CSError(9002, "网络错误")


    /**
     * 身份验证过期
     */
    val TOKEN_EXPIRED = CSError(9005, "身份验证过期")

    /**
     * 身份验证失效
     */
    val TOKEN_UNAVAILABLE = CSError(9006, "身份验证失效")
    /**
     * 登录错误
     */
    val INVALID_LOGIN = CSError(9007, "登录错误")

    /**
     * 登录用户离职
     */
    val USER_DEPART = CSError(9008, "抱歉，您已离职，无法进行登录！")

    /**
     * 登录权限已被限制
     */
    val LOGIN_PERMISSION_REJECT = CSError(9009, "您的俱乐部场馆端使用权限被限制，请联系俱乐部相关人员为您开通！")

    /**
     * 用户所属俱乐部服务已关闭
     */
    val USER_CLUB_CLOSED = CSError(9010, "俱乐部服务已关闭，如需开启，请联系客服！")

}
