/*
 * Holds the offline-payment check fields and reduces them to one enabled flag.
 */
package com.dorritix.gym.bean.porder

/**
 * 查询是否支持线下支付
 */
data class CheckOfflinePayBean(
        var status: Int? = 0,
        var commitStep: Int? = 0,
        var canOfflinePay: Boolean? = false
) {

    /**
     * 是否可用
     * true 可用
     * false 不可用
     * 条件：status为1、commitStep为5且canOfflinePay为true
     */
    fun isEnabled(): Boolean {
        // A null status skips the block and returns false; a null commitStep or canOfflinePay also
        // fails its equality check.
        status?.run {
            if (this == 1
                    && (commitStep == 5)
                    && (canOfflinePay == true)) {
                return true
            }
        }
        return false
    }
}
