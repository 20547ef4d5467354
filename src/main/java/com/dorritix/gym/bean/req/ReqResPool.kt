/*
 * Holds the filter and paging parameters for a resource-pool list request, taking club and store
 * ids from CSLocalRepo whenever they are not passed in. copyAndReset builds a fresh query for page
 * 1 that keeps identity and paging settings and clears the search text, cursor and optional
 * filters. The Parcel constructor and writeToParcel must stay in the same field order, since
 * Parcel values are read back by position. Each nullable Int filter is written as a presence flag,
 * followed by its value only when it is present.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * 资源池筛选列表请求参数
 */

data class ReqResPool(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var pageSize: Int = 20,
    var userType: Int = -1,
    var searchStr: String? = null,
    var pageNum: Int = 1,
    var userId: String? = null,
    var lastUserId: String? = null,
    var type: Int? = null,
    var crossStore: Int? = null,
    var expiryMember: Int? = null,
    var notInStoreMember: Int? = null,
    var expendCourse: Int? = null,
    var followUpMember: Int? = null
) : Parcelable {
    /**
     * Keeps clubId, storeId, pageSize, userType and userId. searchStr, lastUserId and the six
     * nullable filters fall back to their null defaults. For example, pageNum 5 with searchStr "a"
     * becomes pageNum 1 with searchStr null.
     */
    fun copyAndReset(): ReqResPool {
        return ReqResPool(
            clubId = this.clubId,
            storeId = this.storeId,
            pageSize = this.pageSize,
            userType = this.userType,
            pageNum = 1,
            userId = this.userId
        )
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The !! on the first two strings
     * throws if clubId or storeId was read back as null. Each nullable Int reads its flag first
     * and reads a second int only when the flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeString(storeId)
        parcel.writeInt(pageSize)
        parcel.writeInt(userType)
        parcel.writeString(searchStr)
        parcel.writeInt(pageNum)
        parcel.writeString(userId)
        parcel.writeString(lastUserId)
        // Flag 0 means null, and no value follows it. Flag 1 is followed by the value, so type = 3
        // writes 1 and then 3.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        if (crossStore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(crossStore!!)
        }
        if (expiryMember == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expiryMember!!)
        }
        if (notInStoreMember == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(notInStoreMember!!)
        }
        if (expendCourse == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expendCourse!!)
        }
        if (followUpMember == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followUpMember!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through a static field named CREATOR, so the companion
     * object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<ReqResPool> {
        override fun createFromParcel(parcel: Parcel): ReqResPool {
            return ReqResPool(parcel)
        }

        override fun newArray(size: Int): Array<ReqResPool?> {
            return arrayOfNulls(size)
        }
    }


}
