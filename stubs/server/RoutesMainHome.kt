package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiMainHome (repo/services/ApiMainHome.kt): system
 * notices (list, detail, sign-up, browse), the home shortcut setting, today's overview computed from the
 * store's paid orders, new members and lessons.
 */
object RoutesMainHome : RouteSet {

    override fun register(r: Router) {
        r.post("notice/getStoreNoticePageList") { c ->
            val list = noticesOf(c).sortedByDescending { it.str("releaseTime") }.map { notice(c, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("notice/getNoticeDetailInfo") { c ->
            val n = c.store.find("notices", "id", c.param("noticeId")) ?: return@post fail(404, "通知不存在")
            ok(notice(c, n))
        }

        r.post("notice/noticeSignup") { c ->
            val n = c.store.find("notices", "id", c.param("noticeId")) ?: return@post fail(404, "通知不存在")
            val who = c.seat()?.str("userId") ?: c.account!!.str("id")
            val state = signupState(c, n)
            if (state != null) return@post fail(state.first.toInt(), state.second)
            n.arr("signups").add(obj("userId" to who, "storeId" to c.param("storeId"), "clubId" to c.clubId(), "time" to Store.dateTime()))
            ok()
        }

        r.post("notice/noticeBrowse") { c ->
            val n = c.store.find("notices", "id", c.param("noticeId")) ?: return@post fail(404, "通知不存在")
            val who = c.seat()?.str("userId") ?: c.account!!.str("id")
            if (n.arr("readers").strs().none { it == who }) n.arr("readers").add(who)
            ok()
        }

        r.get("login/getUserUniqueConf") { c ->
            val (_, seat) = c.store.seatByUserId(c.param("userId")) ?: return@get fail(404, "用户不存在")
            ok(obj("userId" to seat.str("userId"), "functionModule" to (seat.str("homeFuncs") ?: "")))
        }

        r.post("login/upOrInsertConf") { c ->
            val (_, seat) = c.store.seatByUserId(c.param("userId")) ?: return@post fail(404, "用户不存在")
            seat.addProperty("homeFuncs", c.param("functionModule") ?: "")
            ok()
        }

        r.post("homepage/getDataSurvey") { c -> ok(overview(c.store, c.clubId(), c.param("storeId"), Store.day())) }
    }

    /** The notices for a store: those with no "storeIds" go to every store. */
    private fun noticesOf(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        return c.store.all("notices").filter { n ->
            val ids = n.arr("storeIds").strs()
            ids.isEmpty() || storeId == null || storeId in ids
        }
    }

    /** Why a sign-up is refused now (code as the app reads signupCode), or null when it is open. */
    private fun signupState(c: Call, n: JsonObject): Pair<String, String>? {
        if (!n.bool("signup")) return "175006" to "无需报名"
        val end = n.str("signupEndDate") ?: ""
        if (end.isNotEmpty() && end < Store.day()) return "175009" to "报名已结束"
        val who = c.seat()?.str("userId") ?: c.account?.str("id")
        val signups = n.arr("signups").objs()
        if (signups.any { it.str("userId") == who }) return "175005" to "已报名"
        val limit = n.int("signupLimitQuantity") ?: 0
        if (limit > 0 && signups.size >= limit) return "175007" to "名额已满"
        return null
    }

    /** A notice as MainHomeSysNotifyListBean, with this user's sign-up state. */
    private fun notice(c: Call, n: JsonObject): JsonObject {
        val o = n.deepCopy()
        o.remove("signups"); o.remove("readers"); o.remove("storeIds")
        val who = c.seat()?.str("userId") ?: c.account?.str("id")
        val had = n.arr("signups").objs().any { it.str("userId") == who }
        val state = signupState(c, n)
        o.addProperty("hadSignup", had)
        o.addProperty("canSignup", state == null)
        o.addProperty("signupCode", state?.first ?: "")
        o.addProperty("signupStatus", if (had) 1 else 0)
        return o
    }

    /**
     * MainHomeDataOverview for a day: paid orders by product type (1 card, 2 private lesson, 3 group
     * course, 4 swim lesson), new prospective members, and lessons taken (consumed value). As the app
     * reads them, coach* and courseSubscribeAmount are the lesson totals, course* / swim* the private /
     * swim parts.
     */
    fun overview(s: Store, clubId: String?, storeId: String?, day: String): JsonObject {
        fun inScope(o: JsonObject) = o.str("clubId") == clubId && (storeId.isNullOrEmpty() || o.str("storeId") == storeId)
        val paid = s.all("orders").filter { inScope(it) && it.int("payStatus") == 1 && (it.str("payTime") ?: "").startsWith(day) }
        fun sum(type: Int) = paid.filter { it.int("productType") == type }.sumOf { it.dbl("amount") ?: 0.0 }
        fun count(type: Int) = paid.count { it.int("productType") == type }
        val taken = s.all("lessons").filter { inScope(it) && it.int("status") == 2 && (it.str("startTime") ?: "").startsWith(day) }
        fun spent(type: Int) = taken.filter { it.int("lessonType") == type }.sumOf { it.dbl("price") ?: 0.0 }
        return obj(
            "cardAmount" to sum(1), "cardNum" to count(1),
            "potentialNum" to s.all("members").count { inScope(it) && it.int("type") == 0 && (it.str("createTime") ?: "").startsWith(day) },
            "coachNum" to count(2) + count(4), "courseNum" to count(2), "swimNum" to count(4),
            "coachAmount" to sum(2) + sum(4), "courseAmount" to sum(2), "swimAmount" to sum(4),
            "courseSubscribeAmount" to spent(2) + spent(4), "courseExpendAmount" to spent(2), "swimExpendAmount" to spent(4)
        )
    }
}
