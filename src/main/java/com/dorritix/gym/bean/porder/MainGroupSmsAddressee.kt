/*
 * Parcelable holder for one SMS recipient; all fields are mutable with zero or empty-string
 * defaults, so an instance can be created empty and filled later.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MainGroupSmsAddressee(
    var flagEmpty: Int = 0,
    var name: String? = "",
    var memberId: String? = "",
    var mobile: String? = "",
    var nickName: String? = "",
    var avatar: String? = "",
    var type: String? = "",
    var sex: String? = "",
    var storeMemberId: String? = "",
    var state: Int? = 0,
    var failResult: String? = "", //@短信通知的结果
)
    : Parcelable
