/*
 * Holds a purchase order's fields as mutable properties and carries them between Android
 * components through Parcel. When an instance is built without them, the shop, brand, user and
 * account ids default to values read from CSLocalRepo. initFromPreOrder fills the price, product
 * and course source fields from an OpPurchasePreOrderBuffer. writeToParcel and createFromParcel
 * must handle the fields in the same order, and each nullable price is preceded by a presence
 * flag.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Each CSLocalRepo default runs at construction only when its argument is omitted;
 * createFromParcel and copy pass those five explicitly, so they keep the stored values and do not
 * reread the repo.
 */
data class OpPurchaseBuffer(
        var orderType: Int = 0,
        var originalPrice: Double? = null,
        var preferentialPrice: Double? = null,
        var actualPaymentPrice: Double? = null,
        var productId: String = "",
        var posterFormatIds: String? = null,
        var storeData:String? = null,
        var payType:Int = 0,
        var email:String? = null,
        var currentShopId:String? = CSLocalRepo.curStoreId(),
        var currentShopName:String? = CSLocalRepo.curStoreName(),
        var brandId:String? = CSLocalRepo.clubId(),
        var brandName:String? = CSLocalRepo.clubName(),
        var userId:String? = CSLocalRepo.userIdBusi(),
        var accountId:String? = CSLocalRepo.userIdPlatform(),
        var courseOrderSourceType:String? = null,
        var courseOrderSourceId:String? = null
) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(orderType)
                // A nullable Double is written as an int flag, followed by the value only when
                // present: 99.0 writes 1 then 99.0, while null writes just 0.
                originalPrice?.let {
                        parcel.writeInt(1)
                        parcel.writeDouble(it)
                } ?: kotlin.run {
                        parcel.writeInt(0)
                }
                preferentialPrice?.let {
                        parcel.writeInt(1)
                        parcel.writeDouble(it)
                } ?: kotlin.run {
                        parcel.writeInt(0)
                }
                actualPaymentPrice?.let {
                        parcel.writeInt(1)
                        parcel.writeDouble(it)
                } ?: kotlin.run {
                        parcel.writeInt(0)
                }
                // writeString also accepts null for the optional fields; the write order from here
                // on must match the reads in createFromParcel.
                parcel.writeString(productId)
                parcel.writeString(posterFormatIds)
                parcel.writeString(storeData)
                parcel.writeInt(payType)
                parcel.writeString(email)
                parcel.writeString(currentShopId)
                parcel.writeString(currentShopName)
                parcel.writeString(brandId)
                parcel.writeString(brandName)
                parcel.writeString(userId)
                parcel.writeString(accountId)
                parcel.writeString(courseOrderSourceType)
                parcel.writeString(courseOrderSourceId)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Only the pricing, product and course source fields are overwritten; payment type, email,
         * poster ids, store data and the shop, brand and user ids keep their current values.
         */
        fun initFromPreOrder(o: OpPurchasePreOrderBuffer) {
                this.orderType = o.orderType
                this.originalPrice = o.originalPrice
                this.preferentialPrice = o.preferentialPrice
                this.actualPaymentPrice = o.actualPaymentPrice
                this.productId = o.productId
                this.courseOrderSourceType = o.courseOrderSourceType
                this.courseOrderSourceId = o.courseOrderSourceId
        }

        // Copies all fields except the course order source, which is reset to null
        fun copy(): OpPurchaseBuffer {
                // These fifteen positional arguments rely on the constructor's property order, so
                // inserting a property before accountId would shift the values.
                return OpPurchaseBuffer(orderType, originalPrice, preferentialPrice, actualPaymentPrice,
                        productId, posterFormatIds, storeData, payType, email, currentShopId, currentShopName,
                        brandId, brandName, userId, accountId)

        }

        companion object CREATOR : Parcelable.Creator<OpPurchaseBuffer> {
                override fun createFromParcel(parcel: Parcel): OpPurchaseBuffer {
                        return OpPurchaseBuffer(
                                parcel.readInt(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                parcel.readString()!!,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString())
                }

                override fun newArray(size: Int): Array<OpPurchaseBuffer?> {
                        return arrayOfNulls(size)
                }
        }
}
