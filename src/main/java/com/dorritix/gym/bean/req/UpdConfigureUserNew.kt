/*
 * Request pairing a user id with a user name; neither field has a default.
 */
package com.dorritix.gym.bean.req

data class UpdConfigureUserNew(
    var userId:  String,
    var userName: String
)
