/*
 * Holds one poster's list fields as strings and integer flags, and derives its new, top and free
 * states from them.
 */
package com.dorritix.gym.bean.operation

data class OpPosterListBean(
    var posterId: String? = "",
    var posterName: String? = "",

    //显示用浏览量
    var showViewValue: String? = "",
    // 显示用购买量
    var showOrderValue: String? = "",
    // 适用场景
    var applyScene: String? = "",

    // 分类ID
    var classificationId: String? = "",
    // 原价
    var price: String? = "",
    // 显示价格
    var currentPrice: String? = "",
    // 海报规格的显示最低价格
    var minPrice: String? = "",

    // 列表进入预览时，无边框的图片
    var fullCourseImgUrl: String? = "",
    // 列表显示时，右下角回水印的图片
    var watermarkCourseImgUrl: String? = "",
    // 是否是新
    var isShowNewIden: Int? = 0,
    // 是否可预览
    var programIntroduce: Int? = 0,
    // 是否是置顶
    var boutiqueMark: Int? = 0,
    // 购买说明
    var purchaseInstructions: String? = "",
) {
    fun flagIsNew(): Boolean {
        // True only when the flag equals 1; null or any other value counts as false.
        return isShowNewIden != null && isShowNewIden == 1
    }

    fun flagIsTop(): Boolean {
        return boutiqueMark != null && boutiqueMark == 1
    }

    // 最低价存在且大于0时不免费，否则按显示价格判断
    fun flagIsFree(): Boolean {
        if (!minPrice.isNullOrEmpty()) {
            val minPriceValue = minPrice?.toDoubleOrNull() ?: 0.0
            // Example: minPrice "9.9" parses above zero and returns false; "0" or an unparseable
            // "abc" falls through to the currentPrice check.
            if (!(minPriceValue <= 0.0)) return false
        }
        // A null, empty or unparseable currentPrice counts as 0.0, so it reads as free.
        return (currentPrice?.toDoubleOrNull() ?: 0.0) <= 0.0
    }
    //是否今日免费
    fun flagIsFreeToday():Boolean{
        return false
    }
}
