package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/*
 * Backend stand-in (test scope): the selling and paying routes of ApiPushOrder (the sales and the payment of pushed orders,
 * repo/services/ApiPushOrder.kt), registered by RoutesPushOrder. What a club sells besides seed.json's
 * membership cards comes from stubs/server/seed_porder.json (merged into the store on first use). A sale
 * adds an order to the store's "orders": unpaid (payStatus 0) until a test calls GymServer.settleOrder; below the product's lowest price
 * it waits for approval (orderStatus 4) and adds an approval for the store's approver (RoutesBusi). The deposits it uses are used up.
 * Order status (PushOrderRecordDetail/OrderDetailBean.orderStatus): 0 to be paid, 1 paid, 2 being paid
 * (its QR code is out), 3 cancelled, 4 waiting for approval.
 */
object PushOrderSales {

    const val CODE_CONTRACT_USED = 90031
    const val CODE_NOT_FOUND = 90040
    const val CODE_PAID = 90041
    const val CODE_UNPAID = 90043

    fun register(r: Router) {
        // POMSCardBean: seed.json's membership cards ("cards") of the club that the store sells.
        r.post("storeProduct/getStoreCardList") { c ->
            val storeId = c.param("createStoreId")
            val type = c.intParam("cardType") ?: 0
            val word = c.param("searchStr")
            var list = c.store.all("cards")
                .filter { it.str("clubId") == c.clubId() && sells(it, storeId) }
                .map { mshipCard(c.store, it) }
                .filter { type <= 0 || it.int("cardType") == type }
                .filter { word == null || (it.str("cardName") ?: "").contains(word) }
            when (c.intParam("priceSort")) {
                1 -> list = list.sortedBy { it.dbl("sellPrice") ?: 0.0 }
                2 -> list = list.sortedByDescending { it.dbl("sellPrice") ?: 0.0 }
            }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.get("storeProduct/getCardInfoById") { c ->
            val card = c.store.find("cards", "cardId", c.param("productId"))
                ?: return@get fail(CODE_NOT_FOUND, "卡项不存在")
            ok(mshipCard(c.store, card))
        }

        // POExpMshipCardBean
        r.get("storeProduct/getExperienceCards") { c ->
            val word = c.param("cardName")
            val list = products(c, "expCards", c.param("storeId"))
                .filter { word == null || (it.str("cardName") ?: "").contains(word) }
                .map { pick(it, "experienceCardId", "cardName", "day", "price", "rack") }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // PoValudCardBean
        r.get("valuecard/validCardList") { c ->
            val word = c.param("cardName")
            val list = products(c, "valueCards", c.param("storeId"))
                .filter { word == null || (it.str("cardName") ?: "").contains(word) }
                .map { v ->
                    pick(v, "id", "cardName", "faceValue", "validDay", "sellPrice", "sellDiscount", "cardDesc").also {
                        it.addProperty("productId", v.str("id"))
                        it.addProperty("memberId", c.param("memberId"))
                        it.addProperty("supportStoreType", if (v.arr("storeIds").size() > 1) 2 else 1)
                        it.add("supportStoreIds", json(supportStores(c.store, v)))
                    }
                }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // PoCoursePackageBean
        r.get("coursePackage/getOnSale/list") { c ->
            val list = products(c, "coursePackages", c.param("storeId")).map { p ->
                pick(p, "coursePackageId", "name", "packageType", "coursePackType", "validDays", "subscribeNum",
                    "subscribeRange", "subscribeLimit", "subscribeLimitStr", "salePrice", "saleDiscount").also {
                    it.addProperty("id", p.str("coursePackageId"))
                    it.addProperty("tempNum", p.arr("courses").size())
                }
            }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // PackaeDetailBean: the courses a package covers.
        r.get("coursePackage/getPackageDetail") { c ->
            val p = seeded(c.store).find("coursePackages", "coursePackageId", c.param("coursePackageId"))
                ?: return@get fail(CODE_NOT_FOUND, "课程包不存在")
            ok(packageCourses(p, null))
        }

        // The courses of a package a member bought (memberCoursePackageId = the order's id).
        r.get("coursePackage/getCourseRangeList") { c ->
            val order = c.store.find("orders", "orderId", c.param("memberCoursePackageId"))
                ?: return@get fail(CODE_NOT_FOUND, "课程包不存在")
            val p = seeded(c.store).find("coursePackages", "coursePackageId", order.str("productId"))
                ?: return@get fail(CODE_NOT_FOUND, "课程包不存在")
            ok(packageCourses(p, order.str("orderId")))
        }

        // PushOrderCoachListBean: the club's coaches (busi users with functionType bit 2 私教 or 32 泳教, CSFuncType) in the store.
        r.get("storeProduct/getInstructor") { c -> ok(coaches(c, c.param("storeId")).map { coach(it) }) }
        r.get("storeProduct/searchAllInstructor") { c ->
            val word = c.param("keyWord")
            ok(coaches(c, c.param("storeId"))
                .filter { word == null || (it.first.str("name") ?: "").contains(word) }
                .map { coach(it) })
        }
        // The coaches who have private (or swim) lessons on sale in the store.
        r.get("storeProduct/listOnlyCourseInstructor") { c -> ok(lessonCoaches(c, "private")) }
        r.get("storeProduct/listOnlySwimCourseInstructor") { c -> ok(lessonCoaches(c, "swim")) }

        // POLSelectLesson: a coach's lessons on sale.
        r.get("storeProduct/getCourseList") { c -> ok(lessons(c, "private")) }
        r.get("storeProduct/getSwimingCourseList") { c -> ok(lessons(c, "swim")) }

        // POLessonDetailBean
        r.get("storeProduct/getCourseInfo") { c ->
            val p = seeded(c.store).find("coursePrices", "coursePriceId", c.param("coursePriceId"))
                ?: return@get fail(CODE_NOT_FOUND, "课程不存在")
            ok(pick(p, "courseName", "description", "clubId", "storeId", "duration", "validDays", "discount", "price",
                "coursePriceId", "privateCourseType").also {
                it.addProperty("id", p.str("templateId"))
                it.addProperty("name", p.str("courseName"))
                it.addProperty("creatorStoreId", p.str("storeId"))
                it.addProperty("storeName", c.store.shop(p.str("storeId"))?.str("storeName"))
                // POLessonDetailBean.courseType: 2 private, 4 swim.
                it.addProperty("courseType", if (p.str("kind") == "swim") 4 else 2)
                it.addProperty("supportStoreIdsMember", p.str("storeId"))
            })
        }

        // MemberDepositBean: listType 1 the member's unused deposits, 2 the used ones.
        r.get("member/deposit/getListForPush") { c ->
            val used = c.intParam("listType") == 2
            ok(deposits(c, c.param("memberId"), c.param("storeId")) { (it.int("usedStatus") == 1) == used })
        }

        // MemberDepositBean of a member's deposits: listType 2 the history (used 1 or refunded 3), else the others.
        r.get("member/deposit/getListByStoreMemberId") { c ->
            val history = c.intParam("listType") == 2
            ok(deposits(c, c.param("storeMemberId"), null) { (it.int("usedStatus") == 1 || it.int("usedStatus") == 3) == history })
        }

        // Success when the club signs contracts for this kind of product.
        r.get("club/getContractState") { c ->
            val types = seeded(c.store).find("contracts", "clubId", c.clubId())?.arr("types")?.strs() ?: emptyList()
            if (c.param("contractTypeEnum") in types) ok("1") else fail(90030, "未开通电子合同")
        }

        // A contract number may be used by one order only.
        r.get("order/comment/checkContractNum") { c ->
            if (contractUsed(c, c.param("contractNum"))) fail(CODE_CONTRACT_USED, "合同编号已存在") else ok(true)
        }

        // PaymentSettings of a store, the keys asked for ("params").
        r.post("setting/getSettingList", Guard.OPEN) { c ->
            val keys = c.body.arr("params").strs()
            ok(seeded(c.store).all("paymentSettings")
                .filter { it.str("storeId") == c.param("id") && (keys.isEmpty() || it.str("parameter") in keys) }
                .map { pick(it, "id", "parameter", "paramValue") })
        }

        // CheckOnlinePayEnableBean / CheckOfflinePayBean of a store's payment account.
        r.get("member/order/getOpenAccountInfo") { c ->
            // Without a store id, the signed-in seller's (first) store.
            val storeId = c.param("id") ?: c.seat()?.let { c.store.storesOfSeat(it).firstOrNull()?.str("id") }
            val a = seeded(c.store).find("payAccounts", "storeId", storeId)
            ok(if (a == null) obj("status" to 0, "commitStep" to 0, "canOfflinePay" to false)
            else pick(a, "status", "commitStep", "canOfflinePay"))
        }

        // The five sales; each answers PushOrderRecordDetail.
        r.post("member/order/addCardOrder") { c -> sell(c, "cards", "cardId") }
        r.post("member/order/addCardExpOrder") { c -> sell(c, "expCards", "experienceCardId") }
        r.post("member/order/addCourseOrder") { c -> sell(c, "coursePrices", "coursePriceId", "coursePriceId") }
        r.post("member/order/addCoursePackOrder") { c -> sell(c, "coursePackages", "coursePackageId") }
        r.post("member/order/addValueCardOrder") { c -> sell(c, "valueCards", "id") }

        // PushOrderPrepayQrInfoBean: what the customer scans to pay (the payment page of the stand-in).
        r.get("member/order/getPayQrCode") { c ->
            val o = c.store.find("orders", "orderId", c.param("memberOrderId"))
                ?: return@get fail(CODE_NOT_FOUND, "订单不存在")
            if (status(o) != 0 && status(o) != 2) return@get fail(CODE_PAID, "订单当前状态无需支付")
            // Once its code is out the order is being paid (2) until it is settled.
            o.addProperty("orderStatus", 2)
            ok(obj("appPayRequest" to "${c.server.baseUrl(Base.PAY)}qr?memberOrderId=${o.str("orderId")}&amount=${o.dbl("amount") ?: 0.0}"))
        }

        // Collecting with the customer's pay code: the payment stand-in never takes the money, so
        // the order stays unpaid until a test settles it.
        r.get("member/order/offlineCodePay") { c ->
            val o = c.store.find("orders", "orderId", c.param("memberOrderId"))
                ?: return@get fail(CODE_NOT_FOUND, "订单不存在")
            if (status(o) != 0 && status(o) != 2) return@get fail(CODE_PAID, "订单当前状态无需支付")
            fail(CODE_UNPAID, "用户尚未完成支付")
        }

        // OrderDetailBean of one order.
        r.get("member/order/getOrderDetail") { c ->
            val o = c.store.find("orders", "orderId", c.param("orderId"))
                ?: return@get fail(CODE_NOT_FOUND, "订单不存在")
            ok(orderDetail(c.store, o))
        }
    }

    /** The collections of seed_porder.json, added to the store once. */
    fun seeded(s: Store): Store {
        if (!s.root.has("coursePrices")) {
            val file = File(Store.seedFile().parentFile, "seed_porder.json")
            val extra = JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
            extra.entrySet().filter { !it.key.startsWith("_") && !s.root.has(it.key) }.forEach { s.root.add(it.key, it.value) }
        }
        return s
    }

    /** MemberDepositBean rows: [memberId]'s deposits (in [storeId] when given) that [keep] takes, without their owner keys. */
    private fun deposits(c: Call, memberId: String?, storeId: String?, keep: (JsonObject) -> Boolean) = seeded(c.store).all("deposits")
        .filter { it.str("memberId") == memberId && (storeId == null || it.str("storeId") == storeId) && keep(it) }
        .map { it.deepCopy().also { d -> d.remove("memberId"); d.remove("storeId") } }

    private fun sells(p: JsonObject, storeId: String?): Boolean = storeId == null || storeId in p.arr("storeIds").strs()

    private fun products(c: Call, name: String, storeId: String?): List<JsonObject> =
        seeded(c.store).all(name).filter { it.str("clubId") == c.clubId() && sells(it, storeId) }

    private fun supportStores(s: Store, p: JsonObject) =
        p.arr("storeIds").strs().map { obj("storeId" to it, "storeName" to s.shop(it)?.str("storeName")) }

    /** A card's kind: one with entry times counts entries (1), else it runs by days (2). */
    fun cardType(k: JsonObject?): Int = if ((k?.int("times") ?: 0) > 0) 1 else 2

    /** seed.json's card as POMSCardBean, its cardType by [cardType]. */
    fun mshipCard(s: Store, k: JsonObject): JsonObject {
        val times = k.int("times") ?: 0
        return obj(
            "productId" to k.str("cardId"),
            "cardType" to cardType(k),
            "cardName" to k.str("cardName"),
            "sellPrice" to (k.dbl("price") ?: 0.0),
            "sellDiscount" to (k.dbl("sellDiscount") ?: 80.0),
            "entranceTimes" to times,
            "memberLimit" to 1,
            "validDay" to (k.int("days") ?: -1),
            "maxGiftDays" to (k.int("maxGiftDays") ?: 30),
            "maxGiftEntrance" to (k.int("maxGiftEntrance") ?: 5),
            "allowedLeave" to 0,
            "openMethod" to (k.int("openMethod") ?: 7),
            "cartOpenLimit" to (k.int("cartOpenLimit") ?: 30),
            "supportStoreType" to if (k.arr("storeIds").size() > 1) 2 else 1,
            "ssList" to supportStores(s, k),
            "supportAreas" to emptyList<Any>()
        )
    }

    private fun packageCourses(p: JsonObject, memberPackageId: String?) = p.arr("courses").objs().map {
        pick(it, "courseTemplateId", "courseTemplateName", "courseTypeName", "deductNum").also { o ->
            o.addProperty("id", it.str("courseTemplateId"))
            o.addProperty("coursePackageId", p.str("coursePackageId"))
            o.addProperty("memberCoursePackageId", memberPackageId)
        }
    }

    /** The club's coaches (seat, account) working in the store. */
    private fun coaches(c: Call, storeId: String?): List<Pair<JsonObject, JsonObject>> =
        c.store.all("accounts").flatMap { a -> c.store.seats(a).map { a to it } }
            .filter { (_, seat) -> seat.str("clubId") == c.clubId() && ((seat.int("functionType") ?: 0) and (2 or 32)) != 0 }
            .filter { (_, seat) -> storeId == null || seat.arr("stores").strs().let { it.isEmpty() || storeId in it } }

    private fun coach(p: Pair<JsonObject, JsonObject>) =
        obj("id" to p.second.str("userId"), "name" to p.first.str("name"), "avatar" to p.first.str("avatar"), "sex" to p.first.str("sex"))

    private fun lessonCoaches(c: Call, kind: String): List<JsonObject> {
        val ids = products(c, "coursePrices", null)
            .filter { it.str("kind") == kind && it.str("storeId") == c.param("storeId") }
            .map { it.str("instructorId") }
        return coaches(c, c.param("storeId")).filter { it.second.str("userId") in ids }.map { coach(it) }
    }

    private fun lessons(c: Call, kind: String): List<JsonObject> =
        products(c, "coursePrices", null)
            .filter { it.str("kind") == kind && it.str("storeId") == c.param("storeId") && it.str("instructorId") == c.param("instructorId") }
            .map { p ->
                pick(p, "clubId", "storeId", "price", "discount", "courseName", "templateId", "privateCourseType", "duration").also {
                    it.addProperty("id", p.str("coursePriceId"))
                    it.addProperty("courseUpperId", p.str("coursePriceId"))
                    it.addProperty("courseMinPrice", (p.dbl("price") ?: 0.0) * (p.dbl("discount") ?: 100.0) / 100)
                    it.addProperty("courseDiscountType", 1)
                }
            }

    private fun contractUsed(c: Call, no: String?): Boolean =
        !no.isNullOrEmpty() && c.store.all("orders").any { it.str("clubId") == c.clubId() && it.str("contractNum") == no }

    /** The status an order shows: paid once settled, else what the sale left it at. */
    fun status(o: JsonObject): Int = if (o.int("payStatus") == 1) 1 else o.int("orderStatus") ?: 0

    /** One sale (PushOrderAction in the body) of the product of [collection] named by the body's [bodyKey]. */
    private fun sell(c: Call, collection: String, idKey: String, bodyKey: String = "productId"): Reply {
        val b = c.body
        val clubId = b.str("clubId") ?: c.clubId()
        val member = c.store.all("members").firstOrNull { it.str("memberId") == b.str("memberId") && it.str("clubId") == clubId }
            ?: return fail(CODE_NOT_FOUND, "会员不存在")
        val productId = b.str(bodyKey)
        val product = seeded(c.store).all(collection).firstOrNull { it.str(idKey) == productId && it.str("clubId") == clubId }
            ?: return fail(CODE_NOT_FOUND, "商品不存在或已下架")
        val amount = b.dbl("actualAmount") ?: b.dbl("price") ?: 0.0
        if (amount < 0) return fail(90042, "金额不正确")
        if (contractUsed(c, b.str("contractNum"))) return fail(CODE_CONTRACT_USED, "合同编号已存在")
        // Below the lowest price (minPrice a unit) the sale waits for the admin's approval; a deposit pays part of the price.
        val needsApproval = amount + (b.dbl("depositTotalAmount") ?: 0.0) < (b.dbl("minPrice") ?: 0.0) * (b.int("number") ?: 1)
        val orderId = c.store.nextId("O")
        val now = Store.dateTime()
        val sellerId = b.str("userId") ?: c.seat()?.str("userId")
        val sellerName = b.str("userName") ?: c.store.seatByUserId(sellerId)?.first?.str("name")
        val order = obj(
            "orderId" to orderId, "clubId" to clubId, "storeId" to (b.str("storeId") ?: member.str("storeId")),
            "memberId" to member.str("memberId"), "userName" to member.str("name"), "memberMobile" to member.str("mobile"),
            "productType" to (b.int("type") ?: 0), "productId" to productId,
            "productName" to (b.str("name") ?: product.str("cardName") ?: product.str("courseName") ?: product.str("name")),
            "amount" to amount, "originalPrice" to b.dbl("originalPrice"), "price" to b.dbl("price"), "minPrice" to b.dbl("minPrice"),
            "number" to b.int("number"), "giveAwayNum" to b.int("giveAwayNum"),
            "favourableType" to b.int("favourableType"), "favourable" to b.dbl("favourable"),
            "couponAmount" to b.dbl("couponAmount"), "depositTotalAmount" to b.dbl("depositTotalAmount"),
            // A card's entry times, and its days where the app sends none (a count card).
            "productDetailType" to b.int("productDetailType"), "entranceTimes" to product.int("times"),
            "validDayNum" to (b.int("validDayNum") ?: product.int("days")), "openMethod" to b.int("openMethod"), "openTime" to b.str("openTime"),
            "instructorId" to b.str("instructorId"), "instructorName" to b.str("instructorName"),
            "sellerUserId" to sellerId, "sellerName" to sellerName,
            "salers" to (b.get("salers") ?: json(null)), "remarks" to b.str("remarks"), "contractNum" to b.str("contractNum"),
            "orderStatus" to if (needsApproval) 4 else 0, "payStatus" to 0, "payTime" to "", "createTime" to now
        )
        c.store.add("orders", order)
        // The deposits the order uses are used up.
        b.arr("memberDepositIdList").strs().forEach { id ->
            seeded(c.store).find("deposits", "memberDepositId", id)?.run { addProperty("usedStatus", 1); addProperty("usedTime", now) }
        }
        if (needsApproval) {
            // The store's push-order approver (approval settings, RoutesBusi), else the club's admin.
            val approver = Busi.approversOf(c.store, order.str("storeId"), 1, order.int("productType")).firstOrNull()
                ?: c.store.all("accounts").flatMap { c.store.seats(it) }
                    .firstOrNull { it.str("clubId") == clubId && it.str("isAdmin") == "true" }
            c.store.add("approvals", obj(
                "handleId" to c.store.nextId("H"), "clubId" to clubId, "storeId" to order.str("storeId"),
                "approvalType" to if (order.int("productType") == 2) 2 else 1,
                "status" to 0, "approverUserId" to approver?.str("userId"), "applyUserId" to order.str("sellerUserId"),
                "applyUserName" to sellerName, "orderId" to orderId,
                "title" to if (order.int("productType") == 2) "私教课审批" else "售卡审批",
                "content" to "${sellerName ?: ""}申请为${member.str("name")}办理${order.str("productName")}(${amount}元)：${b.str("msgInfo") ?: ""}",
                "createTime" to now
            ))
        }
        return ok(obj("memberOrderId" to orderId, "orderStatus" to status(order)))
    }

    /** An order as OrderDetailBean, with its member's mobile, advisor and coach. */
    fun orderDetail(s: Store, o: JsonObject): JsonObject = obj(
        "memberOrderId" to o.str("orderId"), "orderStatus" to status(o), "memberId" to o.str("memberId"),
        "memberName" to o.str("userName"), "memberMobile" to (o.str("memberMobile") ?: member(s, o)?.str("mobile")), "name" to o.str("productName"),
        "advisorName" to staffOf(s, o, "membershipUserId"), "trackInstructorName" to staffOf(s, o, "coachUserId"),
        "type" to o.int("productType"), "productDetailType" to o.int("productDetailType"), "number" to o.int("number"), "giveAwayNum" to o.int("giveAwayNum"),
        "favourableType" to o.int("favourableType"), "price" to o.dbl("price"), "favourable" to o.dbl("favourable"),
        "minPrice" to o.dbl("minPrice"), "originalPrice" to o.dbl("originalPrice"), "actualAmount" to o.dbl("amount"),
        "couponAmount" to o.dbl("couponAmount"), "depositTotalAmount" to o.dbl("depositTotalAmount"),
        "entranceTimes" to o.int("entranceTimes"), "validDayNum" to o.int("validDayNum"), "openMethod" to o.int("openMethod"), "openTime" to o.str("openTime"),
        "startTime" to o.str("createTime"), "storeId" to o.str("storeId"), "storeName" to s.shop(o.str("storeId"))?.str("storeName"),
        "userId" to o.str("sellerUserId"), "userName" to (o.str("sellerName") ?: s.seatByUserId(o.str("sellerUserId"))?.first?.str("name")),
        "instructorId" to o.str("instructorId"),
        "instructorName" to (o.str("instructorName") ?: s.seatByUserId(o.str("instructorId"))?.first?.str("name")), "payTime" to o.str("payTime"),
        "remarks" to o.str("remarks"), "productId" to o.str("productId"), "clubId" to o.str("clubId"),
        // The seller may be changed unless a change of seller (approval type 3) waits for approval.
        "replaceSeller" to s.all("approvals").none { it.str("orderId") == o.str("orderId") && it.int("approvalType") == 3 && it.int("status") == 0 }.toString()
    )

    private fun member(s: Store, o: JsonObject): JsonObject? = s.all("members").firstOrNull { it.str("memberId") == o.str("memberId") }

    /** The name of the staff the order's member has as [role] (membershipUserId the advisor, coachUserId the coach). */
    private fun staffOf(s: Store, o: JsonObject, role: String): String? = s.seatByUserId(member(s, o)?.str(role))?.first?.str("name")
}
