/*
 * Holds one push-order record, passes it between Android components through a Parcel, and maps its
 * numeric status to a localized label. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order. Each nullable Int or Double is preceded by a 0/1 marker Int so
 * that null survives the round trip. Nullable strings rely on Parcel's own null support in
 * writeString and readString. obtainOrderState needs a Resources instance from the caller to
 * resolve the label.
 */
package com.dorritix.gym.bean.work

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.R

data class PushOrderRecordListBean(
        var flagEmpty: Int = 0,
        var memberOrderId: String? = "",
        var orderStatus: Int?=null,
        var storeName: String? = "",
        var startTime: String? = "",
        var userAvatar: String? = "",
        var userName: String? = "",
        var name: String? = "",
        var memberMobile: String? = "",
        var actualAmount: Double?= 0.0,
        var memberAvatar: String? = "",
        var sex: Int? = -1) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushOrderRecordListBean> {
            override fun createFromParcel(parcel: Parcel) = PushOrderRecordListBean(
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<PushOrderRecordListBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(memberOrderId)
        // Writes 0 for null, or writes 1 followed by the value; the reader consumes the marker
        // first.
        if (orderStatus == null){
            parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(orderStatus!!)
        }
        parcel.writeString(storeName)
        parcel.writeString(startTime)
        parcel.writeString(userAvatar)
        parcel.writeString(userName)
        parcel.writeString(name)
        parcel.writeString(memberMobile)
        if (actualAmount == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(actualAmount!!)
        }

        parcel.writeString(memberAvatar)
        if (sex == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(sex!!)
        }
    }

    /**
     * Several codes share a label: 0 and 2 both give "to be paid", and 3 and 6 both give
     * "cancelled". Null, or any code outside 0–7 such as 8, yields an empty string.
     */
    fun obtainOrderState(res: Resources): String {
        return if (this.orderStatus == 0 || this.orderStatus == 2) {
            res.getString(R.string.club_push_order_status_to_be_paid)
        } else if (this.orderStatus == 1) {
            res.getString(R.string.club_push_order_status_paid)
        } else if (this.orderStatus == 3 || this.orderStatus == 6) {
            res.getString(R.string.club_push_order_status_cancelled)
        } else if (this.orderStatus == 4) {
            res.getString(R.string.club_push_order_status_applying)
        } else if (this.orderStatus == 5) {
            res.getString(R.string.club_push_order_status_rejected)
        } else if (this.orderStatus == 7) {
            res.getString(R.string.club_push_order_status_refound)
        } else ""
    }

}
