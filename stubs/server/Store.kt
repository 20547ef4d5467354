package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher

/*
 * Backend stand-in (test scope, not part of the app): the in-memory store, seeded from one JSON file
 * (stubs/server/seed.json). The seed's top-level arrays are collections ("clubs", "stores", "accounts",
 * "members", "cards", "lessons", "orders", "messages", ...); routes read and change them, so what the app
 * creates or changes shows in later reads. Strings of the form ${today}, ${today-3}, ${now} in the seed
 * become dates relative to the day the server starts.
 */
class Store(val root: JsonObject) {

    private val ids = AtomicLong(90000)

    /** access token -> account id; refresh token -> account id. */
    val accessTokens: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    val refreshTokens: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** "phone#type" -> the last SMS code sent (the SMS gateway is this map). */
    val smsCodes: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** The key pair behind rsa/loadPublicKey; passwords may come RSA/PKCS1 encrypted with it. */
    val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    /** A collection of the seed (created empty when the seed has none). */
    fun list(name: String): JsonArray = root.arr(name)

    fun all(name: String): List<JsonObject> = list(name).objs()

    fun find(name: String, key: String, value: String?): JsonObject? =
        if (value == null) null else all(name).firstOrNull { it.str(key) == value }

    fun add(name: String, o: JsonObject): JsonObject {
        list(name).add(o); return o
    }

    fun remove(name: String, o: JsonObject) {
        list(name).remove(o)
    }

    fun nextId(prefix: String = ""): String = prefix + ids.incrementAndGet()

    /** A single object of the seed (e.g. "mobileAppConf"). */
    fun conf(name: String): JsonObject = root.o(name)

    // region accounts (staff on the platform) and their seats (one busi user per bound club)
    fun accountByMobile(mobile: String?): JsonObject? = find("accounts", "mobile", mobile)

    fun accountById(id: String?): JsonObject? = find("accounts", "id", id)

    fun seats(account: JsonObject): List<JsonObject> = account.arr("seats").objs()

    /** The account and seat of a busi user id. */
    fun seatByUserId(userId: String?): Pair<JsonObject, JsonObject>? {
        if (userId == null) return null
        all("accounts").forEach { a -> seats(a).firstOrNull { it.str("userId") == userId }?.let { return a to it } }
        return null
    }

    fun club(clubId: String?): JsonObject? = find("clubs", "clubId", clubId)

    fun shop(storeId: String?): JsonObject? = find("stores", "id", storeId)

    fun storesOfClub(clubId: String?): List<JsonObject> = all("stores").filter { it.str("clubId") == clubId }

    /** The stores a seat may work in (its "stores" ids; all of the club's when it lists none). */
    fun storesOfSeat(seat: JsonObject): List<JsonObject> {
        val ids = seat.arr("stores").strs()
        val clubStores = storesOfClub(seat.str("clubId"))
        return if (ids.isEmpty()) clubStores else clubStores.filter { it.str("id") in ids }
    }

    fun issueToken(account: JsonObject): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        val id = account.str("id")!!
        accessTokens[access] = id
        refreshTokens[refresh] = id
        return obj(
            "access_token" to access,
            "token_type" to "bearer",
            "refresh_token" to refresh,
            "expires_in" to 43199,
            "scope" to "all",
            "user_id" to id
        )
    }

    fun revokeTokens(accountId: String) {
        accessTokens.values.removeAll { it == accountId }
        refreshTokens.values.removeAll { it == accountId }
    }
    // endregion

    /**
     * A password as the app sends it: RSA/PKCS1 with [keyPair] then Base64 (CSCrypt), or plain text
     * when the app config turns encryption off. Text that does not decrypt is taken as plain.
     */
    fun plainPassword(sent: String?): String {
        if (sent.isNullOrEmpty()) return ""
        return try {
            val bytes = Base64.getMimeDecoder().decode(sent)
            if (bytes.size != 128) return sent
            val c = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            c.init(Cipher.DECRYPT_MODE, keyPair.private)
            String(c.doFinal(bytes), Charsets.UTF_8)
        } catch (e: Exception) {
            sent
        }
    }

    fun publicKeyBase64(): String = Base64.getEncoder().encodeToString(keyPair.public.encoded)

    companion object {
        /** The seed file: -Dstub.seed=PATH, else stubs/server/seed.json below the working directory or a parent. */
        fun seedFile(): File {
            System.getProperty("stub.seed")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val f = File(dir, "stubs/server/seed.json")
                if (f.isFile) return f
                dir = dir.parentFile
            }
            throw IllegalStateException("stubs/server/seed.json not found from ${File("").absolutePath}")
        }

        fun load(file: File = seedFile()): Store {
            val text = relativeDates(file.readText(Charsets.UTF_8))
            return Store(JsonParser.parseString(text).asJsonObject)
        }

        private val DATE_TOKEN = Regex("""\$\{(today|now)([+-]\d+)?}""")

        fun relativeDates(text: String): String = DATE_TOKEN.replace(text) { m ->
            val cal = Calendar.getInstance(ZONE)
            cal.add(Calendar.DAY_OF_MONTH, m.groupValues[2].ifEmpty { "0" }.toInt())
            if (m.groupValues[1] == "now") dateTime(cal.time) else day(cal.time)
        }

        /** The club's zone: the app reads and writes its dates in Asia/Shanghai whatever the JVM's zone is. */
        val ZONE: TimeZone = TimeZone.getTimeZone("Asia/Shanghai")

        fun format(pattern: String) = SimpleDateFormat(pattern, Locale.ROOT).apply { timeZone = ZONE }

        fun day(d: Date = Date()): String = format("yyyy-MM-dd").format(d)

        fun dateTime(d: Date = Date()): String = format("yyyy-MM-dd HH:mm:ss").format(d)

        fun md5(s: String): String =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
