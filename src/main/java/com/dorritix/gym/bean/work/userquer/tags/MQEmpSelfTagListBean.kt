/*
 * Holds one employee tag: its tagName, type and id, all nullable strings.
 */
package com.dorritix.gym.bean.work.userquer.tags

data class MQEmpSelfTagListBean(
    var tagName : String? = "",
    var type : String? = "",
    var id : String? = ""
)
