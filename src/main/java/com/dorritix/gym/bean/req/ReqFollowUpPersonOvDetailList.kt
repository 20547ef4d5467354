/*
 * Carries the paging and filter parameters for a follow-up detail list query, and lets them be
 * passed through an Android Parcel. Club, user and store ids default from CSLocalRepo when an
 * instance is built, and paging starts at page 1 with 20 rows. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqFollowUpPersonOvDetailList(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String? = CSLocalRepo.userIdBusi(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var pageSize: Int = 20,
    var queryStr: String? = null,
    var functionType: Int? = null,
    var pageNum: Int = 1,
    var searchType: Int? = null,
) : Parcelable {

    /**
     * Keeps the ids, page size and filter types, but clears queryStr and resets pageNum to 1. For
     * example, a query on page 4 with search text yields page 1 with no text.
     */
    fun copyAndReset(): ReqFollowUpPersonOvDetailList {
        return ReqFollowUpPersonOvDetailList(
            this.clubId,
            this.userId,
            this.storeId,
            this.pageSize,
            null,
            this.functionType,
            1,
            this.searchType
        )
    }

    /**
     * Overwrites every field in place from src, including the search text and page.
     */
    fun from(src: ReqFollowUpPersonOvDetailList) {
        this.clubId = src.clubId
        this.storeId = src.storeId
        this.pageSize = src.pageSize
        this.userId = src.userId
        this.functionType = src.functionType
        this.queryStr = src.queryStr
        this.pageNum = src.pageNum
        this.searchType = src.searchType
    }


    /**
     * Each nullable Int is read as a 0/1 flag first, followed by the value only when the flag is
     * non-zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeString(userId)
        parcel.writeString(storeId)
        parcel.writeInt(pageSize)
        parcel.writeString(queryStr)
        // A flag int comes before the value so that null can be told apart from any real Int,
        // including 0.
        if (functionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(functionType!!)
        }
        parcel.writeInt(pageNum)
        if (searchType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(searchType!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqFollowUpPersonOvDetailList> {
        override fun createFromParcel(parcel: Parcel): ReqFollowUpPersonOvDetailList {
            return ReqFollowUpPersonOvDetailList(parcel)
        }

        override fun newArray(size: Int): Array<ReqFollowUpPersonOvDetailList?> {
            return arrayOfNulls(size)
        }
    }
}
