/*
 * Groups user, store and club ids with user profile details; userSex defaults to -1, and nullable
 * text fields default to empty.
 */
package com.dorritix.gym.bean.preferences

data class UserInfoPreference(
    var flagEmpty: Int = 0,
    var userId: String? = "",
    var storeId: String? = "",
    var clubId: String? = "",
    var avatar: String? = "",
    var userName: String? = "",
    var userMobile:String?="",
    var userSex:Int?=-1,
    var userAvatar:String?=""
)
