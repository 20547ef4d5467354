/*
 * Parcelable holder of a store name and an optional list of area strings, written to a Parcel and
 * rebuilt from it in the same field order.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable

/**
 * 支持区域
 */
data class CardSupportAreas(var storeName: String?, var areas: ArrayList<String>? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeName)
        parcel.writeStringList(areas)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardSupportAreas> {
        override fun createFromParcel(parcel: Parcel): CardSupportAreas {
            // Reads fields in the order writeToParcel wrote them; a null list written by
            // writeStringList comes back null from createStringArrayList.
            return CardSupportAreas(
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<CardSupportAreas?> {
            return arrayOfNulls(size)
        }
    }

}
