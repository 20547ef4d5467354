/*
 * Holds fixed test values for a checkout request, all kept as strings, with each field overridable
 * through the constructor.
 */
package com.dorritix.gym.bean.req

data class ReqOpCheckoutBufferTest(
    var productId: String = "113333",
    var productName: String = "测试测试2222",
    var totalAmount: String = "29999",
    var orderId: String = "22311",
    var paymentType: String = "01",
    var orderDesc: String = "测试测试测试",
    var notifyUrl: String = "http://cdn.example/"
)
