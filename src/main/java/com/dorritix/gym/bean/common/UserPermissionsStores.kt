/*
 * Holds a store's id, owning club id, name and avatar, each nullable and defaulting to an empty
 * string.
 */
package com.dorritix.gym.bean.common

data class UserPermissionsStores(
    var id: String? = "",
    var clubId: String? = "",
    var storeName: String? = "",
    var storeAvatar: String? = "",
)
