package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiOperation (repo/services/ApiOperation.kt), served under
 * DOMAIN_API_OP (op/). The op client sends no token; it names the caller with the query accountId
 * (platform id), userId (busi id) and appId (club id). This file holds the home page settings and
 * the invoice titles of Mine, and the operation services: product lists and details,
 * QR device binding and lesson check-in, purchase orders and their invoices. The services' data comes
 * from stubs/server/seed_operation.json (merged into the store on first use). An order stays unpaid
 * (orderStatus 0) until a test calls [settle]; a paid SMS package adds its messages to each bought
 * store through RoutesMainSms.grant.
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

        registerProducts(r)
        registerLessons(r)
        registerOrders(r)
    }

    /** OpReceiptManagerList. */
    private fun title(t: JsonObject): JsonObject = pick(t, "invoiceTitleId", *TITLE_FIELDS)

    // region operation services
    const val CODE_BAD_REQUEST = 90001
    const val CODE_FORBIDDEN = 90003
    const val CODE_NOT_FOUND = 90040

    /** The collections of seed_operation.json, added to the store once. */
    fun seeded(s: Store): Store {
        if (!s.root.has("opModules")) {
            val file = java.io.File(Store.seedFile().parentFile, "seed_operation.json")
            val extra = com.google.gson.JsonParser.parseString(Store.relativeDates(file.readText(Charsets.UTF_8))).asJsonObject
            extra.entrySet().filter { !it.key.startsWith("_") && !s.root.has(it.key) }.forEach { s.root.add(it.key, it.value) }
        }
        return s
    }

    private fun all(c: Call, name: String): List<JsonObject> = seeded(c.store).all(name)

    private fun find(c: Call, name: String, key: String, value: String?): JsonObject? = seeded(c.store).find(name, key, value)

    /** A list filtered by classification (blank: all) without the excluded id, one page of it. */
    private fun pageOf(c: Call, list: List<JsonObject>, idKey: String, excludeKey: String, map: (JsonObject) -> JsonObject): Reply {
        val cls = c.param("classificationId")
        val exclude = c.param(excludeKey)
        val rows = list.filter { (cls == null || it.str("classificationId") == cls) && it.str(idKey) != exclude }.map(map)
        return page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
    }

    private fun count(o: JsonObject, key: String): String = (o.int(key) ?: 0).toString()

    private fun countView(c: Call, o: JsonObject) {
        if (c.intParam("isStatisticsBrowseNum") == 1) o.addProperty("viewCount", (o.int("viewCount") ?: 0) + 1)
    }

    /** TralsnCourseInfoBean. */
    private fun course(o: JsonObject): JsonObject = pick(
        o, "courseId", "courseName", "fullCourseImgUrl", "introduce", "courseIntroduce", "purchaseInstructions",
        "classificationId", "price", "currentPrice", "isShowNewIden", "boutiqueMark", "userGrade"
    ).also {
        it.addProperty("showViewValue", count(o, "viewCount"))
        it.addProperty("showOrderValue", count(o, "orderCount"))
        it.addProperty("classHourNum", hours(o).size)
        it.addProperty("commentNum", o.int("commentNum") ?: 0)
    }

    private fun hours(course: JsonObject): List<JsonObject> = course.arr("chapters").objs().flatMap { it.arr("hours").objs() }

    /** OpActPlanInfoBean. */
    private fun act(o: JsonObject): JsonObject = pick(
        o, "activityProgramId", "activityProgramName", "classificationId", "boutiqueMark", "price", "currentPrice",
        "fullCourseImgUrl", "isShowNewIden", "applyScene", "applyCrowd", "programIntroduce", "purchaseInstructions"
    ).also {
        it.addProperty("showViewValue", count(o, "viewCount"))
        it.addProperty("showOrderValue", count(o, "orderCount"))
    }

    /** OpPosterListBean; minPrice is the cheapest format. */
    private fun poster(o: JsonObject): JsonObject = pick(
        o, "posterId", "posterName", "applyScene", "classificationId", "price", "currentPrice", "fullCourseImgUrl",
        "watermarkCourseImgUrl", "isShowNewIden", "boutiqueMark", "purchaseInstructions"
    ).also {
        it.addProperty("showViewValue", count(o, "viewCount"))
        it.addProperty("showOrderValue", count(o, "orderCount"))
        it.addProperty("minPrice", o.arr("formats").objs().mapNotNull { f -> f.dbl("price") }.minOrNull()?.let { p -> "%.2f".format(p) } ?: o.str("price"))
    }

    /** OpEquipAdvisoryRecommend. */
    private fun maker(o: JsonObject): JsonObject = pick(
        o, "manufactorId", "manufactorName", "provinceName", "cityName", "authentication", "topMark", "fullLogoImgUrl",
        "introduction", "targetHerf"
    )

    private fun contacts(o: JsonObject?): List<JsonObject> =
        o?.arr("contacts")?.objs()?.map { pick(it, "contactsId", "contactsName", "contactsMobile").also { x -> x.addProperty("manufactorId", o.str("manufactorId")) } }
            ?: emptyList()

    /** OpEquipBrandHotProductBean. */
    private fun product(o: JsonObject): JsonObject = pick(
        o, "productId", "productName", "manufactorId", "productIntroduce", "fullFirstImgUrl", "price", "currentPrice", "isexistQuotation"
    ).also { it.addProperty("showOrderValue", count(o, "orderCount")) }

    private fun registerProducts(r: Router) {
        // OpCommonTabsOrRecommendsWrapperBean of one module.
        r.op("GET", "app/HomePage/model/info") { c, _ ->
            val m = all(c, "opModules").firstOrNull { it.int("moduleType") == c.intParam("moduleType") }
                ?: return@op fail(CODE_NOT_FOUND, "模块不存在")
            ok(pick(m, "classificationVoList", "carouselMapVoList", "specialRecommenderVoList", "ordinaryRecommenderVoList"))
        }

        // The account's follow of a module: 1 followed, 0 not.
        r.op("GET", "app/ActivityProgram/userfollow/status") { c, a ->
            val type = c.intParam("moduleType") ?: return@op fail(CODE_BAD_REQUEST, "缺少模块类型")
            ok(if (a.arr("opFollows").strs().contains(type.toString())) 1 else 0)
        }

        r.op("GET", "app/ActivityProgram/set/userfollow") { c, a ->
            val type = c.intParam("moduleType") ?: return@op fail(CODE_BAD_REQUEST, "缺少模块类型")
            val follows = a.arr("opFollows")
            follows.remove(com.google.gson.JsonPrimitive(type.toString()))
            if (c.intParam("followStatus") == 1) follows.add(type.toString())
            ok()
        }

        r.op("GET", "app/trainCourse/list") { c, _ -> pageOf(c, all(c, "trainCourses"), "courseId", "excludeCourseId") { course(it) } }

        r.op("GET", "app/ActivityProgram/list") { c, _ ->
            pageOf(c, all(c, "activityPrograms"), "activityProgramId", "excludeActivityProgramId") { act(it) }
        }

        r.op("GET", "app/ActivityProgram/details") { c, _ ->
            val o = find(c, "activityPrograms", "activityProgramId", c.param("activityProgramId"))
                ?: return@op fail(CODE_NOT_FOUND, "活动方案不存在")
            countView(c, o)
            ok(obj("activityProgramDetailsVo" to act(o)))
        }

        r.op("GET", "app/ActivityProgram/relation/poster/list") { c, _ ->
            val id = c.param("activityProgramId")
            ok(all(c, "posters").filter { it.arr("activityProgramIds").strs().contains(id) }.map { poster(it) })
        }

        r.op("GET", "app/poster/list") { c, _ -> pageOf(c, all(c, "posters"), "posterId", "excludePosterId") { poster(it) } }

        r.op("GET", "app/poster/details") { c, _ ->
            val o = find(c, "posters", "posterId", c.param("posterId")) ?: return@op fail(CODE_NOT_FOUND, "素材不存在")
            countView(c, o)
            val formats = o.arr("formats").objs().map {
                pick(it, "formatId", "formatName", "price").also { f ->
                    f.addProperty("posterId", o.str("posterId"))
                    f.addProperty("currentPrice", it.str("price"))
                }
            }
            ok(obj("posterListVo" to poster(o), "posterFormatVoList" to formats))
        }

        r.op("GET", "app/manufactor/list") { c, _ ->
            page(all(c, "manufactors").sortedByDescending { it.int("topMark") ?: 0 }.map { maker(it) }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.op("GET", "app/manufactor/details") { c, _ ->
            val o = find(c, "manufactors", "manufactorId", c.param("manufactorId")) ?: return@op fail(CODE_NOT_FOUND, "厂商不存在")
            countView(c, o)
            ok(obj("manufactorVo" to maker(o), "manufactorContactsVoList" to contacts(o)))
        }

        r.op("GET", "app/industry/product/list") { c, _ ->
            val id = c.param("manufactorId")
            page(all(c, "equipProducts").filter { it.str("manufactorId") == id }.map { product(it) }, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.op("GET", "app/industry/product/details") { c, _ ->
            val o = find(c, "equipProducts", "productId", c.param("productId")) ?: return@op fail(CODE_NOT_FOUND, "产品不存在")
            countView(c, o)
            val maker = find(c, "manufactors", "manufactorId", o.str("manufactorId"))
            ok(obj("industryProductVo" to product(o), "productImgUrlList" to o.arr("images"), "manufactorContactsVoList" to contacts(maker)))
        }

        // A click on a maker's contact: counted on the product.
        r.op("POST", "app/manufactor/contacts/mobile/submit") { c, _ ->
            val o = find(c, "equipProducts", "productId", c.param("productId")) ?: return@op fail(CODE_NOT_FOUND, "产品不存在")
            o.addProperty("contactClicks", (o.int("contactClicks") ?: 0) + 1)
            ok()
        }
    }

    /** The stores of the club that bought a course (paid course orders, one per store). */
    private fun courseStores(c: Call, courseId: String?, clubId: String?): List<String> =
        all(c, "opOrders").filter {
            it.int("orderType") == 3 && it.int("orderStatus") == 1 && it.str("productId") == courseId && it.str("clubId") == clubId
        }.flatMap { o -> o.arr("specs").objs().mapNotNull { it.str("specId") } }.distinct()

    /** The account's paid order of a course for the stores it works in, if any. */
    private fun courseOrder(c: Call, a: JsonObject, courseId: String?): JsonObject? {
        val club = c.clubId()
        val seat = c.store.seats(a).firstOrNull { it.str("clubId") == club } ?: return null
        val stores = c.store.storesOfSeat(seat).mapNotNull { it.str("id") }
        return all(c, "opOrders").firstOrNull { o ->
            o.int("orderType") == 3 && o.int("orderStatus") == 1 && o.str("productId") == courseId && o.str("clubId") == club &&
                o.arr("specs").objs().any { it.str("specId") in stores }
        }
    }

    /** The account's watching record of a course: class hour id -> seconds watched. */
    private fun watched(a: JsonObject, courseId: String?): JsonObject = a.o("opWatched").o(courseId ?: "")

    private fun registerLessons(r: Router) {
        // TrainLessonData; isPurchase tells whether the given store bought the course.
        r.op("GET", "app/trainCourse/details") { c, a ->
            val o = find(c, "trainCourses", "courseId", c.param("courseId")) ?: return@op fail(CODE_NOT_FOUND, "课程不存在")
            countView(c, o)
            val bought = c.param("storeId") in courseStores(c, o.str("courseId"), c.clubId())
            val order = courseOrder(c, a, o.str("courseId"))
            val mine = a.o("opGrades").o(o.str("courseId") ?: "")
            val w = watched(a, o.str("courseId"))
            val vo = course(o).also {
                it.addProperty("isPurchase", if (bought) 1 else 0)
                it.addProperty("orderId", order?.str("orderId"))
                it.addProperty("grade", if (mine.has("grade")) 1 else 0)
                it.addProperty("isComment", if (mine.has("comment")) 1 else 0)
                it.addProperty("commentNum", all(c, "courseReviews").count { review -> review.str("courseId") == o.str("courseId") })
            }
            val chapters = o.arr("chapters").objs().map { ch ->
                val hs = ch.arr("hours").objs().map { h ->
                    pick(h, "classHourId", "classHourName", "totalDuration", "allowView", "allowDuration", "videoId").also { x ->
                        val seen = w.dbl(h.str("classHourId") ?: "") ?: 0.0
                        x.addProperty("courseId", o.str("courseId"))
                        x.addProperty("chapterId", ch.str("chapterId"))
                        x.addProperty("currentAccountViewDuration", seen)
                        x.addProperty("currentAccountViewComplete", if (seen >= (h.dbl("totalDuration") ?: 0.0)) 1 else 0)
                    }
                }
                pick(ch, "chapterId", "chapterName").also { x ->
                    x.addProperty("courseId", o.str("courseId"))
                    x.addProperty("classHourNum", hs.size)
                    x.add("trainClassHourVoList", json(hs))
                }
            }
            ok(obj("trainTutorVo" to o.o("tutor"), "trainCourseVo" to vo, "trainChapterVoList" to chapters))
        }

        r.op("GET", "app/order/store/buy/courses/status") { c, _ -> ok(courseStores(c, c.param("courseId"), c.clubId())) }

        // A play voucher: for a free class hour (allowView 1), a preview (2), or a course the account's store bought.
        r.op("GET", "app/trainCourse/video/playVoucher") { c, a ->
            val id = c.param("classHourId") ?: return@op fail(CODE_BAD_REQUEST, "缺少课时")
            val course = all(c, "trainCourses").firstOrNull { k -> hours(k).any { it.str("classHourId") == id } }
                ?: return@op fail(CODE_NOT_FOUND, "课时不存在")
            val hour = hours(course).first { it.str("classHourId") == id }
            val free = (hour.int("allowView") ?: 0) > 0
            if (!free && courseOrder(c, a, course.str("courseId")) == null) return@op fail(CODE_FORBIDDEN, "购买课程后才能观看")
            // The voucher here is only "auth-" joined with the video id and account id, so no
            // player can use it; the service it imitates returns a play credential for that video.
            ok(obj("playAuth" to "auth-${hour.str("videoId")}-${a.str("id")}"))
        }

        r.op("GET", "app/trainCourse/trywatch/submit") { c, _ ->
            if (c.param("courseId") == null || c.param("classHourId") == null) return@op fail(CODE_BAD_REQUEST, "缺少课程或课时")
            ok()
        }

        r.op("POST", "app/trainCourse/watch/duration/timer") { c, a ->
            val hour = c.param("classHourId") ?: return@op fail(CODE_BAD_REQUEST, "缺少课时")
            val w = watched(a, c.param("courseId"))
            val sec = c.intParam("watchProgressDuration") ?: 0
            if (sec > (w.int(hour) ?: 0)) w.addProperty(hour, sec)
            ok()
        }

        r.op("GET", "app/trainCourse/comment/list") { c, _ ->
            val id = c.param("courseId")
            val rows = all(c, "courseReviews").filter { it.str("courseId") == id }.sortedByDescending { it.str("commentTime") }.map {
                pick(it, "userId", "userNickName", "comment", "commentTime", "auditStatus", "isReply", "replyTime", "replyUserName", "replyComment")
                    .also { x -> x.addProperty("commentTimeFormat", it.str("commentTime")?.take(10)) }
                    // The reviewer as shown: first and last character kept, the middle as *; a name of one or
                    // two characters keeps its first ("小周" gives "小*").
                    .also { x -> it.str("userNickName")?.takeIf { n -> n.isNotEmpty() }?.let { n -> x.addProperty("userEncryNickName", if (n.length <= 2) n.take(1) + "*" else n.first() + "*".repeat(n.length - 2) + n.last()) } }
            }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // gradeOrComment 1: a grade (1-5) with an optional comment; 2: a comment only.
        r.op("POST", "app/trainCourse/send/scoreAndComment") { c, a ->
            val id = c.param("courseId") ?: return@op fail(CODE_BAD_REQUEST, "缺少课程")
            find(c, "trainCourses", "courseId", id) ?: return@op fail(CODE_NOT_FOUND, "课程不存在")
            val mine = a.o("opGrades").o(id)
            val comment = c.param("comment")
            when (c.intParam("gradeOrComment")) {
                1 -> {
                    val grade = c.intParam("grade") ?: 0
                    if (grade !in 1..5) return@op fail(CODE_BAD_REQUEST, "请评分")
                    if (mine.has("grade")) return@op fail(CODE_FORBIDDEN, "已评分")
                    mine.addProperty("grade", grade)
                }
                2 -> if (comment == null) return@op fail(CODE_BAD_REQUEST, "请输入评论")
                else -> return@op fail(CODE_BAD_REQUEST, "评价类型错误")
            }
            if (comment != null) {
                if (mine.has("comment")) return@op fail(CODE_FORBIDDEN, "已评论")
                mine.addProperty("comment", comment)
                seeded(c.store).add("courseReviews", obj(
                    "courseId" to id, "userId" to a.str("id"), "userNickName" to (a.str("nickName") ?: a.str("name")),
                    "comment" to comment, "commentTime" to Store.dateTime(), "auditStatus" to 1, "isReply" to 0
                ))
            }
            ok()
        }

        // My lessons: the courses bought for the stores I work in, with my progress.
        r.op("GET", "app/online/course/myCourseList") { c, a ->
            val rows = all(c, "trainCourses").filter { courseOrder(c, a, it.str("courseId")) != null }.map { k ->
                obj("courseId" to k.str("courseId"), "courseName" to k.str("courseName"), "fullImgUrl" to k.str("fullCourseImgUrl"),
                    "progressRate" to progress(a, k).toString())
            }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // The current store's bought courses with how many of its staff completed each.
        r.op("GET", "app/online/course/CourseManageList") { c, _ ->
            val club = c.clubId()
            val rows = all(c, "trainCourses").filter { courseStores(c, it.str("courseId"), club).isNotEmpty() }.map { k ->
                obj("courseId" to k.str("courseId"), "courseName" to k.str("courseName"), "fullImgUrl" to k.str("fullCourseImgUrl"),
                    "classHourNum" to hours(k).size, "completeNum" to staffOf(c, club, null).count { progress(it, k) >= 100 })
            }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.op("GET", "app/online/course/UserProgressList") { c, _ ->
            val k = find(c, "trainCourses", "courseId", c.param("courseId")) ?: return@op fail(CODE_NOT_FOUND, "课程不存在")
            val rows = staffOf(c, c.clubId(), c.param("storeId")).map {
                obj("name" to it.str("name"), "nickName" to it.str("nickName"), "avatar" to it.str("avatar"), "progressRate" to progress(it, k).toString())
            }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        // Binds a training device (its MAC) to a store of the club.
        r.op("POST", "app/scan/code/equipment/bind") { c, _ ->
            val mac = c.param("macLocation") ?: return@op fail(CODE_BAD_REQUEST, "设备信息缺失")
            val storeId = c.param("storeId") ?: return@op fail(CODE_BAD_REQUEST, "请选择门店")
            val shop = c.store.shop(storeId)?.takeIf { it.str("clubId") == c.param("brandId") }
                ?: return@op fail(CODE_NOT_FOUND, "门店不存在")
            val d = find(c, "opDevices", "macLocation", mac)
            if (d != null && d.str("storeId") != storeId) return@op fail(CODE_FORBIDDEN, "设备已绑定其他门店")
            (d ?: seeded(c.store).add("opDevices", obj("macLocation" to mac))).apply {
                addProperty("storeId", shop.str("id"))
                addProperty("bindUserId", c.param("bindUserId"))
                addProperty("bindTime", Store.dateTime())
            }
            ok()
        }

        // Lesson check-in on a store's device: the store must own the device and have bought the course.
        r.op("POST", "app/scan/code/punch/clock") { c, a ->
            val storeId = c.param("storeId")
            val d = find(c, "opDevices", "macLocation", c.param("macLocation"))
            if (d == null || d.str("storeId") != storeId) return@op fail(CODE_FORBIDDEN, "设备未绑定当前门店")
            val k = find(c, "trainCourses", "courseId", c.param("courseId")) ?: return@op fail(CODE_NOT_FOUND, "课程不存在")
            val hour = hours(k).firstOrNull { it.str("classHourId") == c.param("classHourId") } ?: return@op fail(CODE_NOT_FOUND, "课时不存在")
            if (storeId !in courseStores(c, k.str("courseId"), c.param("brandId"))) return@op fail(CODE_FORBIDDEN, "门店未购买该课程")
            watched(a, k.str("courseId")).addProperty(hour.str("classHourId")!!, hour.int("totalDuration") ?: 0)
            val mine = a.o("opGrades").o(k.str("courseId") ?: "")
            ok(obj("courseId" to k.str("courseId"), "courseName" to k.str("courseName"), "classHourId" to hour.str("classHourId"),
                "classHourName" to hour.str("classHourName"), "fullImgUrl" to k.str("fullCourseImgUrl"),
                "grade" to mine.str("grade"), "orderId" to courseOrder(c, a, k.str("courseId"))?.str("orderId"),
                "isGrade" to if (mine.has("grade")) 1 else 0, "isComment" to if (mine.has("comment")) 1 else 0))
        }
    }

    /** Percent of a course's class hours the account watched to the end. */
    private fun progress(a: JsonObject, k: JsonObject): Int {
        val hs = hours(k)
        if (hs.isEmpty()) return 0
        val w = watched(a, k.str("courseId"))
        return hs.count { (w.int(it.str("classHourId") ?: "") ?: 0) >= (it.int("totalDuration") ?: 0) } * 100 / hs.size
    }

    /** The accounts with a seat in the club (and in the store, when given). */
    private fun staffOf(c: Call, clubId: String?, storeId: String?): List<JsonObject> =
        c.store.all("accounts").filter { a ->
            c.store.seats(a).any { s -> s.str("clubId") == clubId && (storeId == null || c.store.storesOfSeat(s).any { it.str("id") == storeId }) }
        }

    /** MineOrderListBean. */
    private fun orderRow(o: JsonObject): JsonObject = pick(
        o, "orderId", "orderStatus", "payType", "actualPaymentPrice", "orderType", "fullImgUrl", "productId", "productName",
        "productSpec", "payTime", "classHourNum", "buyNum", "giveNum"
    )

    /** MineOrderDetail. */
    private fun orderDetail(o: JsonObject): JsonObject = orderRow(o).also {
        listOf("classificationId", "originalPrice", "preferentialPrice", "email", "emailSuccess", "emailUpdateNum", "isApplyInvoice",
            "makeInvoiceStatus", "fullInvoiceFileLink", "electronicInvoiceId", "makeInvoiceFailReason").forEach { k -> o.get(k)?.let { v -> it.add(k, v) } }
        it.addProperty("orderState", o.int("orderStatus") ?: 0)
        it.addProperty("orderNum", o.str("unifiedOrderNumber"))
        it.addProperty("productBuyNum", o.int("buyNum"))
        it.addProperty("productGiveNum", o.int("giveNum"))
    }

    private fun myOrder(c: Call, a: JsonObject, orderId: String?): JsonObject? =
        find(c, "opOrders", "orderId", orderId)?.takeIf { it.str("accountId") == a.str("id") }

    private val EMAIL = Regex("^[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$")

    /** The product an order names, as (name, cover, classification); null when it does not exist. */
    private fun productOf(c: Call, type: Int, id: String?): Triple<String?, String?, String?>? = when (type) {
        1 -> find(c, "posters", "posterId", id)?.let { Triple(it.str("posterName"), it.str("fullCourseImgUrl"), it.str("classificationId")) }
        2 -> find(c, "activityPrograms", "activityProgramId", id)?.let { Triple(it.str("activityProgramName"), it.str("fullCourseImgUrl"), it.str("classificationId")) }
        3 -> find(c, "trainCourses", "courseId", id)?.let { Triple(it.str("courseName"), it.str("fullCourseImgUrl"), it.str("classificationId")) }
        7 -> find(c, "smsPackages", "smsSetMealId", id)?.let { Triple(it.str("smsSetMealName"), it.str("fullPublicityImgUrl"), null) }
        else -> null
    }

    private fun registerOrders(r: Router) {
        r.op("GET", "app/sms/list") { c, _ -> ok(all(c, "smsPackages")) }

        r.op("GET", "app/sms/purchase/instructions") { c, _ -> ok(seeded(c.store).root.str("smsPurchaseInstructions") ?: "") }

        // The club's stores with their SMS balance (OpSMSSupportStoreList).
        r.op("GET", "app/sms/store/list") { c, _ ->
            find(c, "smsPackages", "smsSetMealId", c.param("smsSetMealId")) ?: return@op fail(CODE_NOT_FOUND, "短信套餐不存在")
            ok(c.store.storesOfClub(c.clubId()).map {
                val left = Busi.seeded(c.store).all("smsAccounts").firstOrNull { x -> x.str("storeId") == it.str("id") }?.int("frequency") ?: 0
                obj("id" to it.str("id"), "storeName" to it.str("storeName"), "surplusSmsNum" to left, "surplusGiveSmsNum" to 0, "surplusTotalSmsNum" to left)
            })
        }

        // The e-mail of the account's last order that had one.
        r.op("GET", "app/order/user/email") { c, a ->
            ok(all(c, "opOrders").filter { it.str("accountId") == a.str("id") && !it.str("email").isNullOrEmpty() }
                .maxByOrNull { it.str("createTime") ?: "" }?.str("email") ?: "")
        }

        // OpPurchaseBuffer -> an unpaid order (CommonCheckoutPreDataWrapper); a free order is paid at once.
        r.op("POST", "app/order/submit") { c, a ->
            val b = c.body
            val type = b.int("orderType") ?: 0
            val (name, cover, cls) = productOf(c, type, b.str("productId")) ?: return@op fail(CODE_NOT_FOUND, "商品不存在")
            val email = b.str("email")
            if ((type == 1 || type == 2) && (email == null || !EMAIL.matches(email))) return@op fail(CODE_BAD_REQUEST, "请输入正确的邮箱")
            val specs = com.google.gson.JsonArray()
            when (type) {
                1 -> (b.str("posterFormatIds")?.let { com.google.gson.JsonParser.parseString(it) }?.takeIf { it.isJsonArray }?.asJsonArray?.strs() ?: emptyList())
                    .forEach { id -> specs.add(obj("specId" to id, "specSubtitle" to find(c, "posters", "posterId", b.str("productId"))?.arr("formats")?.objs()?.firstOrNull { it.str("formatId") == id }?.str("formatName"))) }
                3, 7 -> (b.str("storeData")?.let { com.google.gson.JsonParser.parseString(it) }?.takeIf { it.isJsonArray }?.asJsonArray?.objs() ?: emptyList())
                    .forEach { specs.add(obj("specId" to (it.str("storeId") ?: it.str("specId")), "specSubtitle" to (it.str("storeName") ?: it.str("specSubtitle")))) }
                2 -> specs.add(obj("specId" to b.str("productId"), "specSubtitle" to name))
            }
            if (specs.size() == 0) return@op fail(CODE_BAD_REQUEST, "请选择购买规格")
            val club = c.clubId() ?: b.str("brandId")
            if (type == 3 || type == 7) {
                val clubStores = c.store.storesOfClub(club).mapNotNull { it.str("id") }
                if (specs.objs().any { it.str("specId") !in clubStores }) return@op fail(CODE_NOT_FOUND, "门店不存在")
            }
            if (type == 3) {
                val bought = courseStores(c, b.str("productId"), club)
                if (specs.objs().any { it.str("specId") in bought }) return@op fail(CODE_FORBIDDEN, "所选门店已购买该课程")
            }
            val pack = if (type == 7) find(c, "smsPackages", "smsSetMealId", b.str("productId")) else null
            val pay = b.dbl("actualPaymentPrice") ?: 0.0
            val n = c.store.nextId()
            val order = seeded(c.store).add("opOrders", obj(
                "orderId" to "OP$n", "unifiedOrderNumber" to "UN$n", "payCenterOrderId" to "PC$n", "accountId" to a.str("id"),
                "clubId" to club, "storeId" to b.str("currentShopId"), "orderType" to type, "productId" to b.str("productId"),
                "productName" to name, "fullImgUrl" to cover, "classificationId" to cls,
                "productSpec" to specs.objs().joinToString("、") { it.str("specSubtitle") ?: "" },
                "originalPrice" to "%.2f".format(b.dbl("originalPrice") ?: pay), "preferentialPrice" to "%.2f".format(b.dbl("preferentialPrice") ?: 0.0),
                "actualPaymentPrice" to "%.2f".format(pay), "payType" to (b.int("payType") ?: 0), "orderStatus" to 0, "payTime" to "",
                "createTime" to Store.dateTime(), "email" to email, "emailSuccess" to 0, "emailUpdateNum" to 0, "isApplyInvoice" to 0,
                "classHourNum" to (if (type == 3) find(c, "trainCourses", "courseId", b.str("productId"))?.let { hours(it).size } else null),
                "buyNum" to pack?.int("smsNum"), "giveNum" to pack?.int("giveSmsNum"),
                "courseOrderSourceType" to b.str("courseOrderSourceType"), "courseOrderSourceId" to b.str("courseOrderSourceId"),
                "specs" to specs
            ))
            val free = pay <= 0.0
            if (free) settle(c.store, order.str("orderId")!!)
            ok(obj("unifiedOrderNumber" to order.str("unifiedOrderNumber"), "payCenterOrderId" to order.str("payCenterOrderId"), "pay" to !free))
        }

        // The order's status: 1 paid, 0 unpaid.
        r.op("GET", "app/order/status/unifiedOrderNumber") { c, a ->
            val o = find(c, "opOrders", "unifiedOrderNumber", c.param("unifiedOrderNumber"))?.takeIf { it.str("accountId") == a.str("id") }
                ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            ok(o.int("orderStatus") ?: 0)
        }

        // The account's orders, newest first; orderType "" lists all types.
        r.op("GET", "app/order/list") { c, a ->
            val type = c.intParam("orderType")
            val rows = all(c, "opOrders").filter { it.str("accountId") == a.str("id") && (type == null || it.int("orderType") == type) }
                .sortedByDescending { it.str("createTime") }.map { orderRow(it) }
            page(rows, c.intParam("pageNum"), c.intParam("pageSize"))
        }

        r.op("GET", "app/order/details") { c, a ->
            val o = myOrder(c, a, c.param("orderId")) ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            ok(orderDetail(o))
        }

        r.op("GET", "app/order/update/email") { c, a ->
            val o = myOrder(c, a, c.param("orderId")) ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            val email = c.param("email")
            if (email == null || !EMAIL.matches(email)) return@op fail(CODE_BAD_REQUEST, "请输入正确的邮箱")
            o.addProperty("email", email)
            o.addProperty("emailUpdateNum", (o.int("emailUpdateNum") ?: 0) + 1)
            ok()
        }

        // The product files go out by e-mail once the order is paid.
        r.op("GET", "app/order/resend/email") { c, a ->
            val o = myOrder(c, a, c.param("orderId")) ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            if (o.int("orderStatus") != 1) return@op fail(CODE_FORBIDDEN, "订单未支付")
            if (o.str("email").isNullOrEmpty()) return@op fail(CODE_BAD_REQUEST, "订单没有邮箱")
            // Only the flag is set here: this stub sends no e-mail, unlike the service it
            // imitates, where this route mails the product files to the order's address.
            o.addProperty("emailSuccess", 1)
            ok()
        }

        // An invoice application for a paid order; it is issued later (see [issueInvoice]).
        r.op("POST", "app/order/invoice/apply") { c, a ->
            val o = myOrder(c, a, c.param("orderId")) ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            if (o.int("orderStatus") != 1) return@op fail(CODE_FORBIDDEN, "订单未支付")
            if (o.int("isApplyInvoice") == 1 && o.int("makeInvoiceStatus") != -1) return@op fail(CODE_FORBIDDEN, "已申请发票")
            if (c.param("invoiceTitle") == null) return@op fail(CODE_BAD_REQUEST, "请输入发票抬头")
            if (c.body.int("invoiceType") == 1 && c.param("taxNumber") == null) return@op fail(CODE_BAD_REQUEST, "请输入税号")
            o.add("invoice", pick(c.body, "invoiceType", *TITLE_FIELDS))
            o.addProperty("isApplyInvoice", 1)
            o.addProperty("makeInvoiceStatus", 0)
            o.remove("makeInvoiceFailReason")
            ok()
        }

        r.op("GET", "app/order/invoice/send") { c, a ->
            val o = myOrder(c, a, c.param("orderId")) ?: return@op fail(CODE_NOT_FOUND, "订单不存在")
            if (o.int("makeInvoiceStatus") != 1 || o.str("electronicInvoiceId") != c.param("electronicInvoiceId")) return@op fail(CODE_FORBIDDEN, "发票未开具")
            val email = c.param("eMail")
            if (email == null || !EMAIL.matches(email)) return@op fail(CODE_BAD_REQUEST, "请输入正确的邮箱")
            // The address is only appended to invoiceSentTo: no e-mail carrying the invoice goes
            // out in this stub, unlike the service it imitates, where this route sends it.
            o.add("invoiceSentTo", o.arr("invoiceSentTo").also { it.add(email) })
            ok()
        }
    }

    /**
     * Test-only: marks an order paid (as the payment center would report it) and delivers it: an SMS
     * package adds its messages (bought plus given) to each bought store.
     */
    fun settle(s: Store, orderId: String) {
        val o = seeded(s).find("opOrders", "orderId", orderId) ?: error("no order $orderId")
        if (o.int("orderStatus") == 1) return
        o.addProperty("orderStatus", 1)
        o.addProperty("payTime", Store.dateTime())
        if (o.int("orderType") == 7) {
            val n = (o.int("buyNum") ?: 0) + (o.int("giveNum") ?: 0)
            o.arr("specs").objs().forEach { RoutesMainSms.grant(s, it.str("specId")!!, n) }
        }
    }

    /** Test-only: the invoicing service issues (or, with a reason, refuses) an applied invoice. */
    fun issueInvoice(s: Store, orderId: String, failReason: String? = null) {
        val o = seeded(s).find("opOrders", "orderId", orderId) ?: error("no order $orderId")
        if (failReason != null) {
            o.addProperty("makeInvoiceStatus", -1)
            o.addProperty("makeInvoiceFailReason", failReason)
            return
        }
        o.addProperty("makeInvoiceStatus", 1)
        o.addProperty("electronicInvoiceId", "INV" + s.nextId())
        o.addProperty("fullInvoiceFileLink", "https://invoice.example/${o.str("electronicInvoiceId")}.pdf")
    }

    /** The order a pay-center id names (RoutesPurchase). */
    fun orderByPayCenterId(s: Store, payCenterOrderId: String?): JsonObject? = seeded(s).find("opOrders", "payCenterOrderId", payCenterOrderId)
    // endregion
}
