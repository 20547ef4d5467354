package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/*
 * Backend stand-in (test scope): the ApiPushOrder / ApiOrderManager routes of the orders, approvals and
 * follow-list area (to-do follow list, pushed-order records, order management, approvals
 * and approval settings). Registered from RoutesMainSms (the over-quota SMS approvals share them).
 * Approvals ("approvals"): approvalType 1 card sale, 2 private lesson, 3 change of seller, 4 over-quota
 * group SMS; status 0 pending, 1 approved, 2 rejected, 3 withdrawn. Approval settings
 * ("approvalSettings" of seed_busi.json): per store, approvalType (0 change of seller, 1 push order,
 * 2 group SMS) and businessType, the approvers as the JSON list the app sends.
 */
object Busi {

    /** Answer of handle/updHandleInfoById when the approval is no longer pending. */
    const val CODE_STATE_CHANGED = 50014
    const val CODE_BAD_REQUEST = 90001
    const val CODE_FORBIDDEN = 90003
    const val CODE_NOT_FOUND = 90040

    fun register(r: Router) {
        // region pushed-order records (PushOrderRecordList -> PushOrderRecordListBean)
        r.post("member/order/getPushOrders") { c ->
            val me = c.param("userId")
            val storeId = c.param("storeId")
            val status = c.intParam("status")
            val type = c.intParam("type")
            val detail = c.intParam("productDetailType")
            val word = c.param("searchStr")
            val list = c.store.all("orders")
                .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
                .filter { me == null || it.str("sellerUserId") == me }
                .filter { status == null || PushOrderSales.status(it) == status }
                .filter { type == null || it.int("productType") == type }
                .filter { detail == null || it.int("productDetailType") == detail }
                .filter { word == null || listOf("userName", "memberMobile", "productName").any { k -> it.str(k)?.contains(word) == true } }
                .sortedByDescending { it.str("createTime") }
                .map { record(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // OrderExtraNoteListBean: the notes written on an order (its remarks and the approvers' memos).
        r.get("order/comment/commentListByOrderId") { c ->
            val orderId = c.param("orderId") ?: return@get fail(CODE_BAD_REQUEST, "缺少订单号")
            ok(seeded(c.store).all("orderNotes").filter { it.str("memberOrderId") == orderId })
        }
        // endregion

        // region order management (ReqOrderRecord -> OrderDetailBean; ReqOrderToggleSeller)
        r.post("member/order/getStoreOrders") { c ->
            val storeId = c.param("storeId")
            val me = c.param("userId")
            val status = c.intParam("status")
            val type = c.intParam("type")
            val detail = c.intParam("productDetailType")
            val word = c.param("searchStr")
            val from = c.param("startTime")
            val to = c.param("endTime")
            val list = c.store.all("orders")
                .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
                .filter { me == null || it.str("sellerUserId") == me }
                .filter { status == null || PushOrderSales.status(it) == status }
                .filter { type == null || it.int("productType") == type }
                .filter { detail == null || it.int("productDetailType") == detail }
                .filter { word == null || listOf("userName", "memberMobile", "productName", "orderId").any { k -> it.str(k)?.contains(word) == true } }
                .filter { from == null || (it.str("createTime") ?: "") >= from }
                .filter { to == null || (it.str("createTime") ?: "").take(10) <= to.take(10) }
                .sortedByDescending { it.str("createTime") }
                // A row's date (updateTime): the paid time once paid, else the created time.
                .map { o ->
                    PushOrderSales.orderDetail(c.store, o)
                        .also { it.addProperty("updateTime", if (o.int("payStatus") == 1) o.str("payTime") else o.str("createTime")) }
                }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // A change of seller waits for the store's approvers (approval type 3) when the store has any.
        r.post("member/order/replaceSeller") { c ->
            val b = c.body
            val order = c.store.find("orders", "orderId", b.str("orderId")) ?: return@post fail(CODE_NOT_FOUND, "订单不存在")
            val salers = b.arr("salers")
            if (salers.size() == 0 && b.str("changeSale").isNullOrEmpty()) return@post fail(CODE_BAD_REQUEST, "请选择销售")
            val approvers = approversOf(c.store, order.str("storeId"), 0, order.int("productType"))
            if (approvers.isEmpty()) {
                applySellers(order, salers, b.str("changeSale"))
                return@post ok()
            }
            c.store.add("approvals", obj(
                "handleId" to c.store.nextId("H"), "clubId" to order.str("clubId"), "storeId" to order.str("storeId"),
                "approvalType" to 3, "status" to 0, "approverUserId" to approvers.first().str("userId"),
                "applyUserId" to b.str("userId"), "applyUserName" to b.str("userName"), "title" to "业绩归属变更",
                "orderId" to order.str("orderId"), "salers" to salers, "changeSale" to b.str("changeSale"),
                "content" to "${b.str("userName") ?: ""}申请变更${order.str("userName")}的销售归属：${b.str("msgInfo") ?: ""}",
                "createTime" to Store.dateTime()
            ))
            ok()
        }
        // endregion

        // region approvals
        r.post("handle/getUserPendHandleList") { c ->
            val me = c.param("userId") ?: c.seat()?.str("userId")
            val operType = c.intParam("operType") ?: 0
            val status = c.intParam("status")
            val type = c.intParam("type") ?: 2
            val storeId = c.param("storeId")
            val word = c.param("searchInfo")
            val list = approvals(c)
                .filter {
                    // operType = the centre's row: 1 waiting for me, 2 handled by me, 0 started by me.
                    when (operType) {
                        1 -> it.str("approverUserId") == me && it.int("status") == 0
                        2 -> it.str("approverUserId") == me && it.int("status") != 0
                        else -> it.str("applyUserId") == me
                    }
                }
                .filter { status == null || it.int("status") == status }
                .filter { type == 2 || filterType(it.int("approvalType")) == type }
                .filter { storeId == null || it.str("storeId") == storeId }
                .filter { word == null || listOf("title", "content", "applyUserName").any { k -> it.str(k)?.contains(word) == true } }
                .sortedByDescending { it.str("createTime") }
                .map { listItem(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.get("handle/getUserPendHandleDetailByIdNew") { c ->
            val a = c.store.find("approvals", "handleId", c.param("handleId")) ?: return@get fail(CODE_NOT_FOUND, "审批不存在")
            ok(detail(c.store, a))
        }

        // ReqExApproveOp: status 1 agree, 2 reject, 3 withdraw (by the applicant).
        r.post("handle/updHandleInfoById") { c ->
            val b = c.body
            val a = c.store.find("approvals", "handleId", b.str("handleId")) ?: return@post fail(CODE_NOT_FOUND, "审批不存在")
            val to = b.int("status") ?: return@post fail(CODE_BAD_REQUEST, "缺少审批操作")
            if (a.int("status") != 0) return@post fail(CODE_STATE_CHANGED, "该审批状态已变更")
            val me = b.str("userId")
            when (to) {
                1, 2 -> if (a.str("approverUserId") != me) return@post fail(CODE_FORBIDDEN, "无审批权限")
                3 -> if (a.str("applyUserId") != me) return@post fail(CODE_FORBIDDEN, "只能撤回自己发起的审批")
                else -> return@post fail(CODE_BAD_REQUEST, "审批操作不正确")
            }
            if (to == 1) agreed(c.store, a)?.let { return@post it }
            a.addProperty("status", to)
            a.addProperty("memo", b.str("memo"))
            a.addProperty("updateTime", Store.dateTime())
            if (to != 1) settled(c.store, a, to)
            a.str("orderId")?.let { orderId ->
                if (!b.str("memo").isNullOrEmpty()) seeded(c.store).add("orderNotes", obj(
                    "memberOrderId" to orderId, "commenterId" to me,
                    "commenterName" to c.store.seatByUserId(me)?.first?.str("name"), "context" to b.str("memo"),
                    "createTime" to Store.dateTime()
                ))
            }
            ok()
        }
        // endregion

        // region approval settings (ReqExApproveSettingsData / ReqExApproveSettingsSetup)
        r.post("configure/getUserPendHandleList") { c ->
            val storeId = c.param("storeId")
            val type = c.intParam("approvalType")
            ok(seeded(c.store).all("approvalSettings")
                .filter { it.str("storeId") == storeId && it.int("approvalType") == type }
                .map { setting(it) })
        }

        r.post("configure/updConfigureUserNew") { c ->
            val b = c.body
            val storeId = b.str("storeId") ?: return@post fail(CODE_BAD_REQUEST, "请选择门店")
            val type = b.int("approvalType") ?: return@post fail(CODE_BAD_REQUEST, "缺少审批类型")
            val users = try {
                JsonParser.parseString(b.str("configureUsers") ?: "[]").asJsonArray
            } catch (e: Exception) {
                return@post fail(CODE_BAD_REQUEST, "审批人格式不正确")
            }
            if (users.size() == 0) return@post fail(CODE_BAD_REQUEST, "请选择审批人")
            val list = seeded(c.store).list("approvalSettings")
            val old = list.objs().firstOrNull {
                it.str("storeId") == storeId && it.int("approvalType") == type && it.int("businessType") == b.int("businessType")
            }
            val s = old ?: obj(
                "configureId" to c.store.nextId("CF"), "clubId" to (b.str("clubId") ?: c.clubId()), "storeId" to storeId,
                "approvalType" to type, "businessType" to b.int("businessType")
            ).also { list.add(it) }
            s.add("users", users)
            ok()
        }
        // endregion

        // region my follow list (MainWorkTodoFollowListBean); followState 1 followed, 0 to follow
        r.get("member/followList") { c ->
            val me = c.param("userId") ?: c.seat()?.str("userId")
            val storeId = c.param("storeId")
            val word = c.param("searchWord")
            val states = seeded(c.store).all("memberFollows")
            val list = RoutesWorkMember.seeded(c.store).all("members")
                .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
                .filter { it.str("membershipUserId") == me || it.str("coachUserId") == me }
                .filter { word == null || it.str("name")?.contains(word) == true || it.str("mobile")?.contains(word) == true }
                .map { m ->
                    val f = states.firstOrNull { it.str("memberId") == m.str("memberId") && it.str("userId") == me }
                    val n = RoutesWorkMember.figures(c.store, m)
                    obj(
                        "id" to m.str("memberId"), "memberId" to m.str("memberId"), "userId" to me,
                        "followState" to (f?.int("followState") ?: 0), "updateTime" to f?.str("updateTime"),
                        "name" to m.str("name"), "mobile" to m.str("mobile"), "sex" to m.str("sex"), "avatar" to m.str("avatar"),
                        "type" to m.int("type"), "joinDate" to m.str("joinDate"), "expiredTime" to m.str("expiredTime"), "remark" to f?.str("remark"),
                        "lastEntryStoreTime" to n.lastEntry, "lastSchoolTime" to n.lastLesson, "coachNumber" to n.coach.number,
                        "swimNumber" to n.swim.number, "dateCardDays" to n.periodDays, "timesCardTimes" to n.timesLeft
                    )
                }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("member/followMember") { c ->
            val memberId = c.param("memberId") ?: return@post fail(CODE_BAD_REQUEST, "缺少会员")
            val me = c.param("userId") ?: return@post fail(CODE_BAD_REQUEST, "缺少员工")
            val state = c.intParam("followState") ?: return@post fail(CODE_BAD_REQUEST, "缺少跟进状态")
            c.store.all("members").firstOrNull { it.str("memberId") == memberId } ?: return@post fail(CODE_NOT_FOUND, "会员不存在")
            val list = seeded(c.store).list("memberFollows")
            val f = list.objs().firstOrNull { it.str("memberId") == memberId && it.str("userId") == me }
                ?: obj("memberId" to memberId, "userId" to me).also { list.add(it) }
            f.addProperty("followState", state)
            f.addProperty("updateTime", Store.dateTime())
            ok("")
        }
        // endregion
    }

    /** The approvals of the request's club. */
    fun approvals(c: Call): List<JsonObject> = c.store.all("approvals").filter { it.str("clubId") == c.clubId() }

    /** The filter value of the list's type menu: 0 push order, 1 change of seller, 3 group SMS. */
    private fun filterType(approvalType: Int?): Int = when (approvalType) {
        1, 2 -> 0
        3 -> 1
        4 -> 3
        else -> -1
    }

    /** The approvers set for a store, approval type and business type (any business type when none matches). */
    fun approversOf(s: Store, storeId: String?, approvalType: Int, businessType: Int?): List<JsonObject> {
        val all = seeded(s).all("approvalSettings").filter { it.str("storeId") == storeId && it.int("approvalType") == approvalType }
        val set = all.firstOrNull { it.int("businessType") == businessType } ?: all.firstOrNull()
        return set?.arr("users")?.objs() ?: emptyList()
    }

    /** Runs what an approval waits for; a reply when it cannot be done. */
    private fun agreed(s: Store, a: JsonObject): Reply? {
        val order = s.find("orders", "orderId", a.str("orderId"))
        when (a.int("approvalType")) {
            1, 2 -> order?.addProperty("orderStatus", 0)
            3 -> order?.let { applySellers(it, a.arr("salers"), a.str("changeSale")) }
            4 -> return RoutesMainSms.send(s, a)
        }
        return null
    }

    /** A rejected or withdrawn approval: the order it held is cancelled, the SMS goes back. */
    private fun settled(s: Store, a: JsonObject, to: Int) {
        when (a.int("approvalType")) {
            1, 2 -> s.find("orders", "orderId", a.str("orderId"))?.addProperty("orderStatus", 3)
            4 -> RoutesMainSms.unsent(s, a, if (to == 2) "4" else "3", a.str("memo"))
        }
    }

    private fun applySellers(order: JsonObject, salers: JsonArray, changeSale: String?) {
        if (salers.size() > 0) {
            order.add("salers", salers)
            salers.objs().firstOrNull()?.let { first ->
                // PushOrderLessonSaleBean: saleId / saleName, two staff of a share joined with "、".
                (first.str("saleId") ?: first.str("userId") ?: first.str("id"))?.let { order.addProperty("sellerUserId", it.substringBefore("、")) }
                (first.str("saleName") ?: first.str("userName") ?: first.str("name"))?.let { order.addProperty("sellerName", it.substringBefore("、")) }
            }
        } else if (changeSale != null) {
            order.addProperty("sellerUserId", changeSale)
            order.remove("sellerName")
        }
    }

    private fun record(s: Store, o: JsonObject): JsonObject {
        val m = s.all("members").firstOrNull { it.str("memberId") == o.str("memberId") }
        return obj(
            "memberOrderId" to o.str("orderId"), "orderStatus" to PushOrderSales.status(o),
            "storeName" to s.shop(o.str("storeId"))?.str("storeName"), "startTime" to o.str("createTime"),
            "userName" to (o.str("sellerName") ?: s.seatByUserId(o.str("sellerUserId"))?.first?.str("name")), "name" to o.str("productName"),
            "memberMobile" to (o.str("memberMobile") ?: m?.str("mobile")), "actualAmount" to (o.dbl("amount") ?: 0.0),
            "memberAvatar" to m?.str("avatar"), "sex" to m?.int("sex")
        )
    }

    /** ExApproveListBean; productTypeId is the order's productDetailType (1-4 card kinds, 5/10 private, 6 group, 11/12 swim). */
    private fun listItem(s: Store, a: JsonObject, order: JsonObject? = s.find("orders", "orderId", a.str("orderId"))): JsonObject = obj(
        "handleId" to a.str("handleId"), "title" to a.str("title"), "msgInfo" to a.str("content"),
        "createTime" to a.str("createTime"), "updateTime" to a.str("updateTime"), "createUser" to a.str("applyUserName"),
        "createUserId" to a.str("applyUserId"), "handleUserId" to a.str("approverUserId"), "storeId" to a.str("storeId"),
        "storeName" to s.shop(a.str("storeId"))?.str("storeName"), "status" to a.int("status"), "type" to a.int("approvalType"),
        "businessType" to a.int("approvalType"), "businessId" to (a.str("orderId") ?: a.str("messageId")),
        // Without an order (an SMS approval) the numbers stay at the bean's defaults (0).
        "actualAmount" to order?.dbl("amount"), "originalPrice" to (order?.dbl("originalPrice") ?: 0.0),
        "orderName" to order?.str("productName"), "productTypeId" to (order?.int("productDetailType") ?: 0),
        "orderNum" to (order?.int("number") ?: 0), "productGiveNum" to (order?.int("giveAwayNum") ?: 0)
    )

    private fun detail(s: Store, a: JsonObject): JsonObject {
        val order = s.find("orders", "orderId", a.str("orderId"))
        val apply = s.seatByUserId(a.str("applyUserId"))?.first
        val handler = s.seatByUserId(a.str("approverUserId"))?.first
        val member = s.all("members").firstOrNull { it.str("memberId") == order?.str("memberId") }
        return obj(
            "handleId" to a.str("handleId"), "handleType" to a.int("approvalType"), "businessType" to a.int("approvalType"),
            "businessId" to (a.str("orderId") ?: a.str("messageId")), "handleStatus" to a.int("status"),
            "msgInfo" to a.str("content"), "reason" to a.str("memo"), "createTime" to a.str("createTime"),
            "updaeTime" to a.str("updateTime"), "storeId" to a.str("storeId"), "storeName" to s.shop(a.str("storeId"))?.str("storeName"),
            "createUserId" to a.str("applyUserId"), "createUserName" to (a.str("applyUserName") ?: apply?.str("name")),
            "createUserMobile" to apply?.str("mobile"), "createUserSex" to apply?.str("sex"),
            "handleUserId" to a.str("approverUserId"), "handleUserName" to handler?.str("name"), "handleUserMobile" to handler?.str("mobile"),
            "handleUsers" to listOfNotNull(handler).map { obj("userId" to a.str("approverUserId"), "userName" to it.str("name"), "userMobile" to it.str("mobile"), "userSex" to it.int("sex"), "userAvatar" to it.str("avatar")) },
            "memberId" to member?.str("memberId"), "memberName" to (member?.str("name") ?: order?.str("userName")),
            "memberMobile" to member?.str("mobile"), "memberSex" to member?.str("sex"),
            "advisorName" to s.seatByUserId(member?.str("membershipUserId"))?.first?.str("name"),
            "trackInstructorName" to s.seatByUserId(member?.str("coachUserId"))?.first?.str("name"),
            "productId" to order?.str("productId"), "productName" to order?.str("productName"),
            "productTypeId" to order?.int("productDetailType")?.toString(),
            "coachName" to (order?.str("instructorName") ?: s.seatByUserId(order?.str("instructorId"))?.first?.str("name")),
            "productNumber" to (order?.int("number") ?: 0), "productGiveNum" to (order?.int("giveAwayNum") ?: 0),
            // 最多赠送: the lesson's (coursePrice's) maxGive.
            "maxGiveNum" to (PushOrderSales.seeded(s).find("coursePrices", "coursePriceId", order?.str("productId"))?.int("maxGive") ?: 0),
            // The backend always sends the amounts as numbers: the detail screen reads them as present (0 without an order).
            "actualAmount" to (order?.dbl("amount") ?: 0.0), "originalPrice" to (order?.dbl("originalPrice") ?: 0.0),
            "minPrice" to (order?.dbl("minPrice") ?: 0.0),
            "orderTime" to order?.str("createTime"), "orderStatus" to order?.let { PushOrderSales.status(it).toString() }
        )
    }

    private fun setting(s: JsonObject): JsonObject = obj(
        "itemApprovalIcon" to 0, "itemApprovalId" to (s.int("businessType") ?: 0), "configureId" to s.str("configureId"),
        "approvalUserId" to s.arr("users").toString(),
        "approvalUserName" to s.arr("users").objs().joinToString(",") { it.str("userName") ?: "" },
        "businessType" to s.int("businessType")
    )

    /** The collections of seed_busi.json, added to the store once. */
    fun seeded(s: Store): Store {
        if (!s.root.has("approvalSettings")) {
            val file = File(Store.seedFile().parentFile, "seed_busi.json")
            val extra = JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
            extra.entrySet().filter { !it.key.startsWith("_") && !s.root.has(it.key) }.forEach { s.root.add(it.key, it.value) }
        }
        return s
    }
}
