/*
 * Holds the filters and paging for a list request and can be passed between Android components as
 * a Parcelable. clubId and userId default to values read from CSLocalRepo when the object is
 * built. writeToParcel and the Parcel constructor must list fields in the same order, or every
 * later field is read from the wrong slot.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqExApproveList(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var pageSize: Int = 15,
    var searchInfo: String? = null,
    var storeId: String? = null,
    var pageNum: Int = 1,
    var operType: Int = 0,
    var type: Int? = 2,
    var status: Int? = null,
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, and the first two reads throw
     * if a null string was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.clubId)
        parcel.writeString(this.userId)
        parcel.writeInt(this.pageSize)
        parcel.writeString(this.searchInfo)
        parcel.writeString(this.storeId)
        parcel.writeInt(this.pageNum)
        parcel.writeInt(this.operType)
        // Each nullable Int is written as a flag and then the value: null writes 0 alone, while 3
        // writes 1 and then 3.
        if (this.type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.type!!)
        }
        if (this.status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.status!!)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqExApproveList> {
        override fun createFromParcel(parcel: Parcel): ReqExApproveList {
            return ReqExApproveList(parcel)
        }

        override fun newArray(size: Int): Array<ReqExApproveList?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a fresh request that keeps clubId, userId, pageSize and operType. It resets pageNum
     * to 1, type to 2, and searchInfo, storeId and status to null. Because it passes clubId and
     * userId explicitly, CSLocalRepo is not read again.
     */
    fun copyAndReset(): ReqExApproveList {
        return ReqExApproveList(clubId = this.clubId, userId = this.userId, pageSize = this.pageSize, operType = this.operType)
    }
}
