/*
 * Holds one membership card's purchase, title, type, state, validity, remaining count and price;
 * every property has a default.
 */
package com.dorritix.gym.bean.member

data class MDMshipDataBean (
        var purchaseDate: String? = "2020.10.09 14:00",
        var title: String? = "情侣健身卡",
        var isTimesCard: Boolean = false,//是否是次卡
        var cardState: Int = 0,
        var cardValidPeriod: String? = "2020.10.29和11.29",
        var cardRemains: Int = 0,
        var price: Double = 1099.00
)
