package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Date

/*
 * Backend stand-in (test scope): the routes of ApiCalendar (repo/services/ApiCalendar.kt), the coach
 * lesson calendar and the group-lesson calendar. The lessons live in the store's
 * "privateLessons", "memberCourses" and "groupSchedules" (seeded from stubs/server/seed_coach.json on
 * first use); RoutesWorkCoach books new ones.
 * A private lesson is "reserved" until it is confirmed ("done") or cancelled ("cancelled"); a
 * reserved lesson whose start has passed waits for confirmation. A one-to-many lesson
 * (privateCourseType 2) carries its members in "members".
 */
object RoutesCalendar : RouteSet {

    const val CODE_BAD_REQUEST = 90001
    const val CODE_NOT_FOUND = 90040
    const val CODE_STATE = 90042

    override fun register(r: Router) {
        // region private / swim lessons
        r.post("storeProduct/getPrivateWait") { c ->
            ok(overview(c.param("startTime"), c.param("endTime")) { d ->
                lessons(c).any { it.str("state") == "reserved" && day(it) == d }
            })
        }

        r.post("storeProduct/listAllCount") { c ->
            val list = lessons(c).filter { it.str("state") == "reserved" }
            ok(obj("privateWaitNum" to list.count { !started(it) }, "waitConfirmNum" to list.count { started(it) }))
        }

        r.post("storeProduct/privateCourseEnterList") { c ->
            listed(c, lessons(c).filter { it.str("state") == "reserved" && inPeriod(c, it) })
        }
        r.post("storeProduct/courseConfirm") { c ->
            listed(c, lessons(c).filter { it.str("state") == "reserved" && started(it) && inPeriod(c, it) })
        }
        r.post("storeProduct/courseFinish") { c ->
            listed(c, lessons(c).filter { it.str("state") != "reserved" && inPeriod(c, it) }.sortedByDescending { it.str("startTime") })
        }

        r.get("storeProduct/updateReserveTime") { c ->
            val l = lesson(c, c.param("subscribeId")) ?: return@get fail(CODE_NOT_FOUND, "预约不存在")
            if (l.str("state") != "reserved") return@get fail(CODE_STATE, "该课程不可修改")
            val start = parse(c.param("startTime")) ?: return@get fail(CODE_BAD_REQUEST, "请选择上课时间")
            val length = (parse(l.str("endTime"))?.time ?: start.time) - (parse(l.str("startTime"))?.time ?: start.time)
            l.addProperty("startTime", Store.dateTime(start))
            l.addProperty("endTime", Store.dateTime(Date(start.time + length)))
            l.addProperty("updateTime", Store.dateTime())
            ok()
        }

        r.get("storeProduct/cancelReserve") { c -> cancel(c, c.param("subscribeId"), null) }
        r.get("storeProduct/managerCancel") { c -> cancel(c, c.param("id"), c.param("remarks")) }
        r.get("storeProduct/manyPeopleCourseCancel") { c -> cancel(c, c.param("manyPeopleCourseId"), null) }

        r.get("storeProduct/confirm/privateCourse") { c -> confirm(c, c.param("id")) }
        r.get("storeProduct/manyPeopleConfirm") { c -> confirm(c, c.param("manyPeopleCourseId")) }

        r.get("storeProduct/remindMember") { c -> remind(c, c.param("id")) }
        r.get("storeProduct/manyPeopleRemindMember") { c -> remind(c, c.param("manyPeopleCourseId")) }

        // CalendarCoachMultilsnReservedListBean: one row per member of the one-to-many lesson.
        r.get("storeProduct/manyPeopleCourseMemberList") { c ->
            val l = lesson(c, c.param("manyPeopleCourseId")) ?: return@get fail(CODE_NOT_FOUND, "课程不存在")
            ok(l.arr("members").objs().map { m ->
                val row = row(c.store, l)
                val who = member(c.store, m.str("memberId"))
                row.addProperty("id", m.str("memberId"))
                row.addProperty("memberName", who?.str("name"))
                row.addProperty("memberPhone", who?.str("mobile"))
                row.addProperty("sex", who?.int("sex"))
                val entry = entry(c.store, m.str("memberId"), day(l))
                row.addProperty("arrivalMode", entry?.int("arrivalMode") ?: 0)
                row.addProperty("arrivalTime", entry?.str("time"))
                row
            })
        }
        // endregion

        // region group lessons
        r.get("storeProduct/getScheduleDate") { c ->
            ok(overview(c.param("startTime"), c.param("endTime")) { d -> groups(c).any { day(it) == d } })
        }

        r.get("storeProduct/getGroupCourseList") { c ->
            val from = c.param("startTime")
            val to = c.param("endTime")
            ok(groups(c).filter { (from == null || day(it) >= from) && (to == null || day(it) <= to) }
                .sortedBy { it.str("startTime") }.map { groupRow(c.store, it) })
        }

        r.post("storeProduct/groupCourseEnterList") { c ->
            val g = group(c, c.param("courseScheduleId")) ?: return@post fail(CODE_NOT_FOUND, "团课不存在")
            ok(g.arr("reservations").objs().map { res ->
                val who = member(c.store, res.str("memberId"))
                obj("memberName" to who?.str("name"), "avatar" to who?.str("avatar"), "faceImg" to who?.str("avatar"),
                    "memberPhone" to who?.str("mobile"), "sex" to who?.int("sex"), "arrivalTime" to res.str("arrivalTime"),
                    "confirmCourseTime" to res.str("confirmCourseTime"))
            })
        }

        r.get("storeProduct/groupCountJoin") { c ->
            val g = group(c, c.param("groupCourseId")) ?: return@get fail(CODE_NOT_FOUND, "团课不存在")
            val n = c.intParam("joinNum") ?: return@get fail(CODE_BAD_REQUEST, "请输入签到人数")
            if (n < 0 || n > (g.int("maxUserNum") ?: 0)) return@get fail(CODE_BAD_REQUEST, "签到人数超出上限")
            g.addProperty("realJoinNum", n)
            ok()
        }

        r.post("storeProduct/groupCourseRemindMember") { c ->
            val g = group(c, c.param("scheduleId")) ?: return@post fail(CODE_NOT_FOUND, "团课不存在")
            g.addProperty("remindTime", Store.dateTime())
            ok()
        }
        // endregion
    }

    /** The collections of seed_coach.json, added to the store once. */
    fun seeded(s: Store): Store {
        synchronized(s) {
            if (!s.root.has("privateLessons")) {
                val file = File(Store.seedFile().parentFile, "seed_coach.json")
                val extra = JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
                extra.entrySet().filter { !it.key.startsWith("_") }.forEach { e ->
                    if (s.root.has(e.key)) e.value.asJsonArray.forEach { s.list(e.key).add(it) } else s.root.add(e.key, e.value)
                }
            }
        }
        return s
    }

    private val FMT = "yyyy-MM-dd HH:mm:ss"

    fun parse(t: String?): Date? = try {
        t?.let { Store.format(if (it.length <= 10) "yyyy-MM-dd" else if (it.length <= 16) "yyyy-MM-dd HH:mm" else FMT).parse(it) }
    } catch (e: Exception) {
        null
    }

    fun day(o: JsonObject): String = (o.str("startTime") ?: "").take(10)

    fun started(o: JsonObject): Boolean = (parse(o.str("startTime"))?.time ?: Long.MAX_VALUE) <= System.currentTimeMillis()

    fun member(s: Store, memberId: String?): JsonObject? = RoutesWorkMember.seeded(s).find("members", "memberId", memberId)

    fun staffName(s: Store, userId: String?): String? = s.seatByUserId(userId)?.first?.str("name")

    /** The private lessons of the request's club and store, of its courseType and instructor when given. */
    fun lessons(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        val instructorId = c.param("instructorId")
        val type = c.intParam("courseType")
        return seeded(c.store).all("privateLessons").filter {
            it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) &&
                (instructorId == null || it.str("instructorId") == instructorId) &&
                (type == null || it.int("courseType") == type)
        }
    }

    fun lesson(c: Call, id: String?): JsonObject? = seeded(c.store).find("privateLessons", "id", id)

    /** The members a lesson is for: its member, or the members of a one-to-many lesson. */
    fun membersOf(l: JsonObject): List<JsonObject> =
        if (l.has("members")) l.arr("members").objs() else listOf(obj("memberId" to l.str("memberId"), "memberCourseId" to l.str("memberCourseId")))

    private fun inPeriod(c: Call, l: JsonObject): Boolean {
        val from = c.param("startTime")?.take(10)
        val to = c.param("endTime")?.take(10)
        if ((from != null && day(l) < from) || (to != null && day(l) > to)) return false
        c.param("courseId")?.let { if (l.str("courseId") != it) return false }
        val key = c.param("searchStr") ?: return true
        return membersOf(l).any { m ->
            member(c.store, m.str("memberId"))?.let { (it.str("name") ?: "").contains(key) || (it.str("mobile") ?: "").contains(key) } == true
        }
    }

    private fun listed(c: Call, list: List<JsonObject>): Reply =
        page(list.sortedBy { it.str("startTime") }.map { row(c.store, it) }, c.intParam("pageNum"), c.intParam("pageSize"))

    /** CoachCalendarListBean of a private lesson. */
    fun row(s: Store, l: JsonObject): JsonObject {
        val members = membersOf(l)
        val first = member(s, members.firstOrNull()?.str("memberId"))
        val state = l.str("state")
        val multi = l.int("privateCourseType") == 2
        return obj(
            "id" to l.str("id"), "orderId" to l.str("memberCourseId"), "manyPeopleCourseId" to if (multi) l.str("id") else null,
            "memberName" to first?.str("name"), "memberPhone" to first?.str("mobile"), "faceImg" to first?.str("avatar"),
            "sex" to first?.int("sex"), "instructorName" to staffName(s, l.str("instructorId")), "courseName" to l.str("courseName"),
            "templateName" to l.str("courseName"), "storeName" to s.shop(l.str("storeId"))?.str("storeName"),
            "courseNum" to l.int("courseNum"), "peopleNum" to members.size, "privateCourseType" to l.int("privateCourseType"),
            "courseStatus" to if (state == "cancelled") 1 else 0, "startTime" to l.str("startTime"), "endTime" to l.str("endTime"),
            "updateTime" to l.str("updateTime"), "confirmCourseStatus" to if (state == "done") 1 else 0,
            "confirmCourseTime" to l.str("confirmCourseTime"),
            "remindConfirmCourse" to (state == "reserved" && started(l) && l.str("remindTime") == null),
            "surplusConfirmCount" to if (state == "reserved") 1 else 0,
            "arrivalMode" to (entry(s, members.firstOrNull()?.str("memberId"), day(l))?.int("arrivalMode") ?: 0),
            "canCancel" to (state == "reserved" && !started(l)).toString(), "giveTag" to false, "joined" to false
        )
    }

    /** The member's first entry record (instoreRecords of seed_members.json) on the day; its arrivalMode is 1-3. */
    private fun entry(s: Store, memberId: String?, day: String): JsonObject? =
        RoutesWorkMember.seeded(s).all("instoreRecords").filter { it.str("memberId") == memberId && (it.str("time") ?: "").take(10) == day }
            .minByOrNull { it.str("time") ?: "" }

    private fun cancel(c: Call, id: String?, remarks: String?): Reply {
        val l = lesson(c, id) ?: return fail(CODE_NOT_FOUND, "预约不存在")
        if (l.str("state") != "reserved") return fail(CODE_STATE, "该课程不可取消")
        // The lessons go back to each member's course.
        membersOf(l).forEach { m -> course(c.store, m.str("memberCourseId"))?.let { it.addProperty("frequency", (it.int("frequency") ?: 0) + (l.int("courseNum") ?: 1)) } }
        l.addProperty("state", "cancelled")
        l.addProperty("updateTime", Store.dateTime())
        if (remarks != null) l.addProperty("remarks", remarks)
        return ok()
    }

    private fun confirm(c: Call, id: String?): Reply {
        val l = lesson(c, id) ?: return fail(CODE_NOT_FOUND, "预约不存在")
        if (l.str("state") != "reserved") return fail(CODE_STATE, "该课程已确认或已取消")
        l.addProperty("state", "done")
        l.addProperty("confirmCourseTime", Store.dateTime())
        return ok()
    }

    private fun remind(c: Call, id: String?): Reply {
        val l = lesson(c, id) ?: return fail(CODE_NOT_FOUND, "预约不存在")
        if (l.str("state") != "reserved") return fail(CODE_STATE, "该课程无需提醒")
        l.addProperty("remindTime", Store.dateTime())
        return ok()
    }

    fun course(s: Store, memberCourseId: String?): JsonObject? = seeded(s).find("memberCourses", "memberCourseId", memberCourseId)

    /** CoachLessonCalendarOverviewBean for each day from start to end. */
    fun overview(start: String?, end: String?, has: (String) -> Boolean): List<JsonObject> {
        val from = parse(start?.take(10)) ?: return emptyList()
        val to = parse(end?.take(10)) ?: from
        val out = ArrayList<JsonObject>()
        var t = from.time
        while (t <= to.time && out.size < 62) {
            val d = Store.day(Date(t))
            out.add(obj("date" to d, "haveClass" to has(d)))
            t += 24L * 3600 * 1000
        }
        return out
    }

    private fun groups(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        val instructorId = c.param("instructorId")
        return seeded(c.store).all("groupSchedules").filter {
            it.str("clubId") == c.clubId() && (storeId == null || it.str("storeId") == storeId) &&
                (instructorId == null || it.str("instructorId") == instructorId)
        }
    }

    private fun group(c: Call, id: String?): JsonObject? = seeded(c.store).find("groupSchedules", "id", id)

    /** GroupLessonPlanListBean of a group class. */
    private fun groupRow(s: Store, g: JsonObject): JsonObject {
        val res = g.arr("reservations").objs()
        return obj(
            "id" to g.str("id"), "upperId" to g.str("id"), "templateName" to g.str("templateName"), "scheduleTime" to day(g),
            "startTime" to g.str("startTime"), "endTime" to g.str("endTime"), "courseScheduleStatus" to g.int("courseScheduleStatus"),
            "classroomName" to g.str("classroomName"), "instructorName" to staffName(s, g.str("instructorId")),
            "instructorId" to g.str("instructorId"), "minUserNum" to g.int("minUserNum"), "maxUserNum" to g.int("maxUserNum"),
            "enterUserNum" to res.size, "createTime" to g.str("createTime"), "createUser" to g.str("createUser"),
            "confirmMemberCount" to res.count { !it.str("confirmCourseTime").isNullOrEmpty() },
            "realJoinNum" to g.int("realJoinNum")
        )
    }
}
