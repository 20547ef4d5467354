/*
 * Carries a filter menu configuration, a type string plus optional left and main item lists,
 * across Android Parcels. writeToParcel and the Parcel constructor must stay in step: each list is
 * a flag, then a size and its items, with the type string written between the two lists. Items go
 * out through their own writeToParcel and come back through their CREATOR, so a change to an
 * item's layout changes this layout too.
 */
package com.dorritix.gym.bean.work.userquer.filter

import android.os.Parcel
import android.os.Parcelable

data class MQFilterMenuConfBean(
    var left: MutableList<MQFilterMenuConfLeftBean>? = null,
    var type: String? = "",
    var main: MutableList<MQFilterMenuConfMainBean>? = null
) : Parcelable {
    // Each list is written as a presence flag, followed by its size and items when present
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            // Reached only when the flag was nonzero; a written empty list (flag 1, size 0) comes
            // back as an empty list, not null.
            val size = parcel.readInt()
            ArrayList<MQFilterMenuConfLeftBean>(size).apply {
                for (i in 0 until size) {
                    add(MQFilterMenuConfLeftBean.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            ArrayList<MQFilterMenuConfMainBean>(size).apply {
                for (i in 0 until size) {
                    add(MQFilterMenuConfMainBean.CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only flag 0 and no size, which the constructor reads back as null.
        left?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { bean ->
                bean.writeToParcel(parcel, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // The type string sits between the two lists, matching the constructor's read order.
        parcel.writeString(type)
        main?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { bean ->
                bean.writeToParcel(parcel, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the static CREATOR field, so the companion must keep that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<MQFilterMenuConfBean> {
        override fun createFromParcel(parcel: Parcel): MQFilterMenuConfBean {
            return MQFilterMenuConfBean(parcel)
        }

        override fun newArray(size: Int): Array<MQFilterMenuConfBean?> {
            return arrayOfNulls(size)
        }
    }
}
