package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/*
 * Backend stand-in (test scope, not part of the app): the request/response plumbing of the local HTTP
 * server. A route reads a [Call] and answers a [Reply]; business replies use the envelope that the app
 * parses (base/ApiResponse.kt): {"code": 200, "msg": ..., "data": ..., "count": n}.
 */

/** The base URLs of the app (base/Constants.kt), each served under its own path prefix. */
enum class Base(val prefix: String) {
    STAFF("staff"),       // BASE_DOMAIN
    AUTH("auth"),         // DOMAIN_AUTH
    OP("op"),             // DOMAIN_API_OP
    PAY("pay"),           // DOMAIN_PAY_CENTER
    H5("h5"),             // WEB_DOMAIN
    UPGRADE("au"),        // the upgrade module's base URL
    CONF("conf"),         // stands for http://conf.example/ (ApiCommon.gymConf)
    MOBILE("mobile"),     // stands for https://mobile.example/ (ApiCommon.mobileAppConf)
    OSS("oss")            // upload target handed out by api/oss/signature
}

/** Who may call a route. */
enum class Guard {
    /** Needs "Authorization: Bearer <access token>" issued by oauth/token; else HTTP 401. */
    TOKEN,
    /** No token (the app marks these calls with cs-ignore-token, or sends none at all). */
    OPEN
}

class Reply(val status: Int, val body: String, val contentType: String = "application/json;charset=UTF-8", val bytes: ByteArray? = null)

const val CODE_OK = 200

val gson: Gson = GsonBuilder().serializeNulls().create()

/** The envelope of a successful business call. */
fun ok(data: Any? = null, count: Int = 0, msg: String = "success"): Reply {
    val o = JsonObject()
    o.addProperty("code", CODE_OK)
    o.addProperty("msg", msg)
    o.add("data", json(data))
    o.addProperty("count", count)
    return Reply(200, o.toString())
}

/** A business failure: HTTP 200 with the server's own code and message. */
fun fail(code: Int, msg: String): Reply {
    val o = JsonObject()
    o.addProperty("code", code)
    o.addProperty("msg", msg)
    o.add("data", JsonNull.INSTANCE)
    o.addProperty("count", 0)
    return Reply(200, o.toString())
}

/** A page of [all] (pageNum starts at 1); count is the total size. */
fun page(all: List<JsonElement>, pageNum: Int?, pageSize: Int?): Reply {
    val size = if (pageSize == null || pageSize <= 0) 20 else pageSize
    val num = if (pageNum == null || pageNum <= 0) 1 else pageNum
    val from = ((num - 1) * size).coerceAtMost(all.size)
    val to = (from + size).coerceAtMost(all.size)
    return ok(JsonArray().also { a -> all.subList(from, to).forEach { a.add(it) } }, all.size)
}

/** A bare JSON answer with an HTTP status (used by oauth/token, which is not wrapped). */
fun raw(status: Int, body: JsonObject): Reply = Reply(status, body.toString())

fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> gson.toJsonTree(v)
}

/** Builds a JSON object from pairs, e.g. obj("id" to "1", "num" to 2). */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, json(v)) } }

fun JsonObject.str(key: String): String? {
    val e = get(key) ?: return null
    if (e.isJsonNull) return null
    return if (e.isJsonPrimitive) e.asString else e.toString()
}

fun JsonObject.int(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()

fun JsonObject.dbl(key: String): Double? = str(key)?.toDoubleOrNull()

fun JsonObject.bool(key: String): Boolean = str(key)?.let { it == "true" || it == "1" } ?: false

fun JsonObject.arr(key: String): JsonArray {
    val e = get(key)
    if (e != null && e.isJsonArray) return e.asJsonArray
    return JsonArray().also { add(key, it) }
}

fun JsonObject.o(key: String): JsonObject {
    val e = get(key)
    if (e != null && e.isJsonObject) return e.asJsonObject
    return JsonObject().also { add(key, it) }
}

fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }

fun JsonArray.strs(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** Copies the named fields of [src] (those present) into a new object. */
fun pick(src: JsonObject, vararg keys: String): JsonObject =
    JsonObject().also { o -> keys.forEach { k -> src.get(k)?.let { o.add(k, it) } } }

/**
 * One request as a route sees it: the path below the base prefix, query, form fields and JSON body,
 * and the signed-in account when the request carries a valid token.
 */
class Call(
    val request: RecordedRequest,
    val base: Base,
    val path: String,
    val server: GymServer
) {
    val store: Store get() = server.store
    val method: String = request.method ?: "GET"
    val query: Map<String, String> = parseQuery(request.requestUrl?.encodedQuery)
    val text: String = request.body.clone().readUtf8()
    val form: Map<String, String> =
        if ((request.getHeader("Content-Type") ?: "").contains("x-www-form-urlencoded")) parseQuery(text) else emptyMap()
    val body: JsonObject = try {
        val e = if (text.isNotBlank() && form.isEmpty()) JsonParser.parseString(text) else null
        if (e != null && e.isJsonObject) e.asJsonObject else JsonObject()
    } catch (e: Exception) {
        JsonObject()
    }
    val bearer: String? = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    /** The account signed in with this request's token (null when none or unknown). */
    var account: JsonObject? = null

    /** A parameter from the query, the form, or the JSON body, in that order; blank counts as absent. */
    fun param(name: String): String? =
        (query[name] ?: form[name] ?: body.str(name))?.takeIf { it.isNotEmpty() }

    fun intParam(name: String): Int? = param(name)?.toDoubleOrNull()?.toInt()

    /** The club the request is about: its clubId, else the appId the app adds to every call. */
    fun clubId(): String? = param("clubId") ?: query["appId"]?.takeIf { it.isNotEmpty() }

    /** The signed-in account's seat (busi user) in the request's club, if any. */
    fun seat(): JsonObject? {
        val a = account ?: opAccount() ?: return null
        val club = clubId()
        val userId = param("userId")
        return store.seats(a).firstOrNull { it.str("clubId") == club }
            ?: store.seats(a).firstOrNull { it.str("userId") == userId }
    }

    /** The op client sends no token but accountId (platform id) and userId (busi id) as query. */
    fun opAccount(): JsonObject? = query["accountId"]?.let { store.accountById(it) }

    companion object {
        fun parseQuery(q: String?): Map<String, String> {
            if (q.isNullOrEmpty()) return emptyMap()
            val m = LinkedHashMap<String, String>()
            q.split("&").filter { it.isNotEmpty() }.forEach {
                val i = it.indexOf('=')
                val k = if (i < 0) it else it.substring(0, i)
                val v = if (i < 0) "" else it.substring(i + 1)
                m[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
            }
            return m
        }
    }
}

class Route(val base: Base, val method: String, val path: String, val guard: Guard, val handler: (Call) -> Reply)

/** The table of routes; each Routes*.kt file adds its own through a [RouteSet]. */
class Router {
    val routes = LinkedHashMap<String, Route>()

    fun on(base: Base, method: String, path: String, guard: Guard = Guard.TOKEN, handler: (Call) -> Reply) {
        routes["$method ${base.prefix}/$path"] = Route(base, method, path, guard, handler)
    }

    fun get(path: String, guard: Guard = Guard.TOKEN, handler: (Call) -> Reply) = on(Base.STAFF, "GET", path, guard, handler)

    fun post(path: String, guard: Guard = Guard.TOKEN, handler: (Call) -> Reply) = on(Base.STAFF, "POST", path, guard, handler)

    /** Routes that answer every path below a base (any method), e.g. the upload host. */
    val catchAll = LinkedHashMap<Base, Route>()

    fun onAnyPath(base: Base, guard: Guard = Guard.OPEN, handler: (Call) -> Reply) {
        catchAll[base] = Route(base, "*", "*", guard, handler)
    }

    fun find(method: String, base: Base, path: String): Route? = routes["$method ${base.prefix}/$path"] ?: catchAll[base]

    fun hasPath(base: Base, path: String): Boolean = routes.values.any { it.base == base && it.path == path }
}

/**
 * The routes of one Retrofit interface (repo/services/Api*.kt). Each is a Kotlin `object` named
 * `Routes<Name>` in this package (e.g. RoutesCommon for ApiCommon); [GymServer] finds them by name.
 */
interface RouteSet {
    fun register(r: Router)
}
