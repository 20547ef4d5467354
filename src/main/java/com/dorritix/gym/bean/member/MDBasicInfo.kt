/*
 * A member record that carries its profile fields through the MemberListBean accessors. It can
 * also be passed between Android components as a Parcelable. writeToParcel writes every field in
 * constructor order, and Creator reads the values back in that same order. Nullable ints travel as
 * a flag followed by the value. Adding or reordering a field means changing both sides in step, or
 * every later field reads shifted data.
 */
package com.dorritix.gym.bean.member

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.ui.work.member.MemberListBean

/**
 * Every parameter has a default, so an instance can be built with no arguments. Strings default to
 * empty and followState to -1. Every field except type and creditType may still be set to null.
 */
data class MDBasicInfo(
    var remark: String? = "",
    var avatar: String? = "",
    var type: Int = 0,
    var id: String? = "",
    var clubId: String? = "",
    var name: String? = "",
    var storeId: String? = "",
    var memberId: String? = "",
    var faceImg: String? = "",
    var wechatNo: String? = "",
    var creditType: Int = 0,
    var creditNo: String? = "",
    var birthday: String? = "",
    var mobile: String? = "",
    var sex: Int? = 0,
    //招生来源。
    var sourceDesc: String? = "",
    var advisorName: String? = "",
    var advisorId: String? = "",
    var labelIds: String? = "",
    var followState: Int? = -1,
    var trackInstructorName: String? = "",
    var trackInstructorId: String? = "",
    var swimInstructorName: String? = "",
    var swimInstructorId: String? = ""
) : MemberListBean(), Parcelable {

    /**
     * These overrides turn a null string into an empty string for MemberListBean callers, while
     * sex and mobile pass null through unchanged.
     */
    override fun mClubId(): String = clubId ?: ""

    override fun mStoreId(): String = storeId ?: ""

    override fun nickName(): String = name ?: ""

    override fun clubMemberId(): String = memberId ?: ""

    override fun platMemberId(): String = id ?: ""

    override fun avatar(): String = avatar ?: ""

    override fun sex(): Int?= sex

    override fun mobile(): String?= mobile

    /**
     * The sequence of writes here is the format: it must match the argument order in
     * createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(remark)
        parcel.writeString(avatar)
        parcel.writeInt(type)
        parcel.writeString(id)
        parcel.writeString(clubId)
        parcel.writeString(name)
        parcel.writeString(storeId)
        parcel.writeString(memberId)
        parcel.writeString(faceImg)
        parcel.writeString(wechatNo)
        parcel.writeInt(creditType)
        parcel.writeString(creditNo)
        parcel.writeString(birthday)
        parcel.writeString(mobile)
        // Nullable ints are written as a presence flag followed by the value
        val sex = sex
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex)
        }
        parcel.writeString(sourceDesc)
        parcel.writeString(advisorName)
        parcel.writeString(advisorId)
        parcel.writeString(labelIds)
        // For example, a followState of 3 writes 1 then 3, while null writes a single 0.
        val followState = followState
        if (followState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followState)
        }
        parcel.writeString(trackInstructorName)
        parcel.writeString(trackInstructorId)
        parcel.writeString(swimInstructorName)
        parcel.writeString(swimInstructorId)
    }

    /**
     * Returning 0 means none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MDBasicInfo> {
        override fun createFromParcel(parcel: Parcel): MDBasicInfo {
            // Arguments are positional, so each read fills the constructor parameter at the same
            // position. A flag of 0 yields null without reading a value.
            return MDBasicInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MDBasicInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MDBasicInfo> = Creator()
    }
}
