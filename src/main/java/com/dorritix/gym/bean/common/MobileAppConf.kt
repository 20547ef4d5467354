/*
 * Wraps one nullable integer; isgymSIALASValid returns true only when it equals 0, and false for
 * null or any other value.
 */
package com.dorritix.gym.bean.common

data class MobileAppConf(
    var iosgymSIALAS: Int? = 0
) {

    fun isgymSIALASValid(): Boolean {
        iosgymSIALAS?.run {
            return iosgymSIALAS != null && iosgymSIALAS == 0
        }
        return false
    }
}
