/*
 * Carries a tutor's name, introduction and image URL as a Parcelable. The parcel constructor reads
 * the three strings in the order writeToParcel writes them.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

data class CourseCoachInfoBean(
    var tutorName: String? = "",
    var introduction: String? = "",
    var fullTutorImgUrl: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Parcel's string methods encode null themselves, so these fields need no flag int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tutorName)
        parcel.writeString(introduction)
        parcel.writeString(fullTutorImgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseCoachInfoBean> {
        override fun createFromParcel(parcel: Parcel): CourseCoachInfoBean {
            return CourseCoachInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<CourseCoachInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
