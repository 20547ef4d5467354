/*
 * Carries a pre-order's type, three prices, product and classification ids and an optional
 * course-order source across component boundaries as a Parcelable. writeToParcel writes each field
 * in declaration order. The nested Creator reads them back positionally into the primary
 * constructor, so both sides must change together.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

data class OpPurchasePreOrderBuffer(
    var orderType: Int = 0,
    var originalPrice: Double = 0.0,
    var preferentialPrice: Double = 0.0,
    var actualPaymentPrice: Double = 0.0,
    var productId: String = "",
    var classificationId: String? = "",
    var courseOrderSourceType: String? = null,
    var courseOrderSourceId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go out without presence flags, since Parcel.writeString records null itself, so the
     * nullable ids round-trip as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.orderType)
        dest.writeDouble(this.originalPrice)
        dest.writeDouble(this.preferentialPrice)
        dest.writeDouble(this.actualPaymentPrice)
        dest.writeString(this.productId)
        dest.writeString(this.classificationId)
        dest.writeString(this.courseOrderSourceType)
        dest.writeString(this.courseOrderSourceId)
    }

    class Creator : Parcelable.Creator<OpPurchasePreOrderBuffer> {
        override fun createFromParcel(source: Parcel): OpPurchasePreOrderBuffer {
            // Arguments are positional and follow the write order; productId is non-null when
            // written, so the !! holds for parcels produced by writeToParcel.
            return OpPurchasePreOrderBuffer(
                source.readInt(),
                source.readDouble(),
                source.readDouble(),
                source.readDouble(),
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<OpPurchasePreOrderBuffer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpPurchasePreOrderBuffer> = Creator()
    }
}
