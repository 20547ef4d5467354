/*
 * Request body for reporting an app update attempt. All string fields default to an empty string,
 * and installFlag is 0 when nothing was installed this time and 1 when something was.
 */
package im.ashen1.appupgrade.bean

data class ReqUploadUpdateRecord(
    var accountId: String? = "",     // 账户ID
    var deviceId: String? = "",      // 设备唯一标识符
    var deviceInfo: String? = "",    // 设备相关信息
    var preAppVersion: String? = "", // app更新前版本名称
    var preAppCode: String? = "",     // app更新前版本号
    var updateId: String? = "",      // 升级任务ID
    var activeTime: String? = "",    // 升级任务使用情况
    var installFlag: Int = 0        // 0:本次无安装,1:本次有安装
)
