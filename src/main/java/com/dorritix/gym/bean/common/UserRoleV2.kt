/*
 * Holds a permission string list and a nullable change flag defaulting to false.
 */
package com.dorritix.gym.bean.common

import java.util.ArrayList

data class UserRoleV2(
    var isChange: Boolean? = false,
    var permission: ArrayList<String>? = null
)
