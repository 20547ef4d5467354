/*
 * Holds request parameters whose club, user and store ids default to the values in the local repo,
 * and passes them through an Android Parcel. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them. Each nullable Int goes in as a 0/1 presence flag,
 * followed by the value only when the flag is 1.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqFollowUpTodayOv(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String? = CSLocalRepo.userIdBusi(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var inviteType: Int? = null,
    var toStoreType: Int? = null,
    var functionType: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null

): Parcelable
{
    // A flag of 0 yields null without reading a second Int. Any other flag makes the next Int the
    // value. readString()!! throws if the first slot holds null.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString()
    ) {
    }

    // Builds a new instance from the current field values, so later changes to one object's fields
    // leave the other unchanged.
    fun copy(): ReqFollowUpTodayOv {
        return ReqFollowUpTodayOv(clubId, userId, storeId, inviteType, toStoreType, functionType, startTime, endTime)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeString(userId)
        parcel.writeString(storeId)
        // For example, inviteType = 3 writes 1 then 3, while null writes only 0.
        parcel.writeInt(inviteType?.let { 1 } ?: 0)
        inviteType?.let { parcel.writeInt(it) }
        parcel.writeInt(toStoreType?.let { 1 } ?: 0)
        toStoreType?.let { parcel.writeInt(it) }
        parcel.writeInt(functionType?.let { 1 } ?: 0)
        functionType?.let { parcel.writeInt(it) }
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Android can find it when it recreates this class from a Parcel.
    companion object CREATOR : Parcelable.Creator<ReqFollowUpTodayOv> {
        override fun createFromParcel(parcel: Parcel): ReqFollowUpTodayOv {
            return ReqFollowUpTodayOv(parcel)
        }

        override fun newArray(size: Int): Array<ReqFollowUpTodayOv?> {
            return arrayOfNulls(size)
        }
    }
}
