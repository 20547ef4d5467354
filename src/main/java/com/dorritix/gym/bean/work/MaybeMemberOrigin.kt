/*
 * Mutable id and description pair, both nullable strings defaulting to empty.
 */
package com.dorritix.gym.bean.work

data class MaybeMemberOrigin(
    var id: String? = "",
    var desc: String? = ""
)
