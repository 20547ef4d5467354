package com.dorritix.gym.bean.data

/**
 * 运营——远程信息
 */
data class MainDataOPRemoteDataBean(
    var actualAmount:Double?=0.0,//跟师收入合计
    var cardBuyAmount:Double?=0.0,//会籍卡购卡合计
    var coachBuyAmount:Double?=0.0,//私教卡购卡合计
    var coursePackAmount:Double?=0.0,//课包购课合计
    var expendCoursePackAmount:Double?=0.0,//课包消课合计
    var expendCoachAmount:Double?=0.0,//私教消课合计
    var otherAmount:Double?=0.0,//其它指标合计
    var refundAmount:Double?=0.0,//退款合计
    var valueCardBuyAmount:Double?=0.0,//储值卡购卡合计
    var expendValueCardAmount:Double?=0.0,//储值卡消课合计
    var expendPrincipalValue:Double?=0.0,//本金部分
    var depositBuyAmount:Double?=0.0,//押金-游泳卡收款
    var expendDepositAmount:Double?=0.0,//押金-游泳卡消费
    var expendSwimmingAmount:Double?=0.0,//游泳卡消课
    var swimmingBuyAmount:Double?=0.0//游泳卡购卡
    ){
    /**
     * Value-card consumption minus its principal part, e.g. 100.0 - 60.0 = 40.0. Throws
     * NullPointerException if either field was set to null, despite the 0.0 defaults.
     */
    fun tipValueCard():Double = expendValueCardAmount!! - expendPrincipalValue!!
}
