/*
 * Holds one child entry of a course chapter, covering its ids, name, durations, view permission
 * and the current account's viewing progress, so it can be passed between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order that writeToParcel
 * writes them. Strings are written directly. Each nullable number is preceded by an int flag,
 * where 0 means null and 1 means a value follows. CREATOR rebuilds instances through that
 * constructor.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

data class CourseChapterChildVideoList(
    var classHourId: String? = "",
    var courseId: String? = "",
    var chapterId: String? = "",
    var classHourName: String? = "",
    var totalDuration: Double? = 0.0,
    var allowView: Int? = 0,
    var allowDuration: Double? = 0.0,
    var videoId: String? = "",
    var currentAccountViewDuration: Double? = 0.0,
    var currentAccountViewComplete: Int? = 0

) : Parcelable {
    /**
     * Any change to field order here must be made in writeToParcel too, or every later field is
     * read from the wrong bytes. For example, a null totalDuration is one int 0, so no double is
     * consumed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readDouble()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readDouble()
        },
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readDouble()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
    ) {
    }

    // allowView 为 1 或 2 时可预览
    val isAllowPreview: Boolean get() {
        // A null allowView equals neither 1 nor 2, so it gives false, as do 0 and any other
        // number.
        return allowView == 1 || allowView == 2
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classHourId)
        parcel.writeString(courseId)
        parcel.writeString(chapterId)
        parcel.writeString(classHourName)
        // The flag must come before the value so the reader knows whether to consume a double.
        if (totalDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // These are mutable properties and cannot be smart-cast, so !! re-reads the field
            // after the null check.
            parcel.writeDouble(totalDuration!!)
        }
        if (allowView == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(allowView!!)
        }
        if (allowDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(allowDuration!!)
        }
        parcel.writeString(videoId)
        if (currentAccountViewDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(currentAccountViewDuration!!)
        }
        if (currentAccountViewComplete == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(currentAccountViewComplete!!)
        }
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this Parcelable.Creator through the name CREATOR when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CourseChapterChildVideoList> {
        override fun createFromParcel(parcel: Parcel): CourseChapterChildVideoList {
            return CourseChapterChildVideoList(parcel)
        }

        override fun newArray(size: Int): Array<CourseChapterChildVideoList?> {
            // The slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }
    }

}
