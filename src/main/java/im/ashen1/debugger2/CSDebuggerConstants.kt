/*
 * Holds the authorities, paths and channel names that the debugger app and its clients share.
 * BASE_CLIENT_URI is a format string whose %s takes a client package name.
 */
package im.ashen1.debugger2

object CSDebuggerConstants {
    const val APPLICATION_ID_DEBUGGER = "im.ashen1.debugger"

    const val AUTHORITY = APPLICATION_ID_DEBUGGER + "contentprovider"
    const val PATH_REQUEST = "requests"
    const val PATH_CLIENT_SET = "client_set"
    const val PATH_QUERY_CLIENT = "query_client"
    const val PATH_CHECK_RUNNING = "checkRunning"
    val BASE_URI = "content://$AUTHORITY"
    val AUTHORITY_CLIENT_SUFFIX = ".debuggerclient"
    val BASE_CLIENT_URI = "content://%s$AUTHORITY_CLIENT_SUFFIX"

    const val PATH_DOMAIN = "domains"
    const val PATH_WEB = "webs"

    const val REQ_CHANNEL_API = "API"
    const val REQ_CHANNEL_WEB = "WEB"
}
