package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiCommon (repo/services/ApiCommon.kt): OAuth2 token and
 * RSA public key under auth/, user info, role check, stores, messages box, app configs, OSS signature,
 * lesson settings, short links, logout.
 */
object RoutesCommon : RouteSet {

    override fun register(r: Router) {
        r.on(Base.AUTH, "POST", "oauth/token", Guard.OPEN, ::token)
        r.on(Base.AUTH, "GET", "rsa/loadPublicKey", Guard.OPEN) { c -> ok(c.store.publicKeyBase64()) }
        r.on(Base.MOBILE, "GET", "app/conf", Guard.OPEN) { c -> ok(c.store.conf("mobileAppConf")) }
        r.on(Base.CONF, "GET", "app/gym_conf.json", Guard.OPEN) { c -> ok(c.store.conf("gymConf")) }

        r.get("login/getUserInfo") { c ->
            val (a, seat) = c.store.seatByUserId(c.param("userId"))?.takeIf { it.first === c.account }
                ?: return@get fail(404, "用户不存在")
            seat.remove("permissionsChanged")
            ok(userInfo(c.store, a, seat))
        }

        r.get("staff/getUserNewRoleInfo") { c ->
            val seat = c.seat() ?: return@get fail(404, "未绑定俱乐部")
            val changed = seat.bool("permissionsChanged")
            seat.remove("permissionsChanged")
            ok(obj("isChange" to changed, "permission" to seat.arr("permissions")))
        }

        r.get("club/getUserStore") { c ->
            val seat = c.seat() ?: return@get fail(404, "未绑定俱乐部")
            ok(c.store.storesOfSeat(seat).map { pick(it, "id", "clubId", "storeName", "storeAvatar") })
        }

        r.get("club/getAllStore") { c -> ok(c.store.storesOfClub(c.clubId()).map { mineStore(c.store, it, 0) }) }

        r.get("api/oss/signature") { c ->
            val o = c.store.conf("oss").deepCopy()
            o.addProperty("host", c.server.baseUrl(Base.OSS))
            o.addProperty("urlPrefix", c.server.baseUrl(Base.OSS).removeSuffix("/"))
            ok(o)
        }

        r.get("business/unsubscribe") { c ->
            val a = c.account!!
            if (c.param("phone") != a.str("mobile")) return@get fail(400, "手机号不匹配")
            c.store.remove("accounts", a)
            c.store.revokeTokens(a.str("id")!!)
            ok()
        }

        r.get("account/loginOut") { c ->
            c.store.accessTokens.remove(c.bearer)
            ok()
        }

        r.get("api/common/getSubscribeSetup") { c ->
            val s = c.store.club(c.clubId())?.o("settings") ?: return@get fail(404, "俱乐部不存在")
            ok(pick(s, "subscribeDay", "coachCancelAppointment", "memberCancelAppointment", "restrictionsOnclasses",
                "noApprovalRequired", "confirmGroupcourseWay"))
        }

        // saasClubSettings and saasClubConfirmSettings share this path; each reads its own fields.
        r.get("storeProduct/searchSubscribeSetup") { c ->
            val s = c.store.club(c.clubId())?.o("settings") ?: return@get fail(404, "俱乐部不存在")
            ok(listOf(s))
        }

        r.get("memberCourse/getCancelClassWxQrCode") { c ->
            val data = c.param("dataStr") ?: return@get fail(400, "参数错误")
            ok(c.server.h5Base + "qr?data=" + java.net.URLEncoder.encode(data, "UTF-8"))
        }

        r.get("api/common/generateShortLink") { c ->
            val origin = c.param("originUrl") ?: return@get fail(400, "参数错误")
            val link = c.store.find("shortLinks", "originUrl", origin)
                ?: c.store.add("shortLinks", obj("code" to c.store.nextId("s"), "originUrl" to origin))
            ok(c.server.h5Base + "s/" + link.str("code"))
        }

        // messagesBox: a GET with query and a POST with a JSON body.
        r.get("busisnessMessage/getMessageTypelist") { c -> messageBox(c) }
        r.post("busisnessMessage/getMessageTypelist") { c -> messageBox(c) }

        r.post("busisnessMessage/getMessageAll") { c ->
            val type = c.intParam("messageType")
            val list = messagesOf(c).filter { type == null || it.int("messageType") == type }
                .sortedByDescending { it.str("regdate") }
                .map { pick(it, "businessId", "messageTitle", "readStatus", "content", "regdate") }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("busisnessMessage/updMessageByReadStatus") { c ->
            val type = c.intParam("messageType")
            messagesOf(c).filter { type == null || it.int("messageType") == type }
                .forEach { it.addProperty("readStatus", "1") }
            ok()
        }
    }

    /**
     * POST oauth/token (form): grant_type password | sms_code | refresh_token | none_code. Answers the raw
     * OAuth2 JSON; refusals as the app reads them (CommonPresenterToken): 400 + error/error_description,
     * 402 login restricted, 403 departed, 406 club closed.
     */
    private fun token(c: Call): Reply {
        val s = c.store
        val grant = c.param("grant_type")
        val account: JsonObject = when (grant) {
            "password" -> {
                val a = s.accountByMobile(c.param("username"))
                val pwd = a?.str("password") ?: ""
                if (a == null || pwd.isEmpty() || s.plainPassword(c.param("password")) != pwd) {
                    return invalidGrant("手机号或密码错误")
                }
                a
            }
            "sms_code" -> {
                val phone = c.param("username")
                val a = s.accountByMobile(phone)
                val code = c.param("password")
                if (a == null || code == null || s.smsCodes["$phone#2"] != code) {
                    return invalidGrant("手机号或验证码错误")
                }
                s.smsCodes.remove("$phone#2")
                a
            }
            "refresh_token" -> {
                val id = s.refreshTokens.remove(c.param("refresh_token") ?: "")
                s.accountById(id) ?: return invalidGrant("Invalid refresh token")
            }
            // The debug "fast login" has no credential this server accepts.
            "none_code" -> return invalidGrant("调试登录未开放")
            else -> return raw(400, obj("error" to "unsupported_grant_type", "error_description" to "不支持的授权类型: ${grant ?: ""}"))
        }
        when {
            account.str("status") == "1" -> return raw(403, obj("error" to "access_denied", "error_description" to "用户已离职"))
            account.bool("loginRejected") -> return raw(402, obj("error" to "access_denied", "error_description" to "登录权限受限"))
            s.seats(account).isNotEmpty() && s.seats(account).all { s.club(it.str("clubId"))?.bool("closed") == true } ->
                return raw(406, obj("error" to "access_denied", "error_description" to "俱乐部服务已关闭"))
        }
        return raw(200, s.issueToken(account))
    }

    private fun invalidGrant(description: String) =
        raw(400, obj("error" to "invalid_grant", "error_description" to description))

    /** UserInfoBasic of an account's seat in one club. */
    fun userInfo(s: Store, a: JsonObject, seat: JsonObject): JsonObject {
        val club = s.club(seat.str("clubId")) ?: JsonObject()
        return obj(
            "id" to seat.str("userId"),
            "sex" to (a.int("sex") ?: 0),
            "mobile" to a.str("mobile"),
            "name" to a.str("name"),
            "nickName" to a.str("nickName"),
            "birthday" to a.str("birthday"),
            "avatar" to a.str("avatar"),
            "creditType" to a.str("creditType"),
            "creditNo" to a.str("creditNo"),
            "wechatNo" to a.str("wechatNo"),
            "functionType" to (seat.int("functionType") ?: 0),
            "authority" to (club.int("authority") ?: 0),
            "clubId" to seat.str("clubId"),
            "brandName" to club.str("brandName"),
            "workNo" to seat.str("workNo"),
            "status" to (a.str("status") ?: "0"),
            "isAdmin" to (seat.str("isAdmin") ?: "false"),
            "dataScope" to (seat.int("dataScope") ?: 5),
            "roleDesc" to seat.arr("permissions"),
            "storeMiniList" to s.storesOfSeat(seat).map { mineStore(s, it, seat.int("userType") ?: 0) }
        )
    }

    /** A store as MineStores (repo/dao/entity/MineStores.kt) parses it. */
    fun mineStore(s: Store, store: JsonObject, userType: Int): JsonObject = obj(
        "id" to store.str("id"),
        "clubId" to store.str("clubId"),
        "storeName" to store.str("storeName"),
        "brandName" to s.club(store.str("clubId"))?.str("brandName"),
        "storeAvatar" to store.str("storeAvatar"),
        "enableStatus" to (store.get("enableStatus")?.asBoolean ?: true),
        "runStatus" to (store.int("runStatus") ?: 1),
        "userType" to userType
    )

    /** The messages of the signed-in seat (to its busi user id, in its club). */
    private fun messagesOf(c: Call): List<JsonObject> {
        val seat = c.seat() ?: return emptyList()
        return c.store.all("messages").filter { it.str("userId") == seat.str("userId") }
    }

    /** One CSMessageCenterBean per message type: the latest message and the unread count. */
    private fun messageBox(c: Call): Reply {
        val byType = messagesOf(c).groupBy { it.int("messageType") ?: 4 }
        return ok(byType.toSortedMap().map { (type, list) ->
            val last = list.maxByOrNull { it.str("regdate") ?: "" }!!
            obj(
                "title" to last.str("messageTitle"),
                "messageType" to type,
                "regdate" to last.str("regdate"),
                "content" to last.str("content"),
                "readstatus" to if (list.all { it.str("readStatus") == "1" }) 1 else 0,
                "num" to list.count { it.str("readStatus") != "1" }
            )
        })
    }
}
