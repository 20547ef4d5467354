/*
 * Holds filter criteria: seller name and id, start and end date strings, and a non-null mode
 * defaulting to 0.
 */
package com.dorritix.gym.bean.common

data class FilterMenuClubOrderManage(
    var sellerName: String? = null,
    var sellerId: String? = null,
    var datePeriodStart: String? = null,
    var datePeriodEnd: String? = null,
    var mode: Int = 0
)
