/*
 * Holds the fields for an operation request and can be passed through a Parcel. The string fields
 * are written in the order clubId, userId, memo, handleId. After them come status and type, each
 * written as a presence flag followed by its value.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqExApproveOp(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var memo: String? = null,
    var handleId: String = "",
    var status: Int? = null,
    var type: Int? = null,
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. The non-null reads rely on clubId,
     * userId and handleId having been written as non-null strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.clubId)
        parcel.writeString(this.userId)
        parcel.writeString(this.memo)
        parcel.writeString(this.handleId)
        // A 0 flag means null and nothing follows it, so the reader consumes one int; a 1 flag is
        // followed by the value.
        if (this.status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.status!!)
        }
        if (this.type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.type!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqExApproveOp> {
        override fun createFromParcel(parcel: Parcel): ReqExApproveOp {
            return ReqExApproveOp(parcel)
        }

        override fun newArray(size: Int): Array<ReqExApproveOp?> {
            return arrayOfNulls(size)
        }
    }
}
