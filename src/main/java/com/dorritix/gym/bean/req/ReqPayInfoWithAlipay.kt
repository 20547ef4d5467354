/*
 * Request body carrying only an order id, which defaults to null.
 */
package com.dorritix.gym.bean.req

data class ReqPayInfoWithAlipay(
    var orderId:String?=null
)
