/*
 * Course data for list and detail screens, parcelled by hand: the secondary constructor reads
 * twenty values in exactly the order writeToParcel writes them, strings with readString and
 * nullable numbers with readValue so that nulls survive. The flag helpers turn the server's 0/1
 * integers into booleans. The obtain helpers build display text for the review count and the
 * price, and the price falls back to the free label whenever currentPrice is null, blank,
 * unparseable or not positive.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.util.CSSysUtil

/**
 * 培训课程信息(课程列表与课程详情)
 */
data class TralsnCourseInfoBean(
    var courseId: String? = "",
    var courseName: String? = "",
    var fullCourseImgUrl: String? = "",
    // 简介
    var introduce: String? = "",
    // 课程介绍(富文本)
    var courseIntroduce: String? = "",
    // 购买说明
    var purchaseInstructions: String? = "",
    // 分类ID
    var classificationId: String? = "",
    // 原价
    var price: String? = "",
    // 显示价格
    var currentPrice: String? = "",
    // 显示用浏览量
    var showViewValue: String? = "",
    // 显示用购买量
    var showOrderValue: String? = "",
    var classHourNum: Int? = 0,
    // 是否是新
    var isShowNewIden: Int? = 0,
    // 是否是置顶
    var boutiqueMark: Int? = 0,
    // 课程评分
    var userGrade: Double? = 0.0,
    // 评价条数
    var commentNum: Int? = 0,
    // 我的课程：订单ID、当前用户是否已评分(1)、是否已评价(1)
    var orderId: String? = "",
    var grade: Int? = 0,
    var isComment: Int? = 0,
    // 当前门店是否已购买该课程(1)
    var isPurchase: Int? = 0,
) : Parcelable {

    /**
     * Reads are positional: each one feeds the next primary-constructor parameter. Adding or
     * moving a property means changing this list, writeToParcel and the primary constructor
     * together, because any mismatch shifts every later field. The as? casts turn a value of the
     * wrong type into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Keep this order in step with the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courseId)
        parcel.writeString(courseName)
        parcel.writeString(fullCourseImgUrl)
        parcel.writeString(introduce)
        parcel.writeString(courseIntroduce)
        parcel.writeString(purchaseInstructions)
        parcel.writeString(classificationId)
        parcel.writeString(price)
        parcel.writeString(currentPrice)
        parcel.writeString(showViewValue)
        parcel.writeString(showOrderValue)
        // writeValue tags each value with its type, so null Int and Double fields come back as
        // null, which writeInt could not express.
        parcel.writeValue(classHourNum)
        parcel.writeValue(isShowNewIden)
        parcel.writeValue(boutiqueMark)
        parcel.writeValue(userGrade)
        parcel.writeValue(commentNum)
        parcel.writeString(orderId)
        parcel.writeValue(grade)
        parcel.writeValue(isComment)
        parcel.writeValue(isPurchase)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only for exactly 1; null, 0 or any other value reads as false.
     */
    fun flagIsNew(): Boolean {
        return isShowNewIden != null && isShowNewIden == 1
    }

    fun flagIsTop(): Boolean {
        return boutiqueMark != null && boutiqueMark == 1
    }

    // 显示价格为空或不大于0时免费
    fun flagIsFree(): Boolean {
        // "0", "", null, "abc" and "-1" all count as free; "9.9" does not.
        return (currentPrice?.toDoubleOrNull() ?: 0.0) <= 0.0
    }

    //是否今日免费
    fun flagIsFreeToday(): Boolean {
        return false
    }

    // 当前用户是否已评分
    fun flagCurUserIsScored(): Boolean {
        return grade == 1
    }

    /**
     * 评价数，如 "(12)"；没有评价时为空
     */
    fun obtainReviewCount(): String {
        // A commentNum of 12 gives "(12)"; null or 0 gives an empty string, so no brackets show.
        return if ((commentNum ?: 0) > 0) "($commentNum)" else ""
    }

    /**
     * 显示价格，免费课程显示"免费"
     */
    fun obtainFormatPrice(c: Context): CharSequence {
        // In the else branch currentPrice already parsed to a value above 0 in flagIsFree, so the
        // 0.0 fallback is not reached; "9.90" becomes ¥ followed by CSSysUtil.formatNum(9.9).
        return if (flagIsFree()) "免费"
        else "¥${CSSysUtil.formatNum(currentPrice?.toDoubleOrNull() ?: 0.0)}"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<TralsnCourseInfoBean> {
        override fun createFromParcel(parcel: Parcel): TralsnCourseInfoBean {
            return TralsnCourseInfoBean(parcel)
        }

        /**
         * The slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<TralsnCourseInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
