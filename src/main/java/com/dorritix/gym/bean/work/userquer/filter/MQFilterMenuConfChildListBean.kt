/*
 * Parcelable record of four nullable strings for one child entry of a filter menu. The Parcel
 * constructor reads the strings in exactly the order writeToParcel writes them (name, value,
 * apply, value2), so reordering either side shifts every field. A null field survives the round
 * trip as null.
 */
package com.dorritix.gym.bean.work.userquer.filter

import android.os.Parcel
import android.os.Parcelable

data class MQFilterMenuConfChildListBean(
    var name: String? = "",
    var value: String? = "",
    var apply: String? = "",
    var value2: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(apply)
        parcel.writeString(value2)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel code finds this object through the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<MQFilterMenuConfChildListBean> {
        override fun createFromParcel(parcel: Parcel): MQFilterMenuConfChildListBean {
            return MQFilterMenuConfChildListBean(parcel)
        }

        override fun newArray(size: Int): Array<MQFilterMenuConfChildListBean?> {
            return arrayOfNulls(size)
        }
    }
}
