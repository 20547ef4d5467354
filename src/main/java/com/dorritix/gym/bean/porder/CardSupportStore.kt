/*
 * Parcelable pair of store name and store id, both nullable strings, written to a Parcel and
 * rebuilt from it in the same field order.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable

/**
 * 支持门店
 */
data class CardSupportStore(var storeName: String? = "", var storeId: String? = "") :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeName)
        parcel.writeString(storeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardSupportStore> {
        override fun createFromParcel(parcel: Parcel): CardSupportStore {
            // Both fields are strings, so reading them in a different order would silently swap
            // name and id rather than fail.
            return CardSupportStore(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardSupportStore?> {
            return arrayOfNulls(size)
        }
    }

}
