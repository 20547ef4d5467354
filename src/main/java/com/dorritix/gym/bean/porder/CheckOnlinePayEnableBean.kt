/*
 * Holds the online-payment check fields and reduces them to one enabled flag.
 */
package com.dorritix.gym.bean.porder

data class CheckOnlinePayEnableBean(
        var status: Int? = 0,
        var commitStep: Int? = 0
) {

    /**
     * 是否可用
     * true 可用
     * false 不可用
     * 条件：status为1且commitStep为5
     */
    fun isEnabled(): Boolean {
        // Example: status 1 with commitStep 4 gives false; a null status gives false without
        // checking commitStep.
        status?.run {
            if (this == 1 && (commitStep == 5)) {
                return true
            }
        }
        return false
    }
}
