/*
 * Carries one selected member's name, id, mobile, sex, avatar and group type as a Parcelable
 * value, so it can travel in a Bundle.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectMemberGroupSms(
    var flagEmpty: Int = 0,
    var name: String? = "",
    var memberId: String? = "",//选择学员的 id
    var mobile: String ?= "",//选择学员的 手机号
    var sex: String? = "",
    var avatar: String? = "",
    var type:String = "" //分组类型
) : Parcelable
