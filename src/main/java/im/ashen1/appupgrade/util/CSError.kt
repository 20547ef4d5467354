/*
 * Pairs a numeric error code with its display name; both fields are mutable.
 */
package im.ashen1.appupgrade.util

data class CSError (
    var code: Int,
    var codeName: String)
