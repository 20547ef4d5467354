package im.ashen1.appupgrade.bean

/**
 * accountId is nullable but defaults to an empty string when omitted.
 */
data class ClientExtraInfo(var accountId: String? = "")
