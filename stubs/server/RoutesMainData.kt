package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiMainData (repo/services/ApiMainData.kt), the data reports
 * of the data tab and the two member-detail lists. Every figure is computed from the store as it is when asked:
 *  - paid orders ("orders" with payStatus 1, counted on the day of payTime): productType 1 membership card,
 *    2 private lesson, 3 course package, 4 swim lesson, 9 value card; any other type is other income, kind
 *    "otherType" (3 group lesson, 4 locker, 5 shower, 6 service charge, 7 non-core goods); paymentType
 *    3 cash (the default), 0 WeChat, 1 Alipay, 2 bank card; "number" is the lessons an order sells;
 *  - refunds: an order's refundAmount on the day of refundTime;
 *  - lessons taken ("lessons" with status 2, on the day of startTime, worth their price): lessonType
 *    2 private, 3 course package, 4 swim;
 *  - members (type 0 prospective, 1 formal); experience members are those of paid orders of productType 5, the
 *    experience card (other income);
 *  - follow-ups ("followUps" of seed_busi.json): the members followed up on the day of createTime, and those whose
 *    arrival is recorded (toQdTime) on the day.
 * A request covers startTime..endTime (yyyy-MM-dd, both days included) in its club, and in its storeId when
 * it names one. The report kinds the app sends (type / orderType): 1 card, 9 value card, 2 private lesson,
 * 11 swim lesson, 8 course package.
 */
object RoutesMainData : RouteSet {

    private const val CARD = 1
    private const val COACH = 2
    private const val PACK = 3
    private const val SWIM = 4
    private const val VALUE_CARD = 9
    private const val EXP_CARD = 5
    private val MAIN_TYPES = setOf(CARD, COACH, PACK, SWIM, VALUE_CARD)

    /** productType of the app's report kind (type / orderType). */
    private fun productType(kind: Int?): Int = when (kind) {
        9 -> VALUE_CARD
        2 -> COACH
        11 -> SWIM
        8 -> PACK
        else -> CARD
    }

    /** The report kind (refund orderTypeId) of an order's productType. */
    private fun kindOf(productType: Int?): String = when (productType) {
        CARD -> "1"
        COACH -> "2"
        PACK -> "8"
        VALUE_CARD -> "9"
        SWIM -> "11"
        else -> ""
    }

    override fun register(r: Router) {
        // region overviews
        r.post("achievement/getBusinessProfile") { c ->
            val s = scope(c)
            val paid = paid(c, s)
            val taken = taken(c, s)
            ok(obj(
                "actualAmount" to paid.amount(), "cardBuyAmount" to paid.ofType(CARD).amount(),
                "coachBuyAmount" to paid.ofType(COACH).amount(), "coursePackAmount" to paid.ofType(PACK).amount(),
                "valueCardBuyAmount" to paid.ofType(VALUE_CARD).amount(), "swimmingBuyAmount" to paid.ofType(SWIM).amount(),
                "otherAmount" to paid.others().amount(), "refundAmount" to refunds(c, s).sumOf { it.dbl("refundAmount") ?: 0.0 },
                "expendCoachAmount" to taken.ofLesson(COACH).price(), "expendCoursePackAmount" to taken.ofLesson(PACK).price(),
                "expendSwimmingAmount" to taken.ofLesson(SWIM).price()
            ))
        }

        r.post("memberAnalysis/getMemberAnalysisList") { c ->
            val s = scope(c)
            val members = c.store.all("members").filter { it.str("clubId") == s.clubId && (s.storeId == null || it.str("storeId") == s.storeId) }
            val paid = paid(c, s)
            val coach = paid.ofType(COACH)
            val swim = paid.ofType(SWIM)
            val end = s.end ?: Store.day()
            val follows = Busi.seeded(c.store).all("followUps")
            ok(obj(
                "potentialMember" to members.count { it.int("type") == 0 && s.inRange(it, "createTime") },
                "formalMember" to members.count { it.int("type") == 1 && s.inRange(it, "joinDate") },
                "historyMember" to members.count { it.int("type") == 1 },
                "effectiveMember" to members.count { m ->
                    m.int("type") == 1 && c.store.all("memberCards").any { it.str("memberId") == m.str("memberId") && (it.str("endDate") ?: "") >= end }
                },
                "repeatBuyMember" to paid.filter { !isFirst(c, it) }.map { it.str("memberId") }.distinct().size,
                "coachMember" to coach.map { it.str("memberId") }.distinct().size,
                "buyClasshour" to coach.lessons(), "repeatBuyClasshour" to coach.filter { !isFirst(c, it) }.lessons(),
                "swimmingMember" to swim.map { it.str("memberId") }.distinct().size,
                "buySwimmingHour" to swim.lessons(), "repeatBuySwimmingHour" to swim.filter { !isFirst(c, it) }.lessons(),
                "experienceMember" to paid.ofType(EXP_CARD).map { it.str("memberId") }.distinct().size,
                "trackNum" to follows.filter { s.has(it, "createTime") }.map { it.str("memberId") }.distinct().size,
                "approachNum" to follows.filter { s.has(it, "toQdTime") }.map { it.str("memberId") }.distinct().size
            ))
        }

        // The signed-in seller's own figures, and the store's.
        r.post("achievement/getAchievementByPersonal") { c ->
            val userId = c.param("userId")
            val s = scope(c)
            ok(performance(paid(c, s).filter { it.str("sellerUserId") == userId }, taken(c, s).filter { it.str("coachUserId") == userId }))
        }

        r.post("achievement/getPerformanceProfile") { c ->
            val s = scope(c)
            ok(performance(paid(c, s), taken(c, s)))
        }

        // Sellers by sales of one kind (type 0), or coaches by lessons taught (type 1: 2 private, 11 swim).
        r.post("achievement/getStoreSaleRankList") { c ->
            val s = scope(c)
            val kind = productType(c.intParam("orderType"))
            val rows = if (c.intParam("type") == 1) {
                staffRows(c, taken(c, s).ofLesson(kind), "coachUserId") { l -> obj("orderNum" to l.size, "actualAmount" to l.price()) }
            } else {
                staffRows(c, paid(c, s).ofType(kind), "sellerUserId") { l -> obj("orderNum" to l.size, "actualAmount" to l.amount()) }
            }.map { rankData(it) }
            page(rows.sortedByDescending { it.dbl("actualAmount") }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("achievement/getSubscibeDetail") { c ->
            val s = scope(c)
            val type = if (c.intParam("courseType") == 4) SWIM else COACH
            val rows = taken(c, s).ofLesson(type).filter { it.str("coachUserId") == c.param("coachId") }
                .sortedByDescending { it.str("startTime") }
                .map { l ->
                    obj(
                        "regdate" to l.str("startTime"), "productName" to l.str("lessonName"),
                        "coachName" to c.store.seatByUserId(l.str("coachUserId"))?.first?.str("name"),
                        "memberName" to c.store.all("members").firstOrNull { it.str("memberId") == l.str("memberId") }?.str("name"),
                        "orderNum" to 1, "price" to (l.dbl("price") ?: 0.0), "actualAmount" to (l.dbl("price") ?: 0.0)
                    )
                }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }
        // endregion

        // region operation details
        r.post("achievement/getIncomeToPaymentType") { c ->
            ok(paid(c, scope(c)).groupBy { it.int("paymentType") ?: 3 }
                .map { (type, l) -> obj("paymentType" to type, "actualAmount" to l.amount()) })
        }

        r.post("achievement/getCardBuyAchievement") { c ->
            val cards = paid(c, scope(c)).ofType(CARD)
            fun cardType(o: JsonObject) = c.store.find("cards", "cardId", o.str("productId"))?.str("cardType") ?: ""
            ok(obj(
                "percentage" to cards.groupBy { cardType(it) }.map { (t, l) -> obj("productTypeId" to t, "amount" to l.amount()) },
                "rankList" to cards.groupBy { it.str("productId") ?: it.str("productName") }.map { (_, l) ->
                    obj("productId" to l[0].str("productId"), "productName" to l[0].str("productName"),
                        "productTypeId" to cardType(l[0]), "orderNum" to l.size)
                }.sortedByDescending { it.int("orderNum") },
                "achievement" to firstAndRepeat(c, cards)
            ))
        }

        r.post("achievement/getCoachBuyAchievement") { c ->
            val sold = paid(c, scope(c)).ofType(if (c.intParam("type") == 11) SWIM else COACH)
            ok(obj(
                "rankList" to staffRows(c, sold, "sellerUserId") { l -> obj("orderNum" to l.lessons(), "extra" to money(l.amount())) }
                    .sortedByDescending { it.int("orderNum") },
                "achievement" to firstAndRepeat(c, sold)
            ))
        }

        r.get("achievement/productBuyAchievement") { c -> ok(firstAndRepeat(c, paid(c, scope(c)).ofType(productType(c.intParam("orderType"))))) }

        r.get("achievement/getValueCardBuyRankList") { c -> ok(sellRank(c, paid(c, scope(c)).ofType(VALUE_CARD))) }

        r.get("achievement/getCouPackBuyRankList") { c -> ok(sellRank(c, paid(c, scope(c)).ofType(PACK))) }

        r.get("achievement/getExpendCouPackRankList") { c ->
            ok(staffRows(c, taken(c, scope(c)).ofLesson(PACK), "coachUserId") { l -> obj("orderNum" to l.size, "principalValue" to l.price()) }
                .sortedByDescending { it.int("orderNum") })
        }

        r.get("achievement/getExpendCouPackToAmount") { c -> ok(money(taken(c, scope(c)).ofLesson(PACK).price())) }

        r.post("achievement/getExpendCoachAchievement") { c -> ok(consumption(c, COACH)) }

        r.post("achievement/getExpendSwimingAchievement") { c -> ok(consumption(c, SWIM)) }

        r.post("achievement/getRefundAchievement") { c ->
            val refunds = refunds(c, scope(c))
            ok(obj(
                "percentage" to refunds.groupBy { it.str("refundType") ?: kindOf(it.int("productType")) }
                    .map { (t, l) -> obj("orderTypeId" to t, "amount" to l.sumOf { it.dbl("refundAmount") ?: 0.0 }) },
                "achievement" to refunds.sumOf { it.dbl("refundAmount") ?: 0.0 }
            ))
        }

        r.post("achievement/getOtherBuyAchievement") { c ->
            val others = paid(c, scope(c)).others()
            ok(obj(
                "percentage" to others.groupBy { it.str("otherType") ?: "" }.map { (t, l) -> obj("orderTypeId" to t, "amount" to l.amount()) },
                "achievement" to money(others.amount())
            ))
        }
        // endregion

        // region member detail (body measurements and workouts of one member)
        r.post("member/getMemberMeasurement") { c ->
            val rows = c.store.all("bodyMeasures").filter { it.str("memberId") == c.param("memberId") }.sortedByDescending { it.str("createTime") }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("member/getSportRecordList") { c ->
            val type = c.intParam("type") ?: 0
            val rows = c.store.all("workouts").filter { it.str("memberId") == c.param("memberId") && (it.int("type") ?: 0) == type }
                .sortedByDescending { it.str("startTime") }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }
        // endregion
    }

    /** A request's club, store (null: all the club's stores) and day range. */
    private class Scope(val clubId: String?, val storeId: String?, val start: String?, val end: String?) {
        fun inRange(o: JsonObject, dayKey: String): Boolean {
            val day = (o.str(dayKey) ?: "").take(10)
            return day.isNotEmpty() && (start == null || day >= start) && (end == null || day <= end)
        }

        fun has(o: JsonObject, dayKey: String): Boolean =
            o.str("clubId") == clubId && (storeId == null || o.str("storeId") == storeId) && inRange(o, dayKey)
    }

    private fun scope(c: Call) = Scope(c.clubId(), c.param("storeId"), c.param("startTime")?.take(10), c.param("endTime")?.take(10))

    private fun paid(c: Call, s: Scope) = c.store.all("orders").filter { it.int("payStatus") == 1 && s.has(it, "payTime") }

    private fun refunds(c: Call, s: Scope) =
        c.store.all("orders").filter { (it.dbl("refundAmount") ?: 0.0) > 0.0 && s.has(it, "refundTime") }

    private fun taken(c: Call, s: Scope) = c.store.all("lessons").filter { it.int("status") == 2 && s.has(it, "startTime") }

    private fun List<JsonObject>.ofType(t: Int) = filter { it.int("productType") == t }

    private fun List<JsonObject>.others() = filter { it.int("productType") !in MAIN_TYPES }

    private fun List<JsonObject>.ofLesson(t: Int) = filter { it.int("lessonType") == t }

    private fun List<JsonObject>.amount() = sumOf { it.dbl("amount") ?: 0.0 }

    private fun List<JsonObject>.price() = sumOf { it.dbl("price") ?: 0.0 }

    /** Lessons sold by orders (their "number", one when they name none). */
    private fun List<JsonObject>.lessons() = sumOf { it.int("number") ?: 1 }

    private fun money(v: Double) = "%.2f".format(v)

    /** Whether a paid order is the member's first paid order of its product type. */
    private fun isFirst(c: Call, o: JsonObject): Boolean = c.store.all("orders").none {
        it !== o && it.int("payStatus") == 1 && it.str("memberId") == o.str("memberId") &&
            it.int("productType") == o.int("productType") && (it.str("payTime") ?: "") < (o.str("payTime") ?: "")
    }

    /** MainDataOpReceivedOv: the amounts of first and of repeat purchases. */
    private fun firstAndRepeat(c: Call, orders: List<JsonObject>): JsonObject {
        val (first, repeat) = orders.partition { isFirst(c, it) }
        return obj("firstAmount" to first.amount(), "repeatAmount" to repeat.amount())
    }

    /** One row per staff member of [rows] (grouped by [key]): name, avatar, sex, store, plus [figures]. */
    private fun staffRows(c: Call, rows: List<JsonObject>, key: String, figures: (List<JsonObject>) -> JsonObject): List<JsonObject> =
        rows.groupBy { it.str(key) ?: "" }.map { (userId, l) ->
            val seat = c.store.seatByUserId(userId)
            val o = obj(
                "saleId" to userId, "saleName" to (seat?.first?.str("name") ?: l[0].str("sellerName") ?: ""),
                "saleAvatar" to seat?.first?.str("avatar"), "sex" to (seat?.first?.int("sex") ?: -1),
                "functionType" to seat?.second?.int("functionType"), "storeName" to c.store.shop(l[0].str("storeId"))?.str("storeName")
            )
            figures(l).entrySet().forEach { o.add(it.key, it.value) }
            o
        }

    /** MainDataPFMCRankData of a staff row. */
    private fun rankData(o: JsonObject) = pick(o, "storeName", "saleName", "saleId", "sex", "functionType", "orderNum", "actualAmount")
        .also { it.add("avatar", o.get("saleAvatar")) }

    /** MainDataOpSellPackList rows: sellers by sales count, with the amount sold. */
    private fun sellRank(c: Call, sold: List<JsonObject>) =
        staffRows(c, sold, "sellerUserId") { l -> obj("orderNum" to l.size, "principalValue" to l.amount()) }
            .sortedByDescending { it.dbl("principalValue") }

    /** MainDataOpEnableLesson: lessons of [type] taken, by coach. */
    private fun consumption(c: Call, type: Int): JsonObject {
        val taken = taken(c, scope(c)).ofLesson(type)
        return obj(
            "orderNum" to taken.size.toString(),
            "rankList" to staffRows(c, taken, "coachUserId") { l -> obj("orderNum" to l.size, "extra" to money(l.price())) }
                .sortedByDescending { it.int("orderNum") },
            "achievement" to money(taken.price())
        )
    }

    /** MainDataPFMCOverviewData of [paid] orders and [taken] lessons. */
    private fun performance(paid: List<JsonObject>, taken: List<JsonObject>): JsonObject = obj(
        "cardBuy" to paid.ofType(CARD).amount(), "cardActualIncome" to paid.ofType(CARD).amount(),
        "coachBuy" to paid.ofType(COACH).amount(), "privCourseActualIncome" to paid.ofType(COACH).amount(),
        "coursePackBuy" to paid.ofType(PACK).amount(), "coursePkgActualIncome" to paid.ofType(PACK).amount(),
        "valueCardBuy" to paid.ofType(VALUE_CARD).amount(), "valueCardActualIncome" to paid.ofType(VALUE_CARD).amount(),
        "swimingBuy" to paid.ofType(SWIM).amount(), "privSwimingActualIncome" to paid.ofType(SWIM).amount(),
        "otherAmount" to paid.others().amount(), "otherAchievements" to paid.others().amount(),
        "expendCoachAmount" to taken.ofLesson(COACH).price(), "expendCoachNum" to taken.ofLesson(COACH).size,
        "expendSwimingAmount" to taken.ofLesson(SWIM).price(), "expendSwimingNum" to taken.ofLesson(SWIM).size
    )
}
