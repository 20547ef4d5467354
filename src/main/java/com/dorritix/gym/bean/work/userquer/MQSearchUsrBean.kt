/*
 * Holds one user search result with id, name, mobile and flagEmpty.
 */
package com.dorritix.gym.bean.work.userquer

data class MQSearchUsrBean(
        var flagEmpty: Int = 0,
        var id: String? = "",
        var name: String = "",
        var mobile: String? = ""
)
