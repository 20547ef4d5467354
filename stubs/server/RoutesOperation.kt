package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiOperation (repo/services/ApiOperation.kt), served under
 * DOMAIN_API_OP (op/). The op client sends no token; it names the caller with the query accountId
 * (platform id), userId (busi id) and appId (club id). This file holds the home page settings (J04) and
 * the invoice titles of Mine (J26); the operation area adds its routes here.
 */
object RoutesOperation : RouteSet {

    /** An op route: answers 401 in the envelope when accountId names no account. */
    fun Router.op(method: String, path: String, handler: (Call, JsonObject) -> Reply) =
        on(Base.OP, method, path, Guard.OPEN) { c ->
            val a = c.opAccount() ?: return@on fail(401, "未登录")
            handler(c, a)
        }

    private val TITLE_FIELDS = arrayOf(
        "invoiceType", "invoiceTitle", "taxNumber", "openAccountBank", "bankCardNumber",
        "enterpriseTelephone", "enterpriseAddress", "mobileNumber", "eMail"
    )

    override fun register(r: Router) {
        r.op("GET", "app/HomePage/list") { c, _ ->
            ok(c.store.all("homeSettings").map { pick(it, "moduleType", "moduleName", "fullModuleImgUrl", "isShowNewIden") })
        }

        r.op("GET", "app/invoicetitle/list") { c, a ->
            ok(c.store.all("invoiceTitles").filter { it.str("accountId") == a.str("id") }.map { title(it) })
        }

        r.op("GET", "app/invoicetitle/view") { c, a ->
            val t = c.store.find("invoiceTitles", "invoiceTitleId", c.param("invoiceTitleId"))
                ?.takeIf { it.str("accountId") == a.str("id") } ?: return@op fail(404, "发票抬头不存在")
            ok(title(t))
        }

        // Inserts, or updates when the body's id names an existing title.
        r.op("POST", "app/invoicetitle/submit") { c, a ->
            if (c.param("invoiceTitle") == null) return@op fail(400, "请输入发票抬头")
            val t = c.store.find("invoiceTitles", "invoiceTitleId", c.param("id"))?.takeIf { it.str("accountId") == a.str("id") }
                ?: c.store.add("invoiceTitles", obj("invoiceTitleId" to c.store.nextId("T"), "accountId" to a.str("id")))
            TITLE_FIELDS.forEach { k -> t.add(k, c.body.get(k) ?: com.google.gson.JsonNull.INSTANCE) }
            ok()
        }

        r.op("GET", "app/invoicetitle/delete") { c, a ->
            val t = c.store.find("invoiceTitles", "invoiceTitleId", c.param("invoiceTitleId"))
                ?.takeIf { it.str("accountId") == a.str("id") } ?: return@op fail(404, "发票抬头不存在")
            c.store.remove("invoiceTitles", t)
            ok()
        }
    }

    /** OpReceiptManagerList. */
    private fun title(t: JsonObject): JsonObject = pick(t, "invoiceTitleId", *TITLE_FIELDS)
}
