package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiPushOrder (repo/services/ApiPushOrder.kt). This file
 * holds the work bench's approval counters and to-do list, and registers the selling routes.
 * Approvals ("approvals" in the seed): approverUserId / applyUserId are busi user ids, status 0 pending,
 * 1 approved, 2 rejected.
 */
object RoutesPushOrder : RouteSet {

    override fun register(r: Router) {
        // WACenterListBean per box: 0 waiting for me, 1 handled by me, 2 started by me.
        r.get("handle/getHandleToHomeDetailByUserId") { c ->
            val me = c.seat()?.str("userId") ?: return@get fail(404, "未绑定俱乐部")
            val mine = approvalsOf(c)
            val boxes = listOf(
                Triple(0, "待审批", mine.filter { it.str("approverUserId") == me && it.int("status") == 0 }),
                Triple(1, "已审批", mine.filter { it.str("approverUserId") == me && it.int("status") != 0 }),
                Triple(2, "我发起的", mine.filter { it.str("applyUserId") == me })
            )
            ok(boxes.map { (status, name, list) ->
                obj(
                    "status" to status, "statusCenter" to status, "statusName" to name,
                    "title" to list.maxByOrNull { it.str("createTime") ?: "" }?.str("title"),
                    "createTime" to list.maxByOrNull { it.str("createTime") ?: "" }?.str("createTime"),
                    "num" to list.size
                )
            })
        }

        r.post("handle/getUserPendAll") { c ->
            val me = c.param("userId") ?: c.seat()?.str("userId")
            val storeId = c.param("storeId")
            val list = approvalsOf(c)
                .filter { it.str("approverUserId") == me && it.int("status") == 0 }
                .filter { storeId == null || it.str("storeId") == storeId }
                .sortedByDescending { it.str("createTime") }
                .map { todo(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // Selling: stubs/server/RoutesPushOrderSales.kt
        PushOrderSales.register(r)
    }

    fun approvalsOf(c: Call): List<JsonObject> = c.store.all("approvals").filter { it.str("clubId") == c.clubId() }

    /** A pending approval as a to-do item (bean.work.MainWorkTodoListBean). */
    fun todo(s: Store, a: JsonObject): JsonObject {
        val o = a.deepCopy()
        o.addProperty("storeName", s.shop(a.str("storeId"))?.str("storeName"))
        o.addProperty("msgInfo", a.str("content"))
        return o
    }
}
