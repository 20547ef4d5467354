/*
 * Holds a phone number and password, both null until set.
 */
package com.dorritix.gym.bean.req

data class ReqMineVerifyPwd (
    var phone: String? = null,
    var pwd: String? = null
)
