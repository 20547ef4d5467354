package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiMainMine (repo/services/ApiMainMine.kt): the clubs an
 * account is bound to (with the entitlement bit as seeded), binding by invite code, coach profile and
 * labels, nickname/avatar, push switches.
 */
object RoutesMainMine : RouteSet {

    override fun register(r: Router) {
        r.get("club/getUserClubList") { c ->
            val a = c.account!!
            if (c.param("businessId") != null && c.param("businessId") != a.str("id")) return@get fail(403, "无权查看")
            ok(c.store.seats(a).mapNotNull { seat -> c.store.club(seat.str("clubId"))?.let { clubBind(a, seat, it) } })
        }

        r.get("login/codeBindUser") { c ->
            val a = c.account!!
            val club = c.store.find("clubs", "invitationCode", c.param("invitationCode"))
                ?: return@get fail(20014, "无效邀请码")
            val clubId = club.str("clubId")
            val seat = c.store.seats(a).firstOrNull { it.str("clubId") == clubId }
                ?: obj(
                    "clubId" to clubId, "userId" to c.store.nextId("B"), "functionType" to 2, "dataScope" to 5,
                    "isAdmin" to "false", "userType" to 0, "permissions" to emptyList<String>()
                ).also { a.arr("seats").add(it) }
            ok(RoutesCommon.userInfo(c.store, a, seat))
        }

        r.get("business/getCoachLabelList") { c ->
            ok(c.store.all("labels").filter { it.str("clubId") == c.clubId() }.map { pick(it, "labelId", "clubId", "labelName") })
        }

        r.post("business/getInstructorInfoByUserId") { c ->
            val (_, seat) = c.store.seatByUserId(c.param("userId")) ?: return@post fail(404, "用户不存在")
            ok(coachInfo(c.store, seat))
        }

        // type 0 labels (comma-joined ids), 1 self assessment, 2 honours, 3 gallery (comma-joined URLs).
        r.post("business/updInstructorById") { c ->
            val seat = c.store.seatByUserId(c.param("userId"))?.second ?: c.seat() ?: return@post fail(404, "用户不存在")
            val coach = seat.o("coach")
            val info = c.param("info") ?: ""
            when (c.intParam("type")) {
                0 -> coach.add("labels", json(info.split(",").filter { it.isNotEmpty() }))
                1 -> coach.addProperty("selfAssessment", info)
                2 -> coach.addProperty("honor", info)
                3 -> coach.addProperty("gallery", info)
                else -> return@post fail(400, "未知的修改类型")
            }
            ok()
        }

        r.post("business/updSaasUserByIconToNickName") { c ->
            val a = c.account!!
            c.param("avatar")?.let { a.addProperty("avatar", it) }
            c.param("nickName")?.let { a.addProperty("nickName", it) }
            ok()
        }

        r.post("message/getMessageByUserId") { c ->
            val a = c.store.accountById(c.param("userId")) ?: c.account!!
            ok(a.arr("pushSwitches").objs().map {
                obj("id" to it.str("id"), "businessId" to a.str("id"), "messageType" to it.int("messageType"), "status" to it.int("status"))
            })
        }

        r.post("message/updMessageStatusById") { c ->
            val a = c.store.accountById(c.param("userId")) ?: c.account!!
            val type = c.intParam("messageType") ?: return@post fail(400, "参数错误")
            val sw = a.arr("pushSwitches").objs().firstOrNull { it.int("messageType") == type }
                ?: obj("id" to c.store.nextId("M"), "messageType" to type).also { a.arr("pushSwitches").add(it) }
            sw.addProperty("status", c.intParam("status") ?: 0)
            ok()
        }
    }

    /** ClubBindChangeBean: accountId is the account's platform id (the app stores it as such). */
    private fun clubBind(a: JsonObject, seat: JsonObject, club: JsonObject): JsonObject = obj(
        "clubId" to club.str("clubId"),
        "brandName" to club.str("brandName"),
        "accountId" to a.str("id"),
        "userId" to seat.str("userId"),
        "logo" to club.str("logo"),
        "authority" to (club.int("authority") ?: 0)
    )

    /** ClubDetailCoachInfoBean of a seat. */
    private fun coachInfo(s: Store, seat: JsonObject): JsonObject {
        val coach = seat.o("coach")
        val labelIds = coach.arr("labels").strs()
        return obj(
            "levelId" to coach.str("levelId"),
            "levelName" to coach.str("levelName"),
            "selfAssessment" to coach.str("selfAssessment"),
            "honor" to coach.str("honor"),
            "gallery" to coach.str("gallery"),
            "userId" to seat.str("userId"),
            "labelList" to s.all("labels").filter { it.str("labelId") in labelIds }.map { pick(it, "labelId", "clubId", "labelName") }
        )
    }
}
