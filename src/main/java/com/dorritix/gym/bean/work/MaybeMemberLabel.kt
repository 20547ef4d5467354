/*
 * Mutable label record of three nullable strings, each defaulting to empty.
 */
package com.dorritix.gym.bean.work

data class MaybeMemberLabel(
    var labelId: String? = "",
    var clubId: String? = "",
    var labelName: String? = ""
)
