/*
 * Request body carrying the current phone and the replacement phone number.
 */
package com.dorritix.gym.bean.req

data class ReqUpdateMinePhone(
    var phone: String? = null,
    /**
     * 更新的手机号
     */
    var newPhone: String? = null
)
