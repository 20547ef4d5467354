package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/*
 * Backend stand-in (test scope): the routes of ApiMarketingTools (repo/services/ApiMarketingTools.kt), the
 * store marketing tools. Collections (seeded from stubs/server/seed_marketing.json on first use):
 *  - "storeAds" (StoreAdDetailBean fields + state 0 online, 1 paused, 2 past its end date, playTimes),
 *    "adSettings" (StoreAdSettingsWrapperBean, one for every store);
 *  - "smsTemplates" (StoreSmsTemplateOvListBean fields, state 0 enabled, 1 disabled);
 *  - "storeActivities" (StoreActivityDetailBean fields, enable 1 running, 0 finished) and their sign-ups
 *    "activityEnrolls" (activityId + StoreActEnterDataList fields);
 *  - "cardKings" (StoreCardKingOverviewBean fields, state 1 online, 0 offline; one online card per store) and
 *    their sign-ups "cardKingReceives" (storeId, cardId + StoreCardKingDataListBean fields);
 *  - "exportTasks": an export writes the rows it covers as a CSV file to the upload host (oss/exports/...),
 *    and the task lists it as done (status 2) with that file's address.
 */
object RoutesMarketingTools : RouteSet {

    const val CODE_BAD_REQUEST = 90001
    const val CODE_NOT_FOUND = 90040
    const val CODE_CONFLICT = 90009

    override fun register(r: Router) {
        registerActivities(r)
        registerAds(r)
        registerCardKing(r)
        registerSmsTemplates(r)
    }

    // region store activities
    private val ACTIVITY_FIELDS = arrayOf(
        "name", "activityStartTime", "activityEndTime", "activityInfo", "codeImg", "coverImg", "detailType",
        "enrollStartTime", "enrollEndTime", "enrollNumber", "mainTitle", "personalImg", "storeId", "storeName",
        "subTitle", "type", "hrefUrl"
    )

    private fun registerActivities(r: Router) {
        r.post("activity/create") { c ->
            val b = c.body
            if (b.str("name").isNullOrEmpty() || b.str("activityStartTime").isNullOrEmpty() || b.str("activityEndTime").isNullOrEmpty()) {
                return@post fail(CODE_BAD_REQUEST, "活动名称和活动时间不能为空")
            }
            val a = pick(b, *ACTIVITY_FIELDS)
            a.addProperty("id", c.store.nextId("A"))
            a.addProperty("enable", 1)
            a.addProperty("createTime", Store.dateTime())
            a.addProperty("createUserId", c.seat()?.str("userId"))
            a.addProperty("createUserName", c.seat()?.str("name") ?: c.account?.str("name"))
            if (a.str("storeName") == null) a.addProperty("storeName", c.store.shop(a.str("storeId"))?.str("storeName"))
            seeded(c.store).add("storeActivities", a)
            ok()
        }

        r.post("activity/update") { c ->
            val a = activity(c, c.body.str("id")) ?: return@post fail(CODE_NOT_FOUND, "活动不存在")
            if (a.int("enable") != 1) return@post fail(CODE_BAD_REQUEST, "活动已结束")
            val changes = pick(c.body, *ACTIVITY_FIELDS)
            changes.entrySet().forEach { (k, v) -> a.add(k, v) }
            a.addProperty("updateTime", Store.dateTime())
            ok()
        }

        r.get("activity/stop") { c ->
            val a = activity(c, c.param("id")) ?: return@get fail(CODE_NOT_FOUND, "活动不存在")
            a.addProperty("enable", 0)
            a.addProperty("updateTime", Store.dateTime())
            ok()
        }

        r.get("activity/getActivityDetail") { c ->
            val a = activity(c, c.param("id")) ?: return@get fail(CODE_NOT_FOUND, "活动不存在")
            ok(activityBean(c, a))
        }

        r.get("activity/getOngoingActivity") { c -> activityList(c, finished = false) }

        r.get("activity/getStopActivity") { c -> activityList(c, finished = true) }

        r.get("activity/enroll/list") { c ->
            val a = activity(c, c.param("id")) ?: return@get fail(CODE_NOT_FOUND, "活动不存在")
            page(enrolls(c, a).map { it.deepCopy() }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.get("activity/exportExcelEnrollList") { c ->
            val a = activity(c, c.param("id")) ?: return@get fail(CODE_NOT_FOUND, "活动不存在")
            val rows = enrolls(c, a).map { listOf(it.str("enrollTime"), it.str("nickName"), it.str("userName"), it.str("mobile"), it.str("advisorName")) }
            val conditions = "${c.param("startTime") ?: ""}至${c.param("endTime") ?: ""}"
            export(c, "activity", a.str("id"), a.str("storeId"), "活动报名数据", conditions,
                listOf("报名时间", "昵称", "姓名", "手机号", "顾问"), rows)
            ok()
        }

        r.get("activity/getExportTaskList") { c ->
            val id = c.param("id")
            val tasks = seeded(c.store).all("exportTasks")
                .filter { it.str("kind") == "activity" && it.str("targetId") == id }
                .sortedByDescending { it.str("time") }
                .map { t ->
                    obj(
                        "startTime" to t.str("time"), "endTime" to t.str("time"), "status" to t.int("status"),
                        "totalNum" to t.int("totalNum"), "successNum" to t.int("totalNum"), "failNum" to 0,
                        "sourceUrl" to t.str("sourceUrl"), "errorUrl" to null, "searchConditions" to t.str("searchConditions")
                    )
                }
            page(tasks, c.intParam("pageNum"), c.intParam("pageSize"))
        }
    }

    private fun activity(c: Call, id: String?): JsonObject? = seeded(c.store).find("storeActivities", "id", id)

    /** Running: enable 1 and the end time not passed; finished: the rest. type -1 (or none) lists both types. */
    private fun activityList(c: Call, finished: Boolean): Reply {
        val storeId = c.param("storeId")
        val type = c.intParam("type")?.takeIf { it >= 0 }
        val now = Store.dateTime().substring(0, 16)
        val list = seeded(c.store).all("storeActivities")
            .filter { it.str("storeId") == storeId }
            .filter { type == null || it.int("type") == type }
            .filter { a ->
                val over = a.int("enable") != 1 || (a.str("activityEndTime") ?: "") < now
                over == finished
            }
            .sortedByDescending { it.str("createTime") }
            .map { a ->
                pick(
                    a, "id", "activityStartTime", "activityEndTime", "createUserName", "enrollEndTime", "enrollNumber",
                    "enrollStartTime", "hrefUrl", "name", "storeId", "storeName", "type", "coverImg"
                ).also { it.addProperty("alreadyEnrollNumber", enrollsOf(c, a).size) }
            }
        return page(list, c.intParam("pageNum"), c.intParam("pageSize"))
    }

    private fun activityBean(c: Call, a: JsonObject): JsonObject =
        a.deepCopy().also { it.addProperty("alreadyEnrollNumber", enrollsOf(c, a).size) }

    private fun enrollsOf(c: Call, a: JsonObject): List<JsonObject> =
        seeded(c.store).all("activityEnrolls").filter { it.str("activityId") == a.str("id") }

    /** The sign-ups of an activity whose day lies in [startTime, endTime] (yyyy-MM-dd, either may be absent). */
    private fun enrolls(c: Call, a: JsonObject): List<JsonObject> {
        val from = c.param("startTime")
        val to = c.param("endTime")
        return enrollsOf(c, a)
            .filter { e ->
                val day = (e.str("enrollTime") ?: "").take(10)
                (from == null || day >= from) && (to == null || day <= to)
            }
            .sortedByDescending { it.str("enrollTime") }
    }
    // endregion

    // region store ads
    private val AD_FIELDS = arrayOf(
        "clubId", "storeId", "adName", "adLocationId", "startTime", "endTime", "materialType", "duration", "priority",
        "picture", "video", "coverPicture", "material_list"
    )

    private fun registerAds(r: Router) {
        r.get("advertising/storeAdConfig") { c ->
            if (c.store.shop(c.param("storeId")) == null) return@get fail(CODE_NOT_FOUND, "门店不存在")
            ok(seeded(c.store).conf("adSettings"))
        }

        // Creates the ad, or changes it when the body carries the id of an existing one. A custom SMS
        // template (templateId "" with stDto) is created with it; "-1" means no template.
        r.post("advertising/createAdvertising") { c ->
            val b = c.body
            if (b.str("adName").isNullOrEmpty() || b.str("adLocationId").isNullOrEmpty() ||
                b.str("startTime").isNullOrEmpty() || b.str("endTime").isNullOrEmpty()
            ) {
                return@post fail(CODE_BAD_REQUEST, "推广内容名称、位置和投放时间不能为空")
            }
            if (b.str("startTime")!! > b.str("endTime")!!) return@post fail(CODE_BAD_REQUEST, "投放结束日期早于开始日期")
            val existing = b.str("id")?.let { ad(c, it) }
            if (b.str("id") != null && existing == null) return@post fail(CODE_NOT_FOUND, "推广内容不存在")
            val ad = existing ?: seeded(c.store).add("storeAds", obj(
                "id" to c.store.nextId("AD"), "state" to 0, "playTimes" to 0, "createTime" to Store.dateTime()
            ))
            pick(b, *AD_FIELDS).entrySet().forEach { (k, v) -> ad.add(k, v) }
            var templateId = b.str("templateId")
            val dto = if (b.has("stDto") && b.get("stDto").isJsonObject) b.getAsJsonObject("stDto") else null
            if (templateId == "" && dto != null) {
                templateId = createTemplate(c, dto, b.str("clubId"), b.str("storeId")).str("id")
            }
            ad.addProperty("templateId", templateId?.takeIf { it != "-1" })
            // Editing a paused or expired ad puts it back online.
            ad.addProperty("state", 0)
            ok()
        }

        r.get("advertising/upLineAdvertising") { c ->
            val ad = ad(c, c.param("adId")) ?: return@get fail(CODE_NOT_FOUND, "推广内容不存在")
            if (expired(ad)) return@get fail(CODE_BAD_REQUEST, "推广内容已过上线日期")
            ad.addProperty("state", 0)
            ok()
        }

        r.get("advertising/stopAdvertising") { c ->
            val ad = ad(c, c.param("adId")) ?: return@get fail(CODE_NOT_FOUND, "推广内容不存在")
            ad.addProperty("state", 1)
            ok()
        }

        r.get("advertising/getDetailById") { c ->
            val ad = ad(c, c.param("adId")) ?: return@get fail(CODE_NOT_FOUND, "推广内容不存在")
            val d = pick(ad, "id", *AD_FIELDS, "templateId")
            val t = seeded(c.store).find("smsTemplates", "id", ad.str("templateId"))
            d.add("stDto", t?.let { pick(it, "templateName", "imgUrl", "smsTemplateName", "smsTemplateContent", "clubId", "storeId") })
            ok(d)
        }

        r.get("advertising/getAdvertisingList") { c ->
            val storeId = c.param("storeId")
            val list = seeded(c.store).all("storeAds")
                .filter { it.str("storeId") == storeId }
                .sortedByDescending { it.str("createTime") }
                .map { ad ->
                    pick(ad, "id", "adName", "adLocationId", "playTimes", "startTime", "endTime", "materialType", "picture", "coverPicture")
                        .also { it.addProperty("state", if (expired(ad)) 2 else ad.int("state") ?: 0) }
                }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }
    }

    private fun ad(c: Call, id: String?): JsonObject? = seeded(c.store).find("storeAds", "id", id)

    private fun expired(ad: JsonObject): Boolean = (ad.str("endTime") ?: "9999") < Store.day()
    // endregion

    // region card king (free experience cards)
    private fun registerCardKing(r: Router) {
        // The store's online card with the store's history totals; without an online card only the totals.
        r.get("PlanBCardController/receiveInfoTotal") { c ->
            val storeId = c.param("storeId")
            val cards = seeded(c.store).all("cardKings").filter { it.str("storeId") == storeId }
            val receives = seeded(c.store).all("cardKingReceives").filter { it.str("storeId") == storeId }
            val online = cards.firstOrNull { it.int("state") == 1 }
            val o = online?.let { cardBean(it) } ?: obj("experienceCardId" to "", "storeId" to storeId,
                "storeName" to c.store.shop(storeId)?.str("storeName"), "state" to 0)
            o.addProperty("shareTimes", cards.sumOf { it.int("shareTimes") ?: 0 })
            o.addProperty("receiveTimes", receives.size)
            ok(o)
        }

        r.get("PlanBCardController/downOnlinePlanBCard") { c ->
            val card = seeded(c.store).find("cardKings", "experienceCardId", c.param("cardId"))
                ?: return@get fail(CODE_NOT_FOUND, "霸王卡不存在")
            card.addProperty("state", 0)
            ok()
        }

        r.post("PlanBCardController/createPlanBCard") { c ->
            val b = c.body
            val storeId = b.str("storeId")
            if (c.store.shop(storeId) == null) return@post fail(CODE_NOT_FOUND, "门店不存在")
            if (b.str("cardName").isNullOrEmpty() || (b.int("day") ?: 0) <= 0) return@post fail(CODE_BAD_REQUEST, "请填写名称和有效天数")
            val restricted = b.int("restricted") == 1
            if (restricted && (b.str("startTime").isNullOrEmpty() || b.str("endTime").isNullOrEmpty())) {
                return@post fail(CODE_BAD_REQUEST, "请选择时间")
            }
            if (seeded(c.store).all("cardKings").any { it.str("storeId") == storeId && it.int("state") == 1 }) {
                return@post fail(CODE_CONFLICT, "门店已有上线中的霸王卡")
            }
            c.store.add("cardKings", obj(
                "experienceCardId" to c.store.nextId("K"), "cardName" to b.str("cardName"), "time" to Store.dateTime(),
                "day" to b.int("day").toString(), "state" to 1, "operatorId" to c.seat()?.str("userId"),
                "operatorName" to (c.seat()?.str("name") ?: c.account?.str("name")), "storeId" to storeId,
                "storeName" to c.store.shop(storeId)?.str("storeName"), "rack" to b.str("rack"), "restricted" to restricted,
                "startTime" to if (restricted) b.str("startTime") else null, "endTime" to if (restricted) b.str("endTime") else null,
                "shareTimes" to 0
            ))
            ok()
        }

        r.post("PlanBCardController/getReceiveFreeCardList") { c ->
            page(receives(c).map { pick(it, "memberMobile", "memberName", "createTime", "cardName") }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.post("PlanBCardController/exportReceiveRecord") { c ->
            if (c.param("startTime").isNullOrEmpty() || c.param("endTime").isNullOrEmpty()) return@post fail(CODE_BAD_REQUEST, "请选择时间")
            val rows = receives(c).map { listOf(it.str("createTime"), it.str("cardName"), it.str("memberName"), it.str("memberMobile")) }
            export(c, "cardking", c.param("storeId"), c.param("storeId"), "霸王卡领取数据",
                "${c.param("startTime")}至${c.param("endTime")}", listOf("领取时间", "霸王卡名称", "会员", "手机号"), rows)
            ok()
        }

        r.post("PlanBCardController/getExportReceiveList") { c ->
            val storeId = c.param("storeId")
            val tasks = seeded(c.store).all("exportTasks")
                .filter { it.str("kind") == "cardking" && it.str("storeId") == storeId }
                .sortedByDescending { it.str("time") }
                .map { pick(it, "status", "functionName", "time", "sourceUrl", "searchConditions") }
            page(tasks, c.intParam("pageNum"), c.intParam("pageSize"))
        }
    }

    private fun cardBean(k: JsonObject): JsonObject = pick(
        k, "experienceCardId", "cardName", "time", "day", "state", "operatorId", "operatorName", "storeId", "storeName",
        "rack", "restricted", "startTime", "endTime", "shareTimes"
    )

    /** The store's sign-ups (of one card when cardId is given) whose day lies in [startTime, endTime]. */
    private fun receives(c: Call): List<JsonObject> {
        val storeId = c.param("storeId")
        val cardId = c.param("cardId")
        val from = c.param("startTime")
        val to = c.param("endTime")
        return seeded(c.store).all("cardKingReceives")
            .filter { it.str("storeId") == storeId && (cardId == null || it.str("cardId") == cardId) }
            .filter { e ->
                val day = (e.str("createTime") ?: "").take(10)
                (from == null || day >= from) && (to == null || day <= to)
            }
            .sortedByDescending { it.str("createTime") }
    }
    // endregion

    // region SMS templates
    private fun registerSmsTemplates(r: Router) {
        r.post("smsTemplate/createSmsTemplate") { c ->
            val b = c.body
            if (b.str("templateName").isNullOrEmpty() || b.str("smsTemplateName").isNullOrEmpty() || b.str("smsTemplateContent").isNullOrEmpty()) {
                return@post fail(CODE_BAD_REQUEST, "模板名称和短信内容不能为空")
            }
            createTemplate(c, b, b.str("clubId"), b.str("storeId"))
            ok()
        }

        r.get("smsTemplate/templateEnable") { c -> templateState(c, 0) }

        r.get("smsTemplate/stopTemplate") { c -> templateState(c, 1) }

        // Deleting also takes the template off the ads that use it.
        r.get("smsTemplate/deleteTemplate") { c ->
            val t = template(c) ?: return@get fail(CODE_NOT_FOUND, "模板不存在")
            c.store.remove("smsTemplates", t)
            seeded(c.store).all("storeAds").filter { it.str("templateId") == t.str("id") }.forEach { it.add("templateId", null) }
            ok()
        }

        r.get("smsTemplate/getTemplateList") { c ->
            val storeId = c.param("storeId")
            val list = seeded(c.store).all("smsTemplates")
                .filter { it.str("storeId") == storeId }
                .sortedByDescending { it.str("createTime") }
                .map { pick(it, "id", "templateName", "imgUrl", "smsTemplateName", "smsTemplateContent", "originUrl", "smsUrl", "state", "clicks", "createTime") }
            page(list, c.intParam("pageNum"), c.intParam("pageSize"))
        }
    }

    private fun template(c: Call): JsonObject? = seeded(c.store).find("smsTemplates", "id", c.param("templateId"))

    private fun templateState(c: Call, state: Int): Reply {
        val t = template(c) ?: return fail(CODE_NOT_FOUND, "模板不存在")
        t.addProperty("state", state)
        return ok()
    }

    private fun createTemplate(c: Call, src: JsonObject, clubId: String?, storeId: String?): JsonObject {
        val t = pick(src, "templateName", "imgUrl", "smsTemplateName", "smsTemplateContent")
        t.addProperty("id", c.store.nextId("T"))
        t.addProperty("clubId", clubId)
        t.addProperty("storeId", storeId)
        t.addProperty("state", 0)
        t.addProperty("clicks", 0)
        t.addProperty("createTime", Store.dateTime())
        return seeded(c.store).add("smsTemplates", t)
    }
    // endregion

    /** Writes [rows] as a CSV file to the upload host and records the finished task. */
    private fun export(
        c: Call, kind: String, targetId: String?, storeId: String?, functionName: String, conditions: String,
        header: List<String>, rows: List<List<String?>>
    ): JsonObject {
        val id = c.store.nextId("E")
        val path = "exports/$id.csv"
        val csv = (listOf(header) + rows).joinToString("\r\n") { r -> r.joinToString(",") { (it ?: "").replace(",", " ") } }
        c.store.add("uploads", obj(
            "path" to path, "contentType" to "text/csv;charset=UTF-8", "size" to csv.toByteArray().size, "time" to Store.dateTime(),
            "base64" to java.util.Base64.getEncoder().encodeToString(csv.toByteArray(Charsets.UTF_8))
        ))
        return seeded(c.store).add("exportTasks", obj(
            "id" to id, "kind" to kind, "targetId" to targetId, "storeId" to storeId, "functionName" to functionName,
            "searchConditions" to conditions, "time" to Store.dateTime(), "status" to 2, "totalNum" to rows.size,
            "sourceUrl" to c.server.baseUrl(Base.OSS) + path
        ))
    }

    /** The collections of seed_marketing.json, added to the store once. */
    fun seeded(s: Store): Store {
        if (!s.root.has("adSettings")) {
            val file = File(Store.seedFile().parentFile, "seed_marketing.json")
            val extra = JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
            extra.entrySet().filter { !it.key.startsWith("_") && !s.root.has(it.key) }.forEach { s.root.add(it.key, it.value) }
        }
        return s
    }
}
