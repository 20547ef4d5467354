/*
 * Parcelable follow-up record, parcelled by @Parcelize from its constructor properties, with two
 * display helpers for the follower's role name and the member's name.
 */
package com.dorritix.gym.bean.member

import android.os.Parcelable
import com.dorritix.gym.repo.local.CSFuncType
import kotlinx.parcelize.Parcelize

/**
 * 会员跟进/邀约到店记录；flagEmpty -1 为列表空占位
 * inviteStatus 跟进状态(3 为已邀约到店)，toStoreStatus 到店状态(1 未到店，2 已到店)
 */
@Parcelize
data class MDFollowUpBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var memberId: String? = "",
    var memberName: String? = "",
    var avatar: String? = "",
    var userName: String? = "",//跟进人
    var functionType: Int = 0,//跟进人的岗位(CSFuncType.typeFlag)
    var contactType: Int? = 0,//跟进方式
    var inviteStatus: Int? = 0,
    var toStoreStatus: Int? = 0,
    var description: String? = "",
    var createTime: String? = "",
    var toStoreTime: String? = "",//邀约到店时间
    var newToStoreTime: String? = "",//改约后的到店时间
    var toQdTime: String? = "",//签到时间
    var nextTime: String? = "",//下次跟进时间
) : Parcelable {

    /**
     * Looks up the CSFuncType whose typeFlag equals functionType; a flag with no matching entry
     * yields an empty string instead of null.
     */
    fun functionTypeName(): String =
        CSFuncType.values().firstOrNull { it.typeFlag == functionType }?.typeName ?: ""

    /**
     * A null memberName becomes an empty string so it can be bound straight to a view.
     */
    fun memberNickname(): String = memberName ?: ""
}
