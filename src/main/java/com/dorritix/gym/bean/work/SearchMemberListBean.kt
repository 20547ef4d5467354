/*
 * Carries one member search result as a Parcelable. writeToParcel writes flagEmpty and then the
 * four strings in declaration order. createFromParcel reads them back in that same order.
 */
package com.dorritix.gym.bean.work

import android.os.Parcel
import android.os.Parcelable

data class SearchMemberListBean(var flagEmpty: Int = 0, var id: String? = "", var memberId: String? = "", var name: String? = "", var mobile: String? = "") : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchMemberListBean> {
            // All four fields are strings, so a read order that differs from writeToParcel would
            // silently swap values, for example id and memberId, without any error.
            override fun createFromParcel(parcel: Parcel) = SearchMemberListBean(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
            override fun newArray(size: Int): Array<SearchMemberListBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(id)
        parcel.writeString(memberId)
        parcel.writeString(name)
        parcel.writeString(mobile)
    }
}
