/*
 * Holds one lesson chosen in a course order and derives its lowest selling price from the retail
 * price and a percentage discount. Instances cross Android process or component boundaries as
 * Parcels: writeToParcel emits the fields in a fixed order, and the nested Creator rebuilds the
 * object by reading them back in that exact order. Nullable numbers travel with a 0/1 presence
 * marker ahead of them.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * Des:  普通订单-选课订单-订单选择的课程信息
 *
 */
data class POLSelectLesson(
    /**
     * 空对象标记属性
     * -1:未设置值
     * 0:当前操作对象为null
     * 1:当前不为null，且不是空对象
     */
    var flagEmpty: Int = 0,

    //课程Id
    var id: String? = "",

    //所属球馆Id
    var clubId: String? = "",

    //所属门店id
    var storeId: String? = "",

    //顶级课程id
    var courseUpperId: String? = "",

    //零售价
    var price: Double? = 0.0,

    //折扣
    var discount: Double? = 0.0,

    //课程名称
    var courseName: String? = "",

    //模板id--多规格id
    var templateId: String? = "",

    //课程类型 一对一：1 小班课：2
    var privateCourseType: Int? = 0,

    //折扣最低售价
    var courseMinPrice: Double? = 0.0,

    //折扣类型：1-折扣，2-减免
    var courseDiscountType: Int? = 0,

    //课时
    var duration: Int? = 0

) : BasePOBasicInfoBean(), Parcelable {
    /**
     * 最低售价：零售价 × 折扣（折扣为百分比，取值(0,100)）
     */
    override fun obtainLowestPushPrice(): Double {
        // Discount is treated as a percent, so price 200.0 with discount 80.0 gives 200 × 0.8 =
        // 160.0; a null price or discount counts as 0 and yields 0.0. courseMinPrice and
        // courseDiscountType play no part here.
        return BigDecimal(price ?: 0.0).multiply(
            BigDecimal(
                (
                    discount
                        ?: 0.0
                    ) * 0.01
            )
        ).toDouble()
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here is the contract that createFromParcel relies on, so a field added,
     * removed or reordered must change in both places at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(flagEmpty)
        writeString(id)
        writeString(clubId)
        writeString(storeId)
        writeString(courseUpperId)
        // A null writes only 0; a value such as 99.5 writes 1 and then 99.5, letting the reader
        // tell a missing number from a zero.
        if (price == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(price!!)
        }
        if (discount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(discount!!)
        }
        writeString(courseName)
        writeString(templateId)
        if (privateCourseType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(privateCourseType!!)
        }
        if (courseMinPrice == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(courseMinPrice!!)
        }
        if (courseDiscountType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(courseDiscountType!!)
        }
        if (duration == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(duration!!)
        }
    }

    /**
     * Each nullable number reads its marker first, and reads the value only when the marker is
     * nonzero.
     */
    class Creator : Parcelable.Creator<POLSelectLesson> {
        override fun createFromParcel(parcel: Parcel): POLSelectLesson {
            // 读取顺序与 writeToParcel 的写入顺序一致，可空值前有 0/1 标记
            return POLSelectLesson(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<POLSelectLesson?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<POLSelectLesson> = Creator()
    }
}
