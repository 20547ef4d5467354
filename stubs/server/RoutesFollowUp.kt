package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiFollowUp (repo/services/ApiFollowUp.kt), following up
 * members, plus the follow-up record entry of ApiWorkMember (memberContact/insertOrUp) and its
 * list of today's arrivals (member/todayToStoreMemberList), which the follow-up screens use.
 * Records ("followUps" of seed_busi.json, MDFollowUpBean fields): functionType 1 membership, 2 coach,
 * 4 swim coach; inviteStatus 1 invited, 2 to invite, 3 invited to the store, the only status with a toStoreTime
 * (the agreed arrival time); toQdTime the real one (set when the arrival is recorded). A request's inviteType 2
 * asks for those invited to the store (inviteSuNum), 1 for those invited (inviteFaNum). Members come today by an
 * entry record (instoreRecords of seed_members.json) or a recorded arrival. Dates compare as "yyyy-MM-dd" prefixes.
 */
object RoutesFollowUp : RouteSet {

    override fun register(r: Router) {
        // FUTodayOverview of a staff member (userId) or, without one, of the store with a rank per staff.
        r.post("memberContact/getInviteInfo") { c ->
            val list = records(c, c.param("userId"))
            val mcds = byStaff(records(c, null)).map { (userId, rs) ->
                staff(c.store, userId).apply {
                    addProperty("finishNum", rs.size)
                    addProperty("inviteSuNum", rs.count { it.int("inviteStatus") == 3 })
                    addProperty("inviteFaNum", rs.count { it.int("inviteStatus") == 1 })
                }
            }
            ok(obj(
                "finishNum" to list.size, "inviteSuNum" to list.count { it.int("inviteStatus") == 3 },
                "inviteFaNum" to list.count { it.int("inviteStatus") == 1 },
                "todayToStoreNum" to arrivedToday(c).size, "userId" to c.param("userId"), "mcds" to mcds
            ))
        }

        // FUTodayInviteStoreOv: invited arrivals due in the range, and those that came.
        r.post("memberContact/getToStoreInfo") { c ->
            val role = ofType(c, all(c))
            val mine = role.filter { c.param("userId") == null || it.str("userId") == c.param("userId") }
            val mcds = byStaff(role).map { (userId, rs) ->
                staff(c.store, userId).apply {
                    addProperty("toStoreShouldNum", due(c, rs).size)
                    addProperty("toStoreRealNum", came(c, rs).size)
                }
            }
            ok(obj(
                "toStoreShouldNum" to due(c, mine).size, "toStoreRealNum" to came(c, mine).size,
                "todayToStoreNum" to arrivedToday(c).size, "mcds" to mcds
            ))
        }

        r.post("memberContact/hjContactList") { c -> recordPage(c, 1) }
        r.post("memberContact/sjContactList") { c -> recordPage(c, 2) }
        r.post("memberContact/yjContactList") { c -> recordPage(c, 4) }

        // MDFollowUpBean of invited arrivals; toStoreType 1 all due in the range (toStoreShouldNum), 2 those of them that came.
        r.post("memberContact/hjToStore") { c ->
            val mine = ofType(c, all(c)).filter { c.param("userId") == null || it.str("userId") == c.param("userId") }
            val list = (if (c.intParam("toStoreType") == 2) came(c, mine) else due(c, mine))
                .sortedByDescending { it.str("createTime") }
                .map { record(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // WorkFollowUpPersonSortRemoteDataBean: how many of my members fall in each group (as queryContactMember lists them).
        r.get("memberContact/contactThrong") { c ->
            val mine = myMembers(c, c.param("userId"), c.intParam("functionType"))
            val planned = mine.count { planned(c, it) }
            ok(obj(
                "hjPlanContact" to planned, "sjPlanContact" to planned, "potentialMember" to mine.count { it.int("type") == 0 },
                "waitContact" to mine.count { unfollowed(c, it) },
                "todayToStore" to arrivedToday(c).count { it in mine }
            ))
        }

        // MemberManagerFmListBean of a group (searchType = FollowUpPersonFilterM/C.typeRemote).
        r.post("memberContact/queryContactMember") { c ->
            val word = c.param("queryStr")
            val list = myMembers(c, c.param("userId"), c.intParam("functionType"))
                .filter { m ->
                    when (c.intParam("searchType")) {
                        1 -> planned(c, m)
                        2 -> m.int("type") == 0
                        11 -> unfollowed(c, m)
                        16 -> arrivedToday(c).any { it.str("memberId") == m.str("memberId") }
                        else -> true
                    }
                }
                .filter { word == null || it.str("name")?.contains(word) == true || it.str("mobile")?.contains(word) == true }
                .map { member(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // MemberFollowUpCreate: a new record, or (id given) the arrival of an invited member.
        r.post("memberContact/insertOrUp") { c ->
            val b = c.body
            val list = Busi.seeded(c.store).list("followUps")
            val id = b.str("id")
            if (id != null) {
                val old = list.objs().firstOrNull { it.str("id") == id } ?: return@post fail(Busi.CODE_NOT_FOUND, "跟进记录不存在")
                if (!old.str("toQdTime").isNullOrEmpty()) return@post fail(Busi.CODE_FORBIDDEN, "该会员已确认到店")
                old.addProperty("toQdTime", b.str("toStoreTime") ?: Store.dateTime())
                old.addProperty("toStoreStatus", 2)
                return@post ok()
            }
            val member = c.store.all("members").firstOrNull { it.str("memberId") == b.str("memberId") }
                ?: return@post fail(Busi.CODE_NOT_FOUND, "会员不存在")
            if (b.str("description").isNullOrBlank()) return@post fail(Busi.CODE_BAD_REQUEST, "请输入跟进内容")
            val seat = c.store.seatByUserId(b.str("userId"))
            list.add(obj(
                "id" to c.store.nextId("F"), "clubId" to (b.str("clubId") ?: member.str("clubId")),
                "storeId" to (b.str("storeId") ?: member.str("storeId")), "memberId" to member.str("memberId"),
                "memberName" to member.str("name"), "avatar" to member.str("avatar"), "userId" to b.str("userId"),
                "userName" to seat?.first?.str("name"), "functionType" to (b.int("userType") ?: when (seat?.second?.int("functionType")) { 2 -> 2; 32 -> 4; else -> 1 }),
                "contactType" to b.int("contactType"), "inviteStatus" to b.int("inviteStatus"), "toStoreStatus" to 0,
                "description" to b.str("description"), "toStoreTime" to b.str("toStoreTime"),
                "newToStoreTime" to b.str("newToStoreTime"), "nextTime" to b.str("nextTime"), "createTime" to Store.dateTime()
            ))
            ok()
        }

        // MemberManagerFmListBean of the members who came to the store today.
        r.post("member/todayToStoreMemberList") { c ->
            val list = arrivedToday(c).map { member(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }
    }

    private fun all(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        return Busi.seeded(c.store).all("followUps")
            .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
    }

    /** [rs] of the request's role (all roles when it names none). */
    private fun ofType(c: Call, rs: List<JsonObject>) = c.intParam("functionType").let { type -> rs.filter { type == null || it.int("functionType") == type } }

    /** Invitations to the store ([rs]) due in the range, as getToStoreInfo counts and hjToStore lists them. */
    private fun due(c: Call, rs: List<JsonObject>) = rs.filter { it.int("inviteStatus") == 3 && inRange(c, it.str("newToStoreTime") ?: it.str("toStoreTime")) }

    /** Those of [due] that came (an arrival recorded). */
    private fun came(c: Call, rs: List<JsonObject>) = due(c, rs).filter { !it.str("toQdTime").isNullOrEmpty() }

    private fun inRange(c: Call, date: String?): Boolean {
        val d = date?.take(10) ?: return false
        val from = c.param("startTime")?.take(10) ?: Store.day()
        val to = c.param("endTime")?.take(10) ?: from
        return d in from..to
    }

    /** The records made in the range, of [userId] (all staff when null), of the request's role. */
    private fun records(c: Call, userId: String?): List<JsonObject> {
        val invite = c.intParam("inviteType")
        return ofType(c, all(c))
            .filter { userId == null || it.str("userId") == userId }
            .filter { invite == null || it.int("inviteStatus") == (if (invite == 2) 3 else invite) }
            .filter { inRange(c, it.str("createTime")) }
    }

    private fun recordPage(c: Call, functionType: Int): Reply {
        val list = records(c, c.param("userId"))
            .filter { it.int("functionType") == functionType }
            .sortedByDescending { it.str("createTime") }
            .map { record(c.store, it) }
        return page(list, c.intParam("pageNum"), c.intParam("pageSize"))
    }

    /** The store's members who came today: an entry record, or a recorded arrival. */
    private fun arrivedToday(c: Call): List<JsonObject> {
        val today = Store.day()
        val ids = RoutesWorkMember.seeded(c.store).all("instoreRecords").filter { it.str("time")?.startsWith(today) == true }
            .map { it.str("memberId") } + all(c).filter { it.str("toQdTime")?.startsWith(today) == true }.map { it.str("memberId") }
        return myMembers(c, null, null).filter { it.str("memberId") in ids }
    }

    /** The records of the request's role: functionType 1 membership, 2 coach, 4 (32 for contactThrong) swim coach. */
    private fun ofRole(c: Call): List<JsonObject> {
        val type = c.intParam("functionType").let { if (it == 32) 4 else it ?: 1 }
        return all(c).filter { it.int("functionType") == type }
    }

    /** Whether a record of the request's role plans to follow [m] up today. */
    private fun planned(c: Call, m: JsonObject): Boolean =
        ofRole(c).any { it.str("memberId") == m.str("memberId") && it.str("nextTime")?.startsWith(Store.day()) == true }

    /** Whether no record of the request's role follows [m] up yet. */
    private fun unfollowed(c: Call, m: JsonObject): Boolean = ofRole(c).none { it.str("memberId") == m.str("memberId") }

    private fun byStaff(rs: List<JsonObject>): List<Pair<String?, List<JsonObject>>> =
        rs.groupBy { it.str("userId") }.map { it.key to it.value }

    private fun staff(s: Store, userId: String?): JsonObject {
        val a = s.seatByUserId(userId)?.first
        return obj("userId" to userId, "userName" to a?.str("name"), "avatar" to a?.str("avatar"), "sex" to (a?.int("sex") ?: -1))
    }

    /** The members a staff member follows up in a role: membership (1), coach (2) or swim coach (4, 32). */
    private fun myMembers(c: Call, userId: String?, functionType: Int?): List<JsonObject> {
        val storeId = c.param("storeId")
        val key = when (functionType) { 2 -> "coachUserId"; 4, 32 -> "swimUserId"; else -> "membershipUserId" }
        return RoutesWorkMember.seeded(c.store).all("members")
            .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
            .filter { userId == null || it.str(key) == userId }
    }

    private fun record(s: Store, f: JsonObject): JsonObject {
        val o = f.deepCopy()
        if (o.str("userName") == null) o.addProperty("userName", s.seatByUserId(f.str("userId"))?.first?.str("name"))
        return o
    }

    /** MemberManagerFmListBean of a member, with its cards, lessons, last entry and follow-up (RoutesWorkMember.row). */
    private fun member(s: Store, m: JsonObject): JsonObject = RoutesWorkMember.row(s, m)
}
