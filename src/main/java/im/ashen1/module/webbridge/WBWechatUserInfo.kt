/*
 * Plain holder of a state code plus an open id and nickname, which default to empty strings.
 */
package im.ashen1.module.webbridge

data class WBWechatUserInfo(
    var state: Int,
    var openId: String? = "",
    var wxNickName: String? = ""
)
