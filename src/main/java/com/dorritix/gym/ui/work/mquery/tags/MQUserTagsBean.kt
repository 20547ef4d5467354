/*
 * Holds one tag's id, text, selection state and custom flag, and flattens it to a Parcel so it can
 * pass between Android components.
 */
package com.dorritix.gym.ui.work.mquery.tags

import android.os.Parcel
import android.os.Parcelable

data class MQUserTagsBean(
    var tagId: String ="",
    var content: String= "",
    var isSelected: Boolean= false,
    var isDiyTag: Boolean= false
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagId)
        parcel.writeString(content)
        // Booleans go through the Parcel as ints, 1 for true and 0 for false.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isDiyTag) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MQUserTagsBean> {
        override fun createFromParcel(parcel: Parcel): MQUserTagsBean {
            // Fields are read back in the order writeToParcel wrote them, and each readString
            // result is asserted non-null.
            return MQUserTagsBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MQUserTagsBean?> {
            return arrayOfNulls(size)
        }
    }

}
