package stubs.server

/*
 * Backend stand-in (test scope): the route of ApiPurchase (repo/services/ApiPurchase.kt), the payment
 * center's pay info for an Alipay payment of an operation order (served under DOMAIN_PAY_CENTER, pay/).
 * It only hands out the data the payment plugin needs; paying stays with the payment stand-in, which
 * answers unpaid, so the order stays unpaid until a test calls RoutesOperation.settle.
 */
object RoutesPurchase : RouteSet {

    override fun register(r: Router) {
        // ReqPayInfoWithAlipay.orderId is the order's payCenterOrderId -> CommonPayDataAlipay.
        r.on(Base.PAY, "POST", "platform/order/pay", Guard.OPEN) { c ->
            val o = RoutesOperation.orderByPayCenterId(c.store, c.param("orderId")) ?: return@on fail(RoutesOperation.CODE_NOT_FOUND, "支付单不存在")
            if (o.int("orderStatus") == 1) return@on fail(RoutesOperation.CODE_FORBIDDEN, "订单已支付")
            val amount = o.dbl("actualPaymentPrice") ?: 0.0
            val request = obj("payCenterOrderId" to o.str("payCenterOrderId"), "totalAmount" to amount, "subject" to o.str("productName"))
            ok(obj("appPayRequest" to request.toString(), "actualAmount" to amount, "alipayTradeAppPayResponse" to null))
        }
    }
}
