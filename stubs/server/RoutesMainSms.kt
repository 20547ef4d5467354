package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiMainSms (repo/services/ApiMainSms.kt), group SMS.
 * Messages ("smsMessages" of seed_busi.json): state "0" draft, "1" waiting for approval, "2" sent,
 * "3" withdrawn, "4" rejected; memberIds comma-separated. Each store's paid balance ("smsAccounts",
 * frequency = messages left) starts at 0: only a purchase, or a test's own call of [grant], adds to it.
 * Sending always goes through the store's SMS approvers (approval type 4); the approval deducts
 * members x messageCount from the balance and fails while the balance is short.
 * Also registers the orders and approvals routes of this area (RoutesBusi.kt).
 */
object RoutesMainSms : RouteSet {

    const val CODE_SMS_SHORT = 90060

    override fun register(r: Router) {
        Busi.register(r)

        // MineWorkGroupSmsBean list; messageType "1" the store's messages, "0" mine; state "" all.
        r.post("message/getMessageList") { c ->
            val me = c.param("userId")
            val storeId = c.param("storeId")
            val state = c.param("state")
            val word = c.param("serachContent")
            val list = messages(c.store)
                .filter { it.str("storeId") == storeId }
                .filter { c.param("messageType") == "1" || it.str("userId") == me }
                .filter { state == null || it.str("state") == state }
                .filter { word == null || it.str("content")?.contains(word) == true }
                .sortedByDescending { it.str("createTime") }
                .map { bean(c.store, it) }
            page(list, c.intParam("page"), c.intParam("size"))
        }

        r.get("message/getMessageDetail") { c ->
            val m = message(c.store, c.param("messageId")) ?: return@get fail(Busi.CODE_NOT_FOUND, "短信不存在")
            ok(bean(c.store, m))
        }

        // MainGroupSmsAddressee: state 1 delivered, 0 not (yet) sent.
        r.post("message/getMessageMemberList") { c ->
            val m = message(c.store, c.param("messageId")) ?: return@post fail(Busi.CODE_NOT_FOUND, "短信不存在")
            val sent = if (m.str("state") == "2") 1 else 0
            val state = c.intParam("state")
            ok(members(c.store, m).filter { state == null || state == sent }.map {
                obj(
                    "name" to it.str("name"), "memberId" to it.str("memberId"), "storeMemberId" to it.str("memberId"),
                    "mobile" to it.str("mobile"), "nickName" to it.str("nickName"), "avatar" to it.str("avatar"),
                    "type" to it.str("type"), "sex" to it.str("sex"), "state" to sent, "failResult" to ""
                )
            })
        }

        // Only a message that is not waiting for approval or sent can be deleted.
        r.get("message/deleteMessage") { c ->
            val m = message(c.store, c.param("messageId")) ?: return@get fail(Busi.CODE_NOT_FOUND, "短信不存在")
            if (m.str("state") == "1" || m.str("state") == "2") return@get fail(Busi.CODE_FORBIDDEN, "审批中或已发送的短信不能删除")
            c.store.remove("smsMessages", m)
            ok(obj("memberId" to m.str("memberIds")))
        }

        r.post("message/getMessageCount") { c ->
            ok(account(c.store, c.param("storeId"), c.clubId()))
        }

        r.post("message/getMessageInfo") { c ->
            val clubId = c.clubId()
            val stores = c.store.storesOfClub(clubId).map { it.str("id") }
            val left = seeded(c.store).all("smsAccounts").filter { it.str("storeId") in stores }.sumOf { it.int("frequency") ?: 0 }
            ok(obj("id" to clubId, "clubId" to clubId, "frequency" to left.toString(), "sign" to c.store.club(clubId)?.str("brandName")))
        }

        // SmsMemsEntity: the store's members the sender may write to (type filter by state).
        r.post("message/getChooseMemberList") { c ->
            val storeId = c.param("storeId")
            val state = c.param("state")
            val word = c.param("serachContent")
            ok(RoutesWorkMember.seeded(c.store).all("members")
                .filter { it.str("clubId") == c.clubId() && it.str("storeId") == storeId }
                .filter { state == null || it.str("type") == state }
                .filter { word == null || it.str("name")?.contains(word) == true || it.str("mobile")?.contains(word) == true }
                .map {
                    obj(
                        "memberId" to it.str("memberId"), "name" to it.str("name"), "mobile" to it.str("mobile"),
                        "sex" to it.str("sex"), "avatar" to it.str("avatar"), "type" to it.str("type")
                    )
                })
        }

        // MainGroupSmsBean: userIds = member ids, incIds = the message id (empty for a new draft).
        r.post("message/saveDraftMessage") { c ->
            val b = c.body
            val text = b.str("message")
            if (text.isNullOrBlank()) return@post fail(Busi.CODE_BAD_REQUEST, "请输入短信内容")
            val m = save(c, b.str("incIds"), b.str("userId"), b.str("incId"), b.str("userIds"), text, "0")
                ?: return@post fail(Busi.CODE_FORBIDDEN, "审批中或已发送的短信不能修改")
            ok(obj("id" to m.str("messageId"), "message" to text, "userIds" to m.str("memberIds"), "incId" to m.str("storeId")))
        }

        // The store's SMS approvers (ReqExApproveSettingsData, approvalType 2) as MineWorkGroupSmsBean.
        r.post("configure/getUserPendHandleListNew") { c ->
            val storeId = c.param("storeId")
            val users = Busi.approversOf(c.store, storeId, 2, 0)
            ok(if (users.isEmpty()) emptyList() else listOf(obj("storeId" to storeId, "approvalUserList" to users)))
        }

        // MineWorkGroupSmsList: id = message id or "", userId = member ids, userIdIap = the sender.
        r.post("message/sendApproval") { c ->
            val b = c.body
            val text = b.str("message")
            if (text.isNullOrBlank()) return@post fail(Busi.CODE_BAD_REQUEST, "请输入短信内容")
            if (b.str("userId").isNullOrBlank()) return@post fail(Busi.CODE_BAD_REQUEST, "请选择收件人")
            val storeId = b.str("incId")
            val approvers = Busi.approversOf(c.store, storeId, 2, 0)
            if (approvers.isEmpty()) return@post fail(Busi.CODE_FORBIDDEN, "门店未设置短信审批人")
            val m = save(c, b.str("id"), b.str("userIdIap"), storeId, b.str("userId"), text, "1")
                ?: return@post fail(Busi.CODE_FORBIDDEN, "审批中或已发送的短信不能修改")
            m.addProperty("messageCount", b.str("messageCount") ?: "1")
            val sender = c.store.seatByUserId(m.str("userId"))?.first
            c.store.add("approvals", obj(
                "handleId" to c.store.nextId("H"), "clubId" to m.str("clubId"), "storeId" to storeId, "approvalType" to 4,
                "status" to 0, "approverUserId" to approvers.first().str("userId"), "applyUserId" to m.str("userId"),
                "applyUserName" to sender?.str("name"), "title" to "群发短信审批", "messageId" to m.str("messageId"),
                "content" to "${sender?.str("name") ?: ""}申请向${members(c.store, m).size}位会员群发短信：$text",
                "createTime" to Store.dateTime()
            ))
            ok(bean(c.store, m))
        }
    }

    /** Test-only: adds [count] messages to a store's balance (as a paid package would). */
    fun grant(s: Store, storeId: String, count: Int) {
        val a = accountRow(s, storeId)
        a.addProperty("frequency", (a.int("frequency") ?: 0) + count)
    }

    /** An approved SMS approval: deducts the cost and sends; a reply when the balance is short. */
    fun send(s: Store, approval: JsonObject): Reply? {
        val m = message(s, approval.str("messageId")) ?: return fail(Busi.CODE_NOT_FOUND, "短信不存在")
        val n = members(s, m).size
        val cost = n * (m.str("messageCount")?.toIntOrNull() ?: 1)
        val a = accountRow(s, m.str("storeId"))
        val left = a.int("frequency") ?: 0
        if (cost > left) return fail(CODE_SMS_SHORT, "门店短信剩余${left}条，本次发送需要${cost}条，请充值后再审批")
        a.addProperty("frequency", left - cost)
        m.addProperty("state", "2")
        m.addProperty("sendTime", Store.dateTime())
        m.addProperty("successPhone", n)
        m.addProperty("failPhone", 0)
        return null
    }

    /** A rejected ("4") or withdrawn ("3") SMS approval. */
    fun unsent(s: Store, approval: JsonObject, state: String, reason: String?) {
        message(s, approval.str("messageId"))?.let {
            it.addProperty("state", state)
            it.addProperty("reason", reason ?: "")
        }
    }

    private fun seeded(s: Store): Store = Busi.seeded(s)

    private fun messages(s: Store): List<JsonObject> = seeded(s).all("smsMessages")

    private fun message(s: Store, id: String?): JsonObject? = seeded(s).find("smsMessages", "messageId", id)

    private fun members(s: Store, m: JsonObject): List<JsonObject> {
        val ids = (m.str("memberIds") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return RoutesWorkMember.seeded(s).all("members").filter { it.str("memberId") in ids }
    }

    private fun accountRow(s: Store, storeId: String?): JsonObject =
        seeded(s).all("smsAccounts").firstOrNull { it.str("storeId") == storeId }
            ?: obj("storeId" to storeId, "clubId" to s.shop(storeId)?.str("clubId"), "frequency" to 0, "freezeFrequency" to 0)
                .also { s.add("smsAccounts", it) }

    private fun account(s: Store, storeId: String?, clubId: String?): JsonObject {
        val a = accountRow(s, storeId)
        return obj(
            "id" to storeId, "frequency" to (a.int("frequency") ?: 0).toString(),
            "freezeFrequency" to (a.int("freezeFrequency") ?: 0).toString(),
            "sign" to s.club(clubId ?: a.str("clubId"))?.str("brandName"), "clubId" to a.str("clubId"), "incId" to storeId
        )
    }

    /** Creates or updates a draft; null when the message may no longer change. */
    private fun save(c: Call, id: String?, userId: String?, storeId: String?, memberIds: String?, text: String, state: String): JsonObject? {
        val old = id?.takeIf { it.isNotEmpty() }?.let { message(c.store, it) }
        if (old != null && (old.str("state") == "1" || old.str("state") == "2")) return null
        val m = old ?: obj(
            "messageId" to c.store.nextId("SMS"), "clubId" to (c.store.shop(storeId)?.str("clubId") ?: c.clubId()),
            "storeId" to storeId, "userId" to userId, "createTime" to Store.dateTime()
        ).also { seeded(c.store).add("smsMessages", it) }
        m.addProperty("content", text)
        m.addProperty("memberIds", memberIds ?: "")
        m.addProperty("state", state)
        return m
    }

    /** A message as MineWorkGroupSmsBean. */
    private fun bean(s: Store, m: JsonObject): JsonObject {
        val n = members(s, m)
        val sender = s.seatByUserId(m.str("userId"))?.first
        val approval = s.all("approvals").lastOrNull { it.str("messageId") == m.str("messageId") }
        return obj(
            "messageId" to m.str("messageId"), "clubId" to m.str("clubId"), "storeId" to m.str("storeId"),
            "content" to m.str("content"), "state" to m.str("state"), "userId" to m.str("userId"),
            "userName" to (sender?.str("name") ?: ""), "memberIds" to m.str("memberIds"), "count" to n.size,
            "memberCount" to n.size.toString(), "memberName" to n.joinToString(",") { it.str("name") ?: "" },
            "name" to n.firstOrNull()?.str("name"), "createTime" to m.str("createTime"), "sendTime" to (m.str("sendTime") ?: ""),
            "reason" to (m.str("reason") ?: ""), "messageCount" to (m.str("messageCount") ?: ""),
            "configureId" to (approval?.str("handleId") ?: ""), "successPhone" to (m.int("successPhone") ?: 0),
            "failPhone" to (m.int("failPhone") ?: 0),
            "approvalUserList" to Busi.approversOf(s, m.str("storeId"), 2, 0)
        )
    }
}
