/*
 * Holds a lesson product's details as a data class whose fields are all nullable, and derives
 * display labels and prices from them. obtainLowestPushPrice applies the percentage discount to
 * price, and obtainLowestPrice scales that result by a lesson count. The labels come from
 * courseType and privateCourseType.
 */
package com.dorritix.gym.bean.porder

import android.content.Context
import android.content.res.Resources
import com.dorritix.gym.R
import java.math.BigDecimal

data class POLessonDetailBean(
    var id: String? = "",
    var name: String? = "",
    var description: String? = "",
    var effect: String? = "",
    var clubId: String? = "",
    var creatorStoreId: String? = "",
    var storeName: String? = "",
    var exerciseName: String? = "",
    var storeId: String? = "",
    var thumb: String? = "",
    var duration: Int? = 0,
    var validDays: Int? = 0,
    var courseType: Int? = 0,
    var discount: Double? = 0.0,
    var calorie: Double? = 0.0,
    var price: Double? = 0.0,
    var supportStoreIdsMember: String? = null,
    var coursePriceId: String? = "",
    var privateCourseType: Int? = 0
) : BasePOBasicInfoBean() {


    /**
     * Type 1 and 2 read string resources, while 4 and 7 return fixed text; a null or any other
     * code returns an empty string.
     */
    fun obtainLessonType(res: Resources): String {
        var productTypeTxt = ""
        this.courseType?.let { type ->
            when (type) {
                1 -> {
                    productTypeTxt = res.getString(R.string.product_type_group_lesson)
                }
                2 -> {
                    productTypeTxt = res.getString(R.string.product_type_coach_lesson)
                }
                4 -> {
                    productTypeTxt = "泳教课"
                }
                7 -> {
                    productTypeTxt = "课程包"
                }
            }
        }

        return productTypeTxt
    }

    override fun obtainLowestPushPrice(): Double {
        // A null discount or price is treated as 0.0, so either one missing makes the result 0.0.
        var _discount = 0.0
        this.discount?.let {
            _discount = it
        }
        var _price = 0.0
        this.price?.let {
            _price = it
        }
        // Discount is a percentage, so price 200.0 with discount 80.0 gives 200 × 0.80 = 160.0.
        val discount = BigDecimal(_discount * 0.01)
        return BigDecimal(_price)
            .multiply(discount)
            .toDouble()
    }

    // 单节最低价乘以课时数
    fun obtainLowestPrice(lessonCount: Int): Double {
        // With a push price of 160.0 and lessonCount 10, this returns 1600.0; a count of 0 returns
        // 0.0.
        return BigDecimal(this.obtainLowestPushPrice()).multiply(BigDecimal(lessonCount)).toDouble()
    }

    fun courseType(c: Context) =
        when (this.courseType) {
            4 -> {
                // PrivateCourseType 2 selects the multi label, and every other value, including
                // null, selects single.
                when (this.privateCourseType) {
                    2 -> c.resources.getString(R.string.swimcoach_lesson_type_multi)
                    else -> c.resources.getString(R.string.swimcoach_lesson_type_single)
                }
            }
            else -> {
                when (this.privateCourseType) {
                    2 -> c.resources.getString(R.string.coach_lesson_type_multi)
                    else -> c.resources.getString(R.string.coach_lesson_type_single)
                }
            }
        }


}
