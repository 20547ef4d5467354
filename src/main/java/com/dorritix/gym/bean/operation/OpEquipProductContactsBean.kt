/*
 * Holds one manufacturer contact for a product and can be passed between Android components as a
 * Parcelable. writeToParcel writes the four strings in constructor order, and createFromParcel
 * reads them back by position into the constructor, so both must keep the same order.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

/**
 *
 *描述：运营-设备品牌-商品详情-联系人信息
 */

data class OpEquipProductContactsBean(

        var contactsName: String? = "",

        var contactsMobile: String? = "",

        var manufactorId: String? = "",

        var contactsId: String? = ""

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(contactsName)
            writeString(contactsMobile)
            writeString(manufactorId)
            writeString(contactsId)
        }
    }

    companion object CREATOR : Parcelable.Creator<OpEquipProductContactsBean> {
        override fun createFromParcel(parcel: Parcel): OpEquipProductContactsBean {
            // Arguments map by position to name, mobile, manufactorId and contactsId; a null read
            // from the parcel passes straight through.
            return OpEquipProductContactsBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OpEquipProductContactsBean?> {
            return arrayOfNulls(size)
        }
    }
}
