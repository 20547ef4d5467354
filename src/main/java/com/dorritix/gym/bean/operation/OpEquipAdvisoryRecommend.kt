/*
 * Holds one manufacturer listing and flattens it into an Android Parcel and back, so instances can
 * pass between components; createFromParcel must read the fields in exactly the order that
 * writeToParcel writes them.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

data class OpEquipAdvisoryRecommend(
        var flagEmpty: Int = 0,
        var manufactorId: String? = "",
        var manufactorName: String? = "",
        var provinceName: String? = "",
        var cityName: String? = "",
        var authentication: Int? = 0,
        var topMark: Int? = 0,//": "置顶标记",
        var fullLogoImgUrl: String? = "",//": "厂商logo",
        var introduction: String? = "",
        var targetHerf: String? = ""//": "目标链接",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Writes the ten fields in declaration order; changing this order or adding a field needs the
     * same change in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(flagEmpty)
        out.writeString(manufactorId)
        out.writeString(manufactorName)
        out.writeString(provinceName)
        out.writeString(cityName)
        // nullable ints are written with a presence flag first
        if (authentication == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(authentication!!)
        }
        if (topMark == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topMark!!)
        }
        out.writeString(fullLogoImgUrl)
        out.writeString(introduction)
        out.writeString(targetHerf)
    }


    companion object CREATOR : Parcelable.Creator<OpEquipAdvisoryRecommend> {
        override fun createFromParcel(parcel: Parcel): OpEquipAdvisoryRecommend {
            // Reads the arguments by position: a flag of 0 yields null and reads no value. For
            // example, a null authentication writes only 0, so the next readInt is topMark's flag.
            return OpEquipAdvisoryRecommend(
                    parcel.readInt(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString()
                    , parcel.readString(), parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the given size for the framework to fill.
         */
        override fun newArray(size: Int): Array<OpEquipAdvisoryRecommend?> {
            return arrayOfNulls(size)
        }
    }


}
