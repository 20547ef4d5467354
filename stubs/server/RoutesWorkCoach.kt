package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Date

/*
 * Backend stand-in (test scope): the routes of ApiWorkCoach (repo/services/ApiWorkCoach.kt) that book a
 * lesson on a member's behalf: the members with lessons left, their courses, the course's coaches,
 * the days and times already taken, the booking of a one-to-one lesson, a new one-to-many lesson or a
 * seat in an existing one (storeProduct/validMemberCard, asked before a member is picked, is
 * RoutesWorkMember's). The lessons are the store's "privateLessons" and "memberCourses" (see RoutesCalendar).
 * A booking takes courseNum lessons from the member course; a cancel gives them back.
 */
object RoutesWorkCoach : RouteSet {

    const val CODE_BAD_REQUEST = 90001
    const val CODE_NOT_FOUND = 90040
    /** The member already has a lesson that day: the app asks before booking again. */
    const val CODE_SAME_DAY = 30013
    const val CODE_NO_LESSONS = 90043
    const val CODE_TAKEN = 90044

    override fun register(r: Router) {
        // MWInsteadSelectMemberBean: the store's members with courses of this courseType, the lessons left
        // in frequency; a staff member who is not a manager (userId) sees the members of their courses.
        r.post("member/searchCourseMember") { c ->
            val type = c.intParam("courseType") ?: 2
            val userId = c.param("userId")
            val key = c.param("searchStr")
            val courses = courses(c).filter { it.int("courseType") == type && (userId == null || it.str("coachMemberId") == userId) }
            val list = courses.groupBy { it.str("memberId") }.mapNotNull { (memberId, cs) ->
                val m = RoutesCalendar.member(c.store, memberId) ?: return@mapNotNull null
                if (key != null && !(m.str("name") ?: "").contains(key) && !(m.str("mobile") ?: "").contains(key)) return@mapNotNull null
                obj("id" to memberId, "memberId" to memberId, "storeId" to m.str("storeId"), "clubId" to m.str("clubId"),
                    "name" to m.str("name"), "sex" to m.int("sex"), "mobile" to m.str("mobile"), "phone" to m.str("mobile"),
                    "birthday" to m.str("birthday"), "avatar" to m.str("avatar"), "memberAvatar" to m.str("avatar"),
                    "frequency" to cs.sumOf { it.int("frequency") ?: 0 }.toString(), "classNum" to cs.size.toString(),
                    "userSex" to (m.int("sex") ?: 0))
            }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // MWDialogBtmClassListBean: the member's courses of this type, with the coach who sold them.
        r.get("storeProduct/memberCourse/list") { c ->
            val type = c.intParam("courseType") ?: 2
            ok(courses(c).filter { it.str("memberId") == c.param("memberId") && it.int("courseType") == type }.map { mc ->
                pick(mc, "memberCourseId", "memberId", "courseId", "courseName", "frequencySum", "frequency", "duration",
                    "activationTime", "endTime", "privateCourseType", "coachMemberId").also {
                    it.addProperty("coachMember", RoutesCalendar.staffName(c.store, mc.str("coachMemberId")))
                    it.addProperty("state", 1)
                    it.addProperty("freezeFrequency", 0)
                    it.addProperty("giveNum", 0)
                }
            })
        }

        // MWDialogBtmCoachListBean: the coaches (functionType bit 2 私教 or 32 泳教, CSFuncType) of the course's store.
        r.get("storeProduct/instructor/list") { c ->
            val mc = RoutesCalendar.course(c.store, c.param("memberCourseId")) ?: return@get fail(CODE_NOT_FOUND, "课程不存在")
            val storeId = c.param("storeId") ?: mc.str("storeId")
            ok(c.store.all("accounts").flatMap { a -> c.store.seats(a).map { a to it } }
                .filter { (_, seat) -> seat.str("clubId") == mc.str("clubId") && ((seat.int("functionType") ?: 0) and (2 or 32)) != 0 }
                .filter { (_, seat) -> c.store.storesOfSeat(seat).any { it.str("id") == storeId } }
                .map { (a, seat) ->
                    obj("id" to seat.str("userId"), "sex" to a.int("sex"), "name" to a.str("name"), "nickName" to a.str("nickName"),
                        "avatar" to a.str("avatar"), "functionType" to seat.int("functionType"), "status" to true)
                })
        }

        // IRLSUnavailableDate: the days outside the course's term, in milliseconds.
        r.get("storeProduct/usedDays") { c ->
            val mc = RoutesCalendar.course(c.store, c.param("memberCourseId")) ?: return@get fail(CODE_NOT_FOUND, "课程不存在")
            val out = ArrayList<JsonObject>()
            val dayMs = 24L * 3600 * 1000
            RoutesCalendar.parse(mc.str("activationTime"))?.let { out.add(obj("minTime" to 0L, "maxTime" to it.time - dayMs)) }
            RoutesCalendar.parse(mc.str("endTime"))?.let { out.add(obj("minTime" to it.time + dayMs, "maxTime" to it.time + 3650L * dayMs)) }
            ok(out)
        }

        // IRLSUnavailableTime: the periods ("HH:mm") of that day when the coach or the member already has a lesson.
        r.get("storeProduct/unUsedTime") { c ->
            val day = c.param("localDate")?.take(10) ?: return@get fail(CODE_BAD_REQUEST, "请选择日期")
            ok(busy(c.store, c.param("instructorId"), c.param("memberId"), day).map {
                obj("minTime" to (it.str("startTime") ?: "").drop(11).take(5), "maxTime" to (it.str("endTime") ?: "").drop(11).take(5))
            })
        }

        // Asked before a one-to-one booking: a lesson of the member on the same day needs the user's consent.
        r.post("storeProduct/checkGcourse4Queue") { c ->
            val b = c.body
            checked(c, b)?.let { return@post it }
            val day = (b.str("startTime") ?: "").take(10)
            if (busy(c.store, null, b.str("memberId"), day).isNotEmpty()) fail(CODE_SAME_DAY, "该会员当天已有预约课程，是否继续预约？")
            else ok()
        }

        r.post("storeProduct/privateCourse/create") { c -> book(c, 1) }
        r.post("storeProduct/manyPeople/create") { c -> book(c, 2) }

        // CoachCalendarListBean: the one-to-many lessons of the course and coach on the day; joined marks
        // those the member is already in.
        r.post("storeProduct/getManyPeopleCourseList") { c ->
            val joinId = c.param("joinMemberId")
            val list = multi(c).filter { RoutesCalendar.day(it) >= (c.param("startTime")?.take(10) ?: "") &&
                RoutesCalendar.day(it) <= (c.param("endTime")?.take(10) ?: "9999") }
            page(list.sortedBy { it.str("startTime") }.map { l ->
                RoutesCalendar.row(c.store, l).also { row ->
                    row.addProperty("joined", RoutesCalendar.membersOf(l).any { it.str("memberId") == joinId })
                }
            }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("storeProduct/manyPeople/getManyCourseSchedule") { c ->
            val list = multi(c)
            ok(RoutesCalendar.overview(c.param("startTime"), c.param("endTime")) { d -> list.any { RoutesCalendar.day(it) == d } })
        }

        r.post("storeProduct/manyPeople/addMember") { c ->
            val b = c.body
            val l = RoutesCalendar.lesson(c, b.str("manyPeopleCourseId")) ?: return@post fail(CODE_NOT_FOUND, "课程不存在")
            if (l.str("state") != "reserved") return@post fail(CODE_TAKEN, "该课程已结束或已取消")
            val memberId = b.str("memberId") ?: return@post fail(CODE_BAD_REQUEST, "请选择会员")
            if (RoutesCalendar.membersOf(l).any { it.str("memberId") == memberId }) return@post fail(CODE_TAKEN, "该会员已在课程中")
            val mc = RoutesCalendar.course(c.store, b.str("memberCourseId")) ?: return@post fail(CODE_NOT_FOUND, "课程不存在")
            val num = l.int("courseNum") ?: 1
            if ((mc.int("frequency") ?: 0) < num) return@post fail(CODE_NO_LESSONS, "剩余课时不足")
            mc.addProperty("frequency", (mc.int("frequency") ?: 0) - num)
            l.arr("members").add(obj("memberId" to memberId, "memberCourseId" to mc.str("memberCourseId"), "createTime" to Store.dateTime()))
            ok()
        }
    }

    private fun courses(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        return RoutesCalendar.seeded(c.store).all("memberCourses")
            .filter { it.str("clubId") == (c.clubId() ?: it.str("clubId")) && (storeId == null || it.str("storeId") == storeId) }
    }

    /** The reserved lessons of the day that hold the coach or the member. */
    private fun busy(s: Store, instructorId: String?, memberId: String?, day: String): List<JsonObject> =
        RoutesCalendar.seeded(s).all("privateLessons").filter { l ->
            l.str("state") == "reserved" && RoutesCalendar.day(l) == day &&
                ((instructorId != null && l.str("instructorId") == instructorId) ||
                    (memberId != null && RoutesCalendar.membersOf(l).any { it.str("memberId") == memberId }))
        }

    /** The one-to-many lessons still open for the request's course and coach. */
    private fun multi(c: Call): List<JsonObject> {
        val courseId = c.param("courseId")
        val instructorId = c.param("instructorId")
        return RoutesCalendar.seeded(c.store).all("privateLessons").filter {
            it.int("privateCourseType") == 2 && it.str("state") == "reserved" && it.str("clubId") == (c.clubId() ?: it.str("clubId")) &&
                (courseId == null || it.str("courseId") == courseId) && (instructorId == null || it.str("instructorId") == instructorId)
        }
    }

    /** The fields every booking needs, and enough lessons left on the course; null when all is well. */
    private fun checked(c: Call, b: JsonObject): Reply? {
        if (b.str("memberId") == null) return fail(CODE_BAD_REQUEST, "请选择会员")
        val mc = RoutesCalendar.course(c.store, b.str("memberCourseId")) ?: return fail(CODE_BAD_REQUEST, "请选择课程")
        if (b.str("instructorId") == null) return fail(CODE_BAD_REQUEST, "请选择上课教练")
        if (RoutesCalendar.parse(b.str("startTime")) == null) return fail(CODE_BAD_REQUEST, "请选择上课时间")
        if ((mc.int("frequency") ?: 0) < (b.int("courseNum") ?: 1)) return fail(CODE_NO_LESSONS, "剩余课时不足")
        return null
    }

    /** Books a lesson of this privateCourseType (1 one-to-one, 2 a new one-to-many lesson). */
    private fun book(c: Call, privateCourseType: Int): Reply {
        val b = c.body
        checked(c, b)?.let { return it }
        val mc = RoutesCalendar.course(c.store, b.str("memberCourseId"))!!
        val num = b.int("courseNum") ?: 1
        val start = RoutesCalendar.parse(b.str("startTime"))!!
        val end = Date(start.time + (mc.int("duration") ?: 60) * num * 60_000L)
        if (busy(c.store, b.str("instructorId"), null, Store.day(start)).any { l ->
                val ls = RoutesCalendar.parse(l.str("startTime"))?.time ?: 0
                val le = RoutesCalendar.parse(l.str("endTime"))?.time ?: 0
                ls < end.time && start.time < le
            }) return fail(CODE_TAKEN, "该时段教练已有课程")
        mc.addProperty("frequency", (mc.int("frequency") ?: 0) - num)
        val l = obj(
            "id" to c.store.nextId("PL"), "clubId" to mc.str("clubId"), "storeId" to (b.str("storeId") ?: mc.str("storeId")),
            "courseType" to (b.int("courseType") ?: mc.int("courseType")), "privateCourseType" to privateCourseType,
            "courseId" to mc.str("courseId"), "courseName" to mc.str("courseName"), "instructorId" to b.str("instructorId"),
            "courseNum" to num, "startTime" to Store.dateTime(start), "endTime" to Store.dateTime(end), "state" to "reserved",
            "createTime" to Store.dateTime()
        )
        val who = obj("memberId" to b.str("memberId"), "memberCourseId" to mc.str("memberCourseId"), "createTime" to Store.dateTime())
        if (privateCourseType == 2) l.add("members", JsonArray().also { it.add(who) })
        else { l.addProperty("memberId", b.str("memberId")); l.addProperty("memberCourseId", mc.str("memberCourseId")) }
        RoutesCalendar.seeded(c.store).add("privateLessons", l)
        return ok()
    }
}
