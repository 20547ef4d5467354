package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/*
 * Backend stand-in (test scope): the routes of ApiWorkMember (repo/services/ApiWorkMember.kt), the member
 * area: prospective members, member lists and releasing / reassigning, the resource pools,
 * the member query and a member's detail. memberContact/insertOrUp and
 * member/todayToStoreMemberList are answered by RoutesFollowUp.
 * Members ("members"): type 0 prospective, 1 membership, 2 history; membershipUserId / coachUserId /
 * swimUserId the owning staff (none = in that pool). A member's id and memberId are both its "memberId".
 * Sources of new members, entry records and extra members come from stubs/server/seed_members.json
 * (merged into the store on first use).
 */
object RoutesWorkMember : RouteSet {

    const val CODE_BAD_REQUEST = 90001
    const val CODE_NOT_FOUND = 90040
    const val CODE_MOBILE_TAKEN = 90041
    const val CODE_NO_CARD = 90045

    override fun register(r: Router) {
        // region prospective members
        r.get("member/getAllSource") { c -> ok(seeded(c.store).all("memberSources")) }

        r.get("member/getAllLabel") { c -> ok(c.store.all("labels").filter { it.str("clubId") == c.clubId() }) }

        // MberManagerClubLevelListBean: the staff of the store (or of the club for an empty storeId)
        // whose role shares a bit with functionType.
        r.get("user/getInstrByFuncType") { c ->
            val storeId = c.param("storeId")
            val ft = c.intParam("functionType") ?: 0
            val list = c.store.all("accounts").flatMap { a -> c.store.seats(a).map { a to it } }
                .filter { (_, seat) -> seat.str("clubId") == c.clubId() }
                .filter { (_, seat) -> storeId == null || c.store.storesOfSeat(seat).any { it.str("id") == storeId } }
                .filter { (_, seat) -> ft == 0 || ((seat.int("functionType") ?: 0) and ft) != 0 }
                .map { (a, seat) ->
                    obj("id" to seat.str("userId"), "name" to a.str("name"), "avatar" to a.str("avatar"),
                        "sex" to a.str("sex"), "functionType" to seat.int("functionType"), "pinyin" to "")
                }
            ok(list)
        }

        // CreateMemberBean of the club's member with this mobile, or no data when there is none.
        r.post("member/getMemberMobileByOtherStore") { c ->
            val m = members(c).firstOrNull { it.str("mobile") == c.param("mobile") }
            ok(m?.let { basic(c.store, it) })
        }

        r.post("member/addNewMember") { c ->
            val b = c.body
            val name = b.str("name") ?: return@post fail(CODE_BAD_REQUEST, "请输入姓名")
            val mobile = b.str("mobile") ?: return@post fail(CODE_BAD_REQUEST, "请输入手机号")
            if (members(c).any { it.str("mobile") == mobile }) return@post fail(CODE_MOBILE_TAKEN, "该手机号已是会员")
            val m = obj(
                "memberId" to c.store.nextId("U"), "clubId" to c.clubId(), "storeId" to (b.str("storeId") ?: c.param("storeId")),
                "name" to name, "nickName" to name, "mobile" to mobile, "avatar" to "", "type" to 0,
                "joinDate" to Store.dateTime(), "createTime" to Store.dateTime()
            )
            edit(m, b)
            ok(basic(c.store, c.store.add("members", m)))
        }

        r.post("member/upMember") { c ->
            val m = member(c, c.body.str("id") ?: c.body.str("memberId")) ?: return@post fail(CODE_NOT_FOUND, "会员不存在")
            edit(m, c.body)
            ok()
        }
        // endregion

        // region member lists, pools
        // MemberManagerFmListBean: type -1/absent all, else that member type; userId the owner in the
        // role of userType (1 membership, 2 coach, 32 swim); queryType 1 those joined in the last 30 days.
        r.post("member/memberSearch") { c ->
            val key = ownerKey(c.intParam("userType"))
            val type = c.intParam("type")
            val from = Store.day(java.util.Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000))
            val list = members(c)
                .filter { c.param("userId") == null || it.str(key) == c.param("userId") }
                // the coach lists' first tab asks for type 3: members who have a coach in that role
                .filter { type == null || type == -1 || it.int("type") == type || (type == 3 && it.int("type") == 1 && !it.str(key).isNullOrEmpty()) }
                .filter { c.intParam("queryType") != 1 || (it.str("joinDate") ?: "") >= from }
                .filter { matches(it, c.param("searchStr")) }
                .sortedByDescending { it.str("createTime") }
                .map { row(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // MemberResPoolBean: the members with no owner in the role of userType.
        r.post("member/searchOpenSeaMember") { c ->
            val key = ownerKey(c.intParam("userType"))
            val type = c.intParam("type")
            val list = members(c)
                .filter { it.str(key).isNullOrEmpty() }
                .filter { type == null || type == -1 || it.int("type") == type }
                .filter { matches(it, c.param("searchStr")) }
                .map { m ->
                    row(c.store, m).apply {
                        addProperty("lastAdvisorName", c.store.seatByUserId(m.str("lastMembershipUserId"))?.first?.str("name"))
                        addProperty("advisorUnbindTime", m.str("membershipUnbindTime"))
                    }
                }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // MemberRemoveResPool: with no transferUserId the members go to the membership pool, else to
        // that staff member (a claim or a reassignment).
        r.post("member/hjUpMemUser") { c ->
            val ids = c.body.arr("idList").strs()
            if (ids.isEmpty()) return@post fail(CODE_BAD_REQUEST, "请选择会员")
            val to = c.body.str("transferUserId")
            ids.mapNotNull { member(c, it) }.forEach { m ->
                if (to == null) {
                    m.addProperty("lastMembershipUserId", m.str("membershipUserId"))
                    m.addProperty("membershipUnbindTime", Store.dateTime())
                    m.remove("membershipUserId")
                } else {
                    m.addProperty("membershipUserId", to)
                }
            }
            ok()
        }

        // MemberRecoveryDays: an owned member goes back to the pool 30 days after its last contact.
        r.post("member/getMemberRecoveryDays") { c ->
            val m = member(c, c.param("memberId")) ?: return@post fail(CODE_NOT_FOUND, "会员不存在")
            val owned = !m.str(ownerKey(c.intParam("type"))).isNullOrEmpty()
            val since = (figures(c.store, m).lastContact ?: m.str("joinDate") ?: Store.day()).take(10)
            val days = daysBetween(since, Store.day())
            ok(obj("surplusDays" to (30 - days).coerceAtLeast(0), "isShow" to if (owned) 1 else 0))
        }
        // endregion

        // region member query (MQWorkFilterMenuBean -> FmMQWorkUserListBean)
        r.post("member/queryMemberLayer") { c ->
            val staff = c.param("userId")?.split(",")?.filter { it.isNotEmpty() }
            val list = members(c)
                .filter { staff.isNullOrEmpty() || it.str("membershipUserId") in staff || it.str("coachUserId") in staff }
                .filter { c.param("memberType") == null || it.str("type") == c.param("memberType") }
                .filter { c.param("sex") == null || it.str("sex") == c.param("sex") }
                .filter { matches(it, c.param("searchStr")) }
                .map { row(c.store, it) }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }
        // endregion

        // region a member's detail
        r.get("member/getMemberInfo") { c ->
            val m = member(c, c.param("storeMemberId")) ?: return@get fail(CODE_NOT_FOUND, "会员不存在")
            val today = Store.day()
            val f = figures(c.store, m)
            val cards = RoutesCalendar.seeded(c.store).all("memberCards").filter { it.str("memberId") == m.str("memberId") }
            // MDMShipRecordBean: type 1 a times card (validTimesDay the times left), 2 a period card (the days left)
            fun card(mc: JsonObject): JsonObject {
                val k = c.store.find("cards", "cardId", mc.str("cardId"))
                val kind = PushOrderSales.cardType(k)
                val left = if (kind == 1) mc.int("remainTimes") ?: 0 else daysBetween(today, mc.str("endDate") ?: today).coerceAtLeast(0)
                return obj("flagEmpty" to 0, "type" to kind, "state" to 1, "cardNameMember" to k?.str("cardName"),
                    "validTimesDay" to left.toString(), "startTime" to mc.str("startDate"), "activationTime" to "${mc.str("startDate")} 00:00:00",
                    "endTime" to "${mc.str("endDate")} 23:59:59", "storeName" to c.store.shop(mc.str("storeId"))?.str("storeName"),
                    "actualAmount" to k?.dbl("price"))
            }
            val (valid, history) = cards.partition { (it.str("endDate") ?: "") >= today }
            ok(obj(
                "memberDTO" to basic(c.store, m),
                "memberCardList" to valid.map { card(it) }, "memberHistoryCard" to history.map { card(it) },
                "valueCards" to JsonArray(), "valueCardHistorys" to JsonArray(), "allValue" to 0.0,
                "depositTotalAmount" to 0.0, "newToStoreTime" to (f.lastEntry ?: ""),
                "newContactTime" to (f.lastContact ?: ""), "surplusLeaveDays" to "0",
                "periodCard" to valid.count { cardKind(c.store, it) == 2 }, "timesCard" to valid.count { cardKind(c.store, it) == 1 },
                "groupTimesCard" to 0, "privateCourse" to f.coach.left, "swimCourse" to f.swim.left,
                // lessons may be sold ("true") only to a member holding a valid membership card
                "canPushOrder" to valid.isNotEmpty().toString(), "experienceState" to 0,
                // MemberDetailExerciseDataBean: the days with an entry this month, the lessons left and those taken
                "memberWorkoutData" to obj(
                    "monthWorkout" to f.entries.map { it.take(10) }.filter { it.take(7) == today.take(7) }.distinct().size,
                    "privateCourse" to f.coach.left, "privateCourseUsed" to f.done.count { it.int("courseType") == 2 },
                    "swimCourse" to f.swim.left, "swimCourseUsed" to f.done.count { it.int("courseType") == 4 }
                )
            ))
        }

        r.get("member/upMemberRemark") { c ->
            val m = member(c, c.param("memberId")) ?: return@get fail(CODE_NOT_FOUND, "会员不存在")
            m.addProperty("remark", c.param("remark") ?: "")
            ok()
        }

        // MDFollowUpBean of one member, newest first.
        r.post("memberContact/getContactList") { c ->
            val list = Busi.seeded(c.store).all("followUps")
                .filter { it.str("memberId") == c.param("memberId") }
                .sortedByDescending { it.str("createTime") }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // MDInstoreRecordListBean of one member (searchType / dates are not applied).
        r.get("member/updateMemberMdmissionRecord") { c ->
            val list = seeded(c.store).all("instoreRecords")
                .filter { it.str("memberId") == c.param("memberId") }
                .sortedByDescending { it.str("time") }
            page(list, c.intParam("page"), c.intParam("size"))
        }

        // MDLessonOverviewCoach of the member's lessons (lessonType 2 private, 4 swim, 1 group).
        r.post("member/getUserCourseList") { c ->
            val m = member(c, c.param("memberId")) ?: return@post ok(JsonArray())
            ok(lessons(c, m, null).map { overview(it) })
        }
        r.get("coursePackage/getCoursePackByMemberId") { c -> ok(JsonArray()) }

        // CoachCalendarListBean of the lessons of courseType the member has taken; count is their number.
        r.post("storeProduct/getMemCourseList") { c ->
            val m = member(c, c.param("memberId")) ?: return@post ok(JsonArray())
            val list = lessons(c, m, c.intParam("courseType")).map {
                pick(it, "lessonId", "lessonName", "startTime", "endTime", "storeId", "coachUserId", "status")
            }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // true when the member holds a card of the store that has not ended; else a failure, which the app
        // reads as "no valid card" (it looks at the answer's code, not at its data).
        r.get("storeProduct/validMemberCard") { c ->
            val today = Store.day()
            val valid = c.store.all("memberCards").any {
                it.str("memberId") == c.param("memberId") && (c.param("storeId") == null || it.str("storeId") == c.param("storeId")) &&
                    (it.str("endDate") ?: "") >= today
            }
            if (valid) ok(true) else fail(CODE_NO_CARD, "该会员暂无有效会员卡，无法预约私教课")
        }
        // endregion
    }

    /** The collections of seed_members.json, added to the store once. */
    fun seeded(s: Store): Store {
        if (!s.root.has("memberSources")) {
            val file = File(Store.seedFile().parentFile, "seed_members.json")
            val extra = JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
            extra.entrySet().filter { !it.key.startsWith("_") }.forEach { e ->
                if (e.key == "members") e.value.asJsonArray.forEach { s.list("members").add(it) } else s.root.add(e.key, e.value)
            }
        }
        return s
    }

    private fun members(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        return seeded(c.store).all("members")
            .filter { it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) }
    }

    private fun member(c: Call, id: String?): JsonObject? = seeded(c.store).find("members", "memberId", id)

    private fun ownerKey(userType: Int?): String = when (userType) {
        2 -> "coachUserId"
        4, 32 -> "swimUserId"
        else -> "membershipUserId"
    }

    private fun matches(m: JsonObject, word: String?): Boolean =
        word == null || listOf("name", "nickName", "remark", "mobile").any { m.str(it)?.contains(word) == true }

    private fun lessons(c: Call, m: JsonObject, type: Int?): List<JsonObject> =
        c.store.all("lessons").filter { it.str("memberId") == m.str("memberId") && (type == null || it.int("lessonType") == type) }

    private fun overview(l: JsonObject): JsonObject = obj(
        "flagEmpty" to 0, "courseName" to l.str("lessonName"), "startTime" to l.str("startTime"), "endTime" to l.str("endTime"),
        "frequencySum" to 1, "frequency" to if (l.int("status") == 1) 1 else 0, "conty" to if (l.int("status") == 1) 0 else 1,
        "state" to l.int("status")
    )

    /** Copies the editable fields the app sends (CreateMaybeMember) onto a member. */
    private fun edit(m: JsonObject, b: JsonObject) {
        listOf("name", "sex", "mobile", "birthday", "creditNo", "creditType", "wechatNo", "sourceId", "labelIds", "avatar", "faceImg")
            .forEach { k -> b.get(k)?.takeIf { !it.isJsonNull }?.let { m.add(k, it) } }
        b.str("remarks")?.let { m.addProperty("remark", it) }
        b.str("advisorId")?.let { m.addProperty("membershipUserId", it) }
        b.str("trackInstructorId")?.let { m.addProperty("coachUserId", it) }
    }

    /** MDBasicInfo / CreateMemberBean of a member. */
    private fun basic(s: Store, m: JsonObject): JsonObject = obj(
        "id" to m.str("memberId"), "memberId" to m.str("memberId"), "clubId" to m.str("clubId"), "storeId" to m.str("storeId"),
        "name" to m.str("name"), "mobile" to m.str("mobile"), "sex" to m.int("sex"), "avatar" to m.str("avatar"),
        "birthday" to m.str("birthday"), "creditType" to (m.int("creditType") ?: 0), "creditNo" to m.str("creditNo"),
        "wechatNo" to m.str("wechatNo"), "faceImg" to m.str("faceImg"), "remark" to m.str("remark"), "type" to (m.int("type") ?: 0),
        "labelIds" to m.str("labelIds"), "followState" to (m.int("followState") ?: 0),
        "sourceDesc" to s.find("memberSources", "id", m.str("sourceId"))?.str("desc"),
        "advisorId" to m.str("membershipUserId"), "advisorName" to s.seatByUserId(m.str("membershipUserId"))?.first?.str("name"),
        "trackInstructorId" to m.str("coachUserId"), "trackInstructorName" to s.seatByUserId(m.str("coachUserId"))?.first?.str("name"),
        "swimInstructorId" to m.str("swimUserId"), "swimInstructorName" to s.seatByUserId(m.str("swimUserId"))?.first?.str("name")
    )

    /**
     * MemberManagerFmListBean (and FmMQWorkUserListBean, MemberResPoolBean) of a member: periodCard the days left of
     * its period card, timesCard the times left; memberType / swimMemberType the private / swim lesson state
     * (0 none, 1 current, 2 former) with privateCourse / swimCourse the lessons left and courseLeftDays / swimLeftDays
     * the days left of those courses.
     */
    fun row(s: Store, m: JsonObject): JsonObject {
        val f = figures(s, m)
        return obj(
            "flagEmpty" to 0, "id" to m.str("memberId"), "memberId" to m.str("memberId"), "name" to m.str("name"),
            "remark" to m.str("remark"), "avatar" to m.str("avatar"), "sex" to (m.int("sex") ?: 0), "mobile" to m.str("mobile"),
            "type" to (m.int("type") ?: 0), "memberType" to f.coach.state, "swimMemberType" to f.swim.state, "labelStr" to m.str("labelStr"),
            "storeName" to s.shop(m.str("storeId"))?.str("storeName"), "advisorId" to m.str("membershipUserId"),
            "trackInstructorId" to m.str("coachUserId"), "swimInstructorId" to m.str("swimUserId"),
            "joinDate" to m.str("joinDate"), "expiredTime" to m.str("expiredTime"), "newContactTime" to f.lastContact, "newToStoreTime" to f.lastEntry,
            "lastSchoolTime" to f.lastLesson, "periodCard" to f.periodDays, "timesCard" to f.timesLeft,
            "privateCourse" to f.coach.left, "courseLeftDays" to f.coach.days, "swimCourse" to f.swim.left, "swimLeftDays" to f.swim.days,
            "clubId" to m.str("clubId"), "storeId" to m.str("storeId")
        )
    }

    /** A member card's kind, by its card (PushOrderSales.cardType: 1 counts entries, 2 runs by days). */
    private fun cardKind(s: Store, mc: JsonObject): Int = PushOrderSales.cardType(s.find("cards", "cardId", mc.str("cardId")))

    /** A member's courses of one type: state 0 none, 1 lessons left, 2 none left (former); the lessons and the days left. */
    class Courses(val state: Int, val left: Int, val days: Int) {
        /** As my follow list counts them (coachNumber, swimNumber): -1 none, -2 former, else the lessons left. */
        val number: Int get() = when (state) { 0 -> -1; 2 -> -2; else -> left }
    }

    /**
     * What a member holds and did, from the store: the days left of its valid period cards and the times left of its
     * times cards, its private (2) and swim (4) courses, its entries (their times), its last follow-up and the lessons
     * it finished (the last one's start).
     */
    class Figures(val periodDays: Int, val timesLeft: Int, val coach: Courses, val swim: Courses, val entries: List<String>,
                  val lastContact: String?, val done: List<JsonObject>) {
        val lastEntry: String? get() = entries.maxOrNull()
        val lastLesson: String? get() = done.mapNotNull { it.str("startTime") }.maxOrNull()
    }

    fun figures(s: Store, m: JsonObject): Figures {
        val id = m.str("memberId")
        val today = Store.day()
        val cards = RoutesCalendar.seeded(s).all("memberCards").filter { it.str("memberId") == id && (it.str("endDate") ?: "") >= today }
        fun courses(type: Int): Courses {
            val all = s.all("memberCourses").filter { it.str("memberId") == id && it.int("courseType") == type }
            val now = all.filter { (it.int("frequency") ?: 0) > 0 && (it.str("endTime") ?: "").take(10) >= today }
            return Courses(if (all.isEmpty()) 0 else if (now.isEmpty()) 2 else 1, now.sumOf { it.int("frequency") ?: 0 },
                now.maxOfOrNull { daysBetween(today, it.str("endTime")!!.take(10)) } ?: 0)
        }
        return Figures(
            cards.filter { cardKind(s, it) == 2 }.maxOfOrNull { daysBetween(today, it.str("endDate")!!) } ?: 0,
            cards.filter { cardKind(s, it) == 1 }.sumOf { it.int("remainTimes") ?: 0 },
            courses(2), courses(4),
            seeded(s).all("instoreRecords").filter { it.str("memberId") == id }.mapNotNull { it.str("time") },
            Busi.seeded(s).all("followUps").filter { it.str("memberId") == id }.mapNotNull { it.str("createTime") }.maxOrNull(),
            s.all("privateLessons").filter { l -> l.str("state") == "done" && RoutesCalendar.membersOf(l).any { it.str("memberId") == id } }
        )
    }

    private fun daysBetween(from: String, to: String): Int {
        val f = Store.format("yyyy-MM-dd")
        return try {
            ((f.parse(to).time - f.parse(from).time) / (24L * 3600 * 1000)).toInt()
        } catch (e: Exception) {
            0
        }
    }
}
