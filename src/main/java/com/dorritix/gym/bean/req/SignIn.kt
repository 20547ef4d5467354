package com.dorritix.gym.bean.req

/**
 * Defaults to type 2, SMS-code login, so smsCode must be set unless type changes.
 */
data class SignIn(
    var password: String? = null,  //密码 非验证码模式则传
    var smsCode: String? = null, //验证模式则传
    var phone: String = "",
    var type: Int = 2, // 1 非验证码以及密码登陆 2 验证码登陆 3 密码登陆
) {
}
