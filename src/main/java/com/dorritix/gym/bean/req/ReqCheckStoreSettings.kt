/*
 * Request body holding an optional id and an optional list of string params.
 */
package com.dorritix.gym.bean.req

data class ReqCheckStoreSettings(
    var id: String? = null,
    var params: MutableList<String>? = null
)
