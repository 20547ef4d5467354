package im.ashen1.appupgrade.bean

/**
 *检查应用版本的请求体
 */
data class ReqCheckAppVersion(
  var packageName: String? = "",

  var versionName: String? = "",
  var versionCode: String? = "",

  var accountId: String? = "",

  /**
   * 0 不需要提示用户确认，有新版本直接更新    1 需要提示用户确认
   */
  var needDialogToShow: Int = 0)
