/*
 * Registration request with phone, password and SMS code; only phone is non-null.
 */
package com.dorritix.gym.bean.req

data class SignUp(
    var password: String? = null,
    var smsCode: String? = null,
    var phone: String = ""

) {
}
