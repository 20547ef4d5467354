package stubs.server

/*
 * Backend stand-in (test scope): the routes of ApiOrderManager (repo/services/ApiOrderManager.kt). This
 * file holds the home page's latest orders. Orders ("orders"
 * in the seed) stay unpaid (payStatus 0) until a test calls GymServer.settleOrder.
 */
object RoutesOrderManager : RouteSet {

    override fun register(r: Router) {
        // MainHomeOrderListBean: the latest paid orders of the club (and store, when given).
        r.post("homepage/getHomepageOrderMessage") { c ->
            val storeId = c.param("storeId")
            ok(c.store.all("orders")
                .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
                .filter { it.int("payStatus") == 1 }
                .sortedByDescending { it.str("payTime") }
                .take(10)
                .map { obj("amount" to (it.dbl("amount") ?: 0.0), "userName" to it.str("userName")) })
        }
    }
}
