/*
 * Holds a set of performance totals as mutable, nullable fields that default to zero, so a blank
 * instance reads as all zeros. The only derived figure is tipPrice, worked out from two
 * stored-value card fields.
 */
package com.dorritix.gym.bean.data

/**
 * 体现业绩所有数据
 */
data class MainDataPFMCOverviewData(
    var cardBuy: Double? = 0.0,                 // 购卡实收
    var expendCoachAmount: Double? = 0.0,       // 私教耗课金额
    var coachBuy: Double? = 0.0,                // 私教实收
    var expendCoachNum: Int? = 0,               // 耗课节数
    var otherAmount: Double? = 0.0,             // 其它业绩
    var coursePackBuy: Double? = 0.0,           // 团课实收
    var expendValueCardAmount: Double? = 0.0,   // 耗用本金和赠金
    var expendPrincipalValue: Double? = 0.0,    // 本金耗用
    var valueCardBuy: Double? = 0.0,             // 储值卡实收
    var expendDepositAmount: Double? = 0.0,
    var cardActualIncome: Double? = 0.0,
    var cardDepositIncome: Double? = 0.0,
    var privCourseActualIncome: Double? = 0.0,
    var privCourseDepositIncome: Double? = 0.0,
    var coursePkgActualIncome: Double? = 0.0,
    var coursePkgDepositIncome: Double? = 0.0,
    var othersDepositIncome: Double? = 0.0,
    var depositBuy: Double? = 0.0,              // 其它实收-定金买入
    var otherAchievements: Double? = 0.0,       // 其它实收-其他业绩
    var valueCardActualIncome: Double? = 0.0,
    var valueCardDepositIncome: Double? = 0.0,
    /*----------------游泳业绩 start----------------*/
    var swimingBuy: Double? = 0.0,              // 游泳实收
    var expendSwimingAmount: Double? = 0.0,     // 游泳耗课金额
    var expendSwimingNum: Int? = 0,             // 游泳耗课节数

    var privSwimingDepositIncome: Double? = 0.0,
    var privSwimingActualIncome: Double? = 0.0
    /*----------------游泳业绩 end----------------*/
) {
    /**
     * Per the field comments, this subtracts principal consumed from principal plus bonus
     * consumed, leaving the bonus part.
     */
    fun tipPrice(): Double {
        // Both fields must be non-null, since !! throws on null. With the defaults the result is
        // 0.0. For example, 150.0 - 100.0 gives 50.0.
        return this.expendValueCardAmount!! - this.expendPrincipalValue!!
    }
}
