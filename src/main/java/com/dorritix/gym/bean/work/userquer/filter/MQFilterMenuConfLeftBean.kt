/*
 * Parcelable pair of nullable strings for the left list of a filter menu configuration.
 * MQFilterMenuConfBean writes each one with writeToParcel and reads it back through CREATOR, and
 * both sides use the same order, title then eleId.
 */
package com.dorritix.gym.bean.work.userquer.filter

import android.os.Parcel
import android.os.Parcelable

data class MQFilterMenuConfLeftBean(
    var title: String? = "",
    var eleId: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * A null title or eleId is written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(eleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MQFilterMenuConfLeftBean> {
        override fun createFromParcel(parcel: Parcel): MQFilterMenuConfLeftBean {
            return MQFilterMenuConfLeftBean(parcel)
        }

        override fun newArray(size: Int): Array<MQFilterMenuConfLeftBean?> {
            return arrayOfNulls(size)
        }
    }
}
