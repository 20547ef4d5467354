package im.ashen1.appupgrade.bean

/**
 * userId (stored as the upgrade account id) is nullable but defaults to an empty string when omitted.
 */
data class ClientExtraInfo(var userId: String? = "")
