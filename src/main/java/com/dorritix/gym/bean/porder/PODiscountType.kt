/*
 * Distinguishes a percentage discount from a single fixed-price deal.
 */
package com.dorritix.gym.bean.porder

enum class PODiscountType
{
    // 折扣
    PERCENT,
    // 一口价
    ONE_PRICE
}
