/*
 * Carries an experience card's data (id, name, day count, price, rack) between Android components
 * by flattening it into a Parcel. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so both sides must change together.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable

data class POExpMshipCardBean(
    var flagEmpty: Int = 0,
    var experienceCardId: String? = "",
    var cardName: String? = "",
    var day: Int? = 0,
    var price: Double? = 0.0,
    var rack: String? = ""
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<POExpMshipCardBean> = Creator()
    }

    class Creator : Parcelable.Creator<POExpMshipCardBean> {
        // Nullable values are stored as a presence flag followed by the value
        override fun createFromParcel(parcel: Parcel): POExpMshipCardBean {
            return POExpMshipCardBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().run { if (this==0) null else parcel.readInt() },
                parcel.readInt().run { if (this==0) null else parcel.readDouble() },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<POExpMshipCardBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(experienceCardId)
        parcel.writeString(cardName)
        // A null day writes only 0; for example, day = 7 writes 1 and then 7.
        parcel.writeInt(day?.run { 1 } ?: 0)
        day?.run {
            parcel.writeInt(this)
        }
        parcel.writeInt(price?.run { 1 } ?: 0)
        price?.let {
            parcel.writeDouble(it)
        }
        parcel.writeString(rack)
    }

    override fun describeContents(): Int {
        return 0
    }
}
