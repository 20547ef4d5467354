/*
 * Holds the paging and filter settings for an order-record query and carries them between Android
 * components as a Parcelable. Club, store and function type take their defaults from CSLocalRepo
 * each time an instance is built. writeToParcel and the Parcel constructor must use the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqOrderRecord(
    var pageSize: Int = 20,
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var userId: String? = null,
    var searchStr: String? = null,
    var pageNum: Int = 1,
    var status: Int? = null,
    var functionType: Int? = CSLocalRepo.functionType(),
    var type: Int? = null,
    var productDetailType: Int? =null,
    var startTime : String? = null,
    var endTime : String? = null
): Parcelable {
    // Nullable ints are stored as a presence flag (0 = null) followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Keeps only page size, club, store and user, so every other field goes back to its default.
     * The page number returns to 1 and the filters are cleared, while functionType is read again
     * from CSLocalRepo rather than copied.
     */
    fun copyAndReset(): ReqOrderRecord {
        return ReqOrderRecord(pageSize, clubId, storeId, userId)
    }

    /**
     * The order here must match the Parcel constructor field by field. A field added in only one
     * place shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageSize)
        parcel.writeString(clubId)
        parcel.writeString(storeId)
        parcel.writeString(userId)
        parcel.writeString(searchStr)
        parcel.writeInt(pageNum)
        // Copying the var into a local lets the compiler smart-cast it to Int after the null
        // check.
        val status = this.status
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        val functionType = this.functionType
        if (functionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(functionType)
        }
        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        val productDetailType = this.productDetailType
        if (productDetailType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productDetailType)
        }
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * newArray returns an array of the given size filled with nulls, as Parcel expects when it
     * reads typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<ReqOrderRecord> {
        override fun createFromParcel(parcel: Parcel): ReqOrderRecord {
            return ReqOrderRecord(parcel)
        }

        override fun newArray(size: Int): Array<ReqOrderRecord?> {
            return arrayOfNulls(size)
        }
    }

}
