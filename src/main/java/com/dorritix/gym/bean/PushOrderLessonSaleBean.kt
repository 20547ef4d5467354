/*
 * Carries one discount offer for a course order: its id, name, type code, percentage and amount.
 */
package com.dorritix.gym.bean

class PushOrderLessonSaleBean(
    /**
     * 活动id
     */
    var saleId:String? = "",

    /**
     * 优惠类型
     */
    var type:Int? = 1,

    /**
     * 优惠名
     */
    var saleName:String? = "",

    /**
     * 折扣比例
     */
    var percent:Double? = 0.0,

    /**
     * 优惠金额
     */
    var totalAmount:Double? = 0.0,

    )
