package com.dorritix.gym.bean.login

/**
 * 登录(login/login)、注册返回的账号信息；登录后由 CSLocalRepo.setupUserInfoAfterLogin 缓存
 */
data class CommonSignInBean(
    var id: String? = "",//平台用户ID
    var userName: String? = "",//账号
    var nickName: String? = "",//昵称
    var phone: String? = "",//手机号
    var password: String? = "",//登录密码(未设置时为空)
    var avatar: String? = "",//头像
    var sex: Int = 0,//0 男/1 女
) {
    /**
     * 是否已设置登录密码；未设置时登录后需先设置密码
     */
    fun isSetupPwd(): Boolean = !password.isNullOrEmpty()
}
