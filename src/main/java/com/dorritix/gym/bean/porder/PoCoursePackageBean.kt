/*
 * Course package offered for push orders, parcelled by @Parcelize from its constructor properties.
 * It extends BasePOBasicInfoBean and implements that base's lowest-push-price hook from salePrice
 * and saleDiscount.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/**
 *  课程包(推单在售列表)；flagEmpty -1 为列表空占位
 *  packageType 1 期限包(validDays 天)，2 次数包(subscribeNum 次)；
 *  coursePackType "1"/"2"/"3" 决定下单的 billProductType；subscribeRange 1 为全部团操课，否则 tempNum 种课程
 */
@Parcelize
data class PoCoursePackageBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var coursePackageId: String? = "",
    var name: String? = "",
    var thumb: String? = "",
    var packageType: Int? = 0,
    var coursePackType: String? = "",
    var validDays: Int? = 0,
    var subscribeNum: Int? = 0,
    var subscribeRange: Int? = 0,
    var tempNum: Int? = 0,
    var subscribeLimit: String? = "",
    var subscribeLimitStr: String? = "",
    var salePrice: Double? = 0.0,
    var saleDiscount: Double? = 0.0,
) : BasePOBasicInfoBean(), Parcelable {

    /**
     * 最低推售价 = 售价 × 最低折扣(百分比)，如 200 × 85 / 100 = 170
     */
    override fun obtainLowestPushPrice(): Double {
        // Nulls count as 0, giving 0.0. The discount is scaled by 0.01 in double arithmetic before
        // it is wrapped, so BigDecimal only does the multiply; 200 and 85 give about 170.0.
        return BigDecimal(salePrice ?: 0.0)
            .multiply(BigDecimal((saleDiscount ?: 0.0) * 0.01))
            .toDouble()
    }
}
