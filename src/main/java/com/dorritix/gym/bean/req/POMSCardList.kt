/*
 * Holds the query for a paged card list, with club and store taken from the local repo by default,
 * and lets it move between Android components as a Parcelable. A parcel carries no field names, so
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo

data class POMSCardList (
    var clubId: String = CSLocalRepo.clubId(),
    var createStoreId: String? = CSLocalRepo.curStoreId(),
    var pageSize: Int = 100,        //每页几条数据
    var pageNum: Int = 1,           //当前第几页

    var priceSort: Int? = null,     //价格排序
    var cardType: Int? = null,      //卡类型
    var searchStr: String? = null,
    var targetUserId: String? = null,//服务人 id
    var memberId: String? = null //被服务人 memberId
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeString(createStoreId)
        parcel.writeInt(pageSize)
        parcel.writeInt(pageNum)
        // nullable ints are written as a presence flag followed by the value
        parcel.writeInt(priceSort?.let { 1 } ?: 0)
        // A value is written only when present, so a null priceSort costs one int (0), while
        // priceSort = 3 writes two ints (1, then 3).
        priceSort?.also { parcel.writeInt(it) }
        parcel.writeInt(cardType?.let { 1 } ?: 0)
        cardType?.also { parcel.writeInt(it) }
        parcel.writeString(searchStr)
        parcel.writeString(targetUserId)
        parcel.writeString(memberId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<POMSCardList> {
        override fun createFromParcel(parcel: Parcel): POMSCardList {
            // The arguments are positional, so they follow the constructor order, which matches
            // the write order. clubId is asserted non-null and throws if a null was written.
            return POMSCardList(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<POMSCardList?> {
            return arrayOfNulls(size)
        }
    }
}
