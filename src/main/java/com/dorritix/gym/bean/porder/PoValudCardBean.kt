/*
 * Holds a membership card offered in a push order and lets Android components pass it around as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel are a matched pair: both handle the
 * fields in one fixed order, so adding, removing or reordering a property means changing both
 * sides together. Nullable numbers travel behind an int presence flag. The store list travels as a
 * flag, then a count, then each CardSupportStore inline. obtainLowestPushPrice turns sellPrice and
 * the percentage in sellDiscount into a price.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 *  会员卡
 */
class PoValudCardBean(
        var flagEmpty: Int = 0,
        var id: String? = "",
        var productId: String? = "",
        var cardName: String? = "",
        var cardImg: String? = "",
        var cardDesc: String? = "",
        var faceValue: Double? = 0.0,
        var validDay: Int? = 0,
        var supportStoreType: Int? = -1,
        var supportStoreIds: ArrayList<CardSupportStore>? = null,
        var supportOrderTypes: String? = "",
        var saleMinDate: String? = "",
        var saleMaxDate: String? = "",
        var creator: String? = "",
        var createUserName: String? = "",

        var sellPrice: Double? = 0.0,
        var sellDiscount: Double? = 0.0,
        var onsaleStoreName: String? = "",
        var memberId: String? = "",

        ) : BasePOBasicInfoBean(), Parcelable {

    /**
     * Treats sellDiscount as a percentage and multiplies it into sellPrice through BigDecimal,
     * with a null field counting as 0. For example, sellPrice 200.0 and sellDiscount 85.0 give 200
     * × 0.85 = 170.0, while a null sellPrice gives 0.0.
     */
    override fun obtainLowestPushPrice(): Double {
        return BigDecimal(sellPrice ?: 0.0)
                .multiply(BigDecimal((sellDiscount ?: 0.0) * 0.01))
                .toDouble()
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Each write here must line up with the read at the same position in createFromParcel. One
     * extra or missing int shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.flagEmpty)
        parcel.writeString(this.id)
        parcel.writeString(this.productId)
        parcel.writeString(this.cardName)
        parcel.writeString(this.cardImg)
        parcel.writeString(this.cardDesc)
        // A nullable Double or Int cannot be written as null, so a 0 marks null and a 1 means the
        // value follows. The reader checks the same int before deciding whether to read the value.
        if (this.faceValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.faceValue!!)
        }
        if (this.validDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.validDay!!)
        }
        if (this.supportStoreType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.supportStoreType!!)
        }

        // The list is written as a presence flag, then its size, then each item's own fields back
        // to back with no per-item marker. This only round-trips if
        // CardSupportStore.createFromParcel consumes exactly what its writeToParcel writes.
        if (this.supportStoreIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.supportStoreIds!!.size)
            for (item in this.supportStoreIds!!) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(this.supportOrderTypes)
        parcel.writeString(this.saleMinDate)
        parcel.writeString(this.saleMaxDate)
        parcel.writeString(this.creator)
        parcel.writeString(this.createUserName)
        if (this.sellPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.sellPrice!!)
        }
        if (this.sellDiscount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.sellDiscount!!)
        }

        parcel.writeString(this.onsaleStoreName)
        parcel.writeString(this.memberId)
    }

    companion object CREATOR : Parcelable.Creator<PoValudCardBean> {
        override fun createFromParcel(parcel: Parcel): PoValudCardBean {
            // The arguments are positional and follow the constructor's parameter order, which is
            // also the write order. The read sequence here and the constructor order must both
            // stay aligned with writeToParcel.
            return PoValudCardBean(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The count comes before the items, so it is read first and used both to
                        // presize the list and to run exactly that many item reads.
                        val listSize = parcel.readInt()
                        ArrayList<CardSupportStore>(listSize).apply {
                            repeat(listSize) {
                                add(CardSupportStore.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Supplies the typed array that Parcelable arrays of this class need; the slots start as
         * null.
         */
        override fun newArray(size: Int): Array<PoValudCardBean?> {
            return arrayOfNulls(size)
        }
    }
}
