package stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/*
 * Backend stand-in (test scope, not part of the app): the gym staff backend that the app's Retrofit
 * services (repo/services/Api*.kt, im/ashen1/appupgrade/repo/AUApiList.kt) call, as a local HTTP server on
 * 127.0.0.1 (okhttp's MockWebServer with a Dispatcher). Each base URL of the app is served under its own
 * path prefix (see [Base]); the app is pointed at [staffBase], [authBase], ... through the debugger
 * overrides, never through a fixed address.
 *
 *   val server = GymServer().start()     // seeded from stubs/server/seed.json
 *   ... server.staffBase, server.authBase, server.opBase, server.payBase, server.h5Base, server.upgradeBase
 *   server.entitleClub("C1001"); server.settleOrder("O3001")   // test-only switches
 *   server.shutdown()
 */
class GymServer(seed: File = Store.seedFile()) {

    val store: Store = Store.load(seed)
    val router = Router()
    private val web = MockWebServer()

    /** One line per request, "METHOD /path?query -> status", in order. */
    val log: MutableList<String> = CopyOnWriteArrayList()

    /** Requests that no route answered ("METHOD /prefix/path"), for the areas still to add theirs. */
    val unrouted: MutableList<String> = CopyOnWriteArrayList()

    init {
        // One Routes<Name> object per Retrofit interface; a missing one is simply not there yet.
        ROUTE_SETS.forEach { name ->
            val cls = try {
                Class.forName("stubs.server.Routes$name")
            } catch (e: ClassNotFoundException) {
                null
            }
            (cls?.getField("INSTANCE")?.get(null) as? RouteSet)?.register(router)
        }
    }

    fun start(): GymServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun shutdown() {
        web.shutdown()
    }

    val root: String get() = "http://127.0.0.1:${web.port}/"
    fun baseUrl(b: Base): String = root + b.prefix + "/"
    val staffBase: String get() = baseUrl(Base.STAFF)
    val authBase: String get() = baseUrl(Base.AUTH)
    val opBase: String get() = baseUrl(Base.OP)
    val payBase: String get() = baseUrl(Base.PAY)
    val h5Base: String get() = baseUrl(Base.H5)
    val upgradeBase: String get() = baseUrl(Base.UPGRADE)
    /** Stands for http://conf.example/app/gym_conf.json. */
    val gymConfUrl: String get() = baseUrl(Base.CONF) + "app/gym_conf.json"
    /** Stands for https://mobile.example/app/conf. */
    val mobileAppConfUrl: String get() = baseUrl(Base.MOBILE) + "app/conf"

    // region test-only switches (nothing the app can call)
    /** Turns the club entitlement bit (authority & 0x02) on. */
    @Synchronized
    fun entitleClub(clubId: String) {
        val c = store.club(clubId) ?: error("no club $clubId")
        c.addProperty("authority", (c.int("authority") ?: 0) or 0x02)
    }

    /** Marks an order (and its payment) paid. */
    @Synchronized
    fun settleOrder(orderId: String) {
        val o = store.find("orders", "orderId", orderId) ?: error("no order $orderId")
        o.addProperty("payStatus", 1)
        o.addProperty("payTime", Store.dateTime())
    }

    /** The SMS code last sent to [phone] for [type] (the SMS gateway's outbox). */
    @Synchronized
    fun smsCode(phone: String, type: Int): String? = store.smsCodes["$phone#$type"]

    /** Replaces a seat's permission list; the next staff/getUserNewRoleInfo reports isChange. */
    @Synchronized
    fun setPermissions(userId: String, permissions: List<String>) {
        val (_, seat) = store.seatByUserId(userId) ?: error("no seat $userId")
        seat.add("permissions", json(permissions))
        seat.addProperty("permissionsChanged", true)
    }
    // endregion

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val segments = url?.encodedPathSegments ?: emptyList()
        val base = Base.values().firstOrNull { it.prefix == segments.firstOrNull() }
        val path = segments.drop(1).joinToString("/")
        val reply = if (base == null) {
            notFound(request)
        } else {
            val call = Call(request, base, path, this)
            val route = router.find(call.method, base, path)
            when {
                route == null && router.hasPath(base, path) -> Reply(405, obj("code" to 405, "msg" to "method not allowed").toString())
                route == null -> notFound(request)
                else -> {
                    call.account = call.bearer?.let { store.accessTokens[it] }?.let { store.accountById(it) }
                    if (route.guard == Guard.TOKEN && call.account == null) {
                        Reply(401, obj("error" to "invalid_token", "error_description" to "Invalid access token").toString())
                    } else {
                        try {
                            route.handler(call)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Reply(500, obj("code" to 500, "msg" to (e.message ?: e.toString())).toString())
                        }
                    }
                }
            }
        }
        log.add("${request.method} ${url?.encodedPath}${url?.encodedQuery?.let { "?$it" } ?: ""} -> ${reply.status}")
        val response = MockResponse()
            .setResponseCode(reply.status)
            .setHeader("Content-Type", reply.contentType)
        return if (reply.bytes != null) response.setBody(okio.Buffer().write(reply.bytes)) else response.setBody(reply.body)
    }

    private fun notFound(request: RecordedRequest): Reply {
        val line = "${request.method} ${request.requestUrl?.encodedPath}"
        unrouted.add(line)
        System.err.println("[stub-server] no route: $line")
        return Reply(404, obj("code" to 404, "msg" to "no route: $line").toString())
    }

    companion object {
        /** The Retrofit interfaces of the app, whose routes live in Routes<Name>.kt. */
        val ROUTE_SETS = listOf(
            "Common", "SignIn", "MainHome", "MainMine", "MainData", "MainSms", "Calendar", "FollowUp",
            "MarketingTools", "Operation", "OrderManager", "Purchase", "PushOrder", "WorkCoach", "WorkMember",
            "Upgrade", "Web", "Upload"
        )

        /** Starts a server from the command line and keeps it running: prints its base URLs. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = GymServer().start()
            println("staff ${s.staffBase}\nauth ${s.authBase}\nop ${s.opBase}\npay ${s.payBase}\nh5 ${s.h5Base}\nupgrade ${s.upgradeBase}")
            Thread.currentThread().join()
        }
    }
}
