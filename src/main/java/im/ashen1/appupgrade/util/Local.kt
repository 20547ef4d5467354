/*
 * Shared CSError constants; since fields are var, mutations affect all users.
 */
package im.ashen1.appupgrade.util

object Local {
    val SUCCESS = CSError(9000, "success")
    val UNKOWN = CSError(9001, "未知错误")
    val NETWORK = CSError(9002, "网络错误")
    val UP_TO_DATE = CSError(9527, "已更新到最新版~")
}
