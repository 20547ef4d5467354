/*
 * Holds the filters and paging for a list of push order records, with club and store taken from
 * the local repo by default, and flattens them into a Parcel. Values are matched only by position,
 * so each read in CREATOR.createFromParcel must mirror writeToParcel field for field.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo

data class PushOrderRecordList(
    var pageSize: Int = 20,             // 页面大小
    var clubId: String = CSLocalRepo.clubId(),                 // 健身房标识.
    var storeId: String = CSLocalRepo.curStoreId(),                  // 门店标识
    var userId: String? = null,                  // 会员标识
    var searchStr: String? = null,               // 模糊搜索字段
    var pageNum: Int = 1,                      // 页码
    var status: Int? = null,                   // 支付状态
    var functionType: Int? = null,
    var productDetailType: Int? = null,
    var type: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageSize)
        parcel.writeString(clubId)
        parcel.writeString(storeId)
        parcel.writeString(userId)
        parcel.writeString(searchStr)
        parcel.writeInt(pageNum)
        // nullable ints are written as a presence flag followed by the value
        parcel.writeInt(status?.let { 1 } ?: 0)
        // A value follows only a flag of 1. For status = 2 the parcel gets 1 and then 2; for null
        // it gets just 0, and the reader skips the value.
        status?.also { parcel.writeInt(it) }
        parcel.writeInt(functionType?.let { 1 } ?: 0)
        functionType?.also { parcel.writeInt(it) }
        parcel.writeInt(productDetailType?.let { 1 } ?: 0)
        productDetailType?.also { parcel.writeInt(it) }
        parcel.writeInt(type?.let { 1 } ?: 0)
        type?.also { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushOrderRecordList> {
        override fun createFromParcel(parcel: Parcel): PushOrderRecordList {
            // Named arguments are evaluated in the order they are written, so this list, not the
            // constructor order, must follow the write order. clubId and storeId are asserted
            // non-null and throw if a null was written.
            return PushOrderRecordList(
                pageSize = parcel.readInt(),
                clubId = parcel.readString()!!,
                storeId = parcel.readString()!!,
                userId = parcel.readString(),
                searchStr = parcel.readString(),
                pageNum = parcel.readInt(),
                status = if (parcel.readInt() == 0) null else parcel.readInt(),
                functionType = if (parcel.readInt() == 0) null else parcel.readInt(),
                productDetailType = if (parcel.readInt() == 0) null else parcel.readInt(),
                type = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Lets the framework build arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<PushOrderRecordList?> {
            return arrayOfNulls(size)
        }
    }
}
