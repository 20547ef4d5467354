/*
 * Holds token strings and a user id, each defaulting to empty; expires_in defaults to zero.
 */
package com.dorritix.gym.bean.login

data class CommonTokenBean(

    var access_token: String? = "",

    var token_type: String? = "",

    var refresh_token: String? = "",

    var expires_in: Long = 0,

    var user_id: String? = ""

)
