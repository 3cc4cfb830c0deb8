// Stand-in for the game's backend (not rebuilt here): a small HTTP server on 127.0.0.1 (random port)
// answering the EyouApiService paths the SDK calls, from the request and in-memory state (accounts, binds, codes,
// orders, rebates, tokens, switches). Tests and the example start it in-process (startForSdk), set it
// up through the public hooks below and read its request log. Handlers live per area in *Endpoints.kt.
package com.zalbezo.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.utils.AESEncode
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class GameServer {

    /** One request as received: its form/query fields and, when it has an AES "payload", the decrypted JSON fields. */
    class Request(val path: String, val fields: Map<String, String>, val payload: Map<String, String>) {
        operator fun get(name: String): String = fields[name] ?: payload[name] ?: ""
        /** The first non-empty field among names (for paths no caller fixes). */
        fun first(vararg names: String): String = names.map { get(it) }.firstOrNull { it.isNotEmpty() } ?: ""
        /** A "payload" field was sent but could not be decrypted into JSON. */
        val badPayload: Boolean get() = fields.containsKey("payload") && payload.isEmpty()
        override fun toString() = "$path ${if (payload.isEmpty()) fields else mapOf("payload" to payload)}"
    }

    class User(val id: String) {
        var username = ""; var password = ""; var email = ""
        var guest = false; var deviceId = ""; var googleId = ""; var fbId = ""
        var phone = ""; var area = ""
    }

    class Order(val orderId: String, val userId: String, val roleId: String) {
        /** Set when getGoogleCallBack credits the order. */
        var receiptToken = ""
        val credited get() = receiptToken.isNotEmpty()
    }

    class RebateItem(val orderId: String, val userId: String, val product: String, val sku: String,
                     val amount: String, val currency: String) {
        var done = false
    }

    /** The switches getActiveInfo sends ("1"/"0" flags). */
    class ServiceInfo {
        var isShowFloat = "0"; var isShowBBS = "0"; var paymentflag = "0"; var afReportTopup = "0"
        var localCurrency = "0"; var continentId = "1"
    }

    /** A verification code sent to a phone or an e-mail address; the token goes back to the SDK. */
    class VerifyCode(val token: String, val uid: String, val area: String, val target: String, val code: String) {
        var used = false
    }

    private var http: HttpServer? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/"

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()
    fun requests(path: String): List<Request> = requests.filter { it.path == path }

    // State (read by tests; changed by the handlers and the hooks).
    val users = LinkedHashMap<String, User>()
    val orders = LinkedHashMap<String, Order>()
    val rebates = ArrayList<RebateItem>()
    val codes = ArrayList<VerifyCode>()
    /** Customer-service token -> user id. */
    val customerTokens = LinkedHashMap<String, String>()
    /** Device id -> installs reported. */
    val installReports = LinkedHashMap<String, Int>()
    /** Skus with a pre-registration reward; purchase token -> user id of each claim. */
    val preRegistrationSkus = LinkedHashSet<String>()
    val claimedPreRegistration = LinkedHashMap<String, String>()
    /** "roleId/sku" free purchases still to take, and those taken. */
    val freePurchases = LinkedHashSet<String>()
    val takenFreePurchases = LinkedHashSet<String>()
    var fbLink = ""
    var fbSharePic = ""
    /** Hours left to repay the rebate list (PayBackDialog shows "... within N hours"). */
    var rebateLimitTime = "24"
    private val serviceInfos = HashMap<String, ServiceInfo>()
    private var nextUserId = 100001
    private var nextOrder = 1

    // ---- hooks for tests and the example ----

    /** Creates an account as registerForEyou does; returns its user id. */
    @Synchronized
    fun addAccount(username: String, password: String, email: String = ""): String =
        newUser().also { it.username = username; it.password = password; it.email = email }.id

    /** The switches answered for a game, or for one role of it (getOrPut; change its fields). */
    @Synchronized
    fun serviceInfo(gameId: String, roleId: String = ""): ServiceInfo = serviceInfos.getOrPut("$gameId/$roleId") { ServiceInfo() }

    /** Adds a pending rebate row for a user; returns its order id. */
    @Synchronized
    fun addRebateItem(userId: String, sku: String, product: String, amount: String, currency: String): String =
        newOrderId("PB").also { rebates.add(RebateItem(it, userId, product, sku, amount, currency)) }

    @Synchronized
    fun addPreRegistrationReward(sku: String) { preRegistrationSkus.add(sku) }

    /** One free purchase of sku for the role, taken once by getFreePurchaseAction. */
    @Synchronized
    fun addFreePurchase(roleId: String, sku: String) { freePurchases.add("$roleId/$sku") }

    @Synchronized
    fun setFbLink(url: String, sharePic: String) { fbLink = url; fbSharePic = sharePic }

    /** The last code sent to a phone number or e-mail address (what the player would read). */
    @Synchronized
    fun lastCode(target: String): String? = codes.lastOrNull { it.target == target }?.code

    fun userByName(name: String): User? = users.values.firstOrNull { it.username.isNotEmpty() && it.username == name }

    // ---- lifecycle ----

    fun start(): Int {
        if (http != null) return port
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        port = server.address.port
        return port
    }

    /** Stops the server and clears the SDK's base-URL setting if it still points here. */
    fun stop() {
        http?.stop(0)
        http = null
        if (System.getProperty(ApiManager.BASE_URL_PROPERTY) == baseUrl) System.clearProperty(ApiManager.BASE_URL_PROPERTY)
    }

    companion object {
        /** Starts a server and points the SDK at it (ApiManager.BASE_URL_PROPERTY). */
        fun startForSdk(): GameServer = GameServer().also {
            it.start()
            System.setProperty(ApiManager.BASE_URL_PROPERTY, it.baseUrl)
        }
    }

    // ---- core for the area files ----

    private val routes = HashMap<String, (Request) -> JSONObject>()

    internal fun route(path: String, handler: (Request) -> JSONObject) { routes[path] = handler }

    init {
        userEndpoints(); bindEndpoints(); payEndpoints(); fbEndpoints(); gameEndpoints()
        customerEndpoints(); trackEndpoints()
    }

    /** The switches for a role: its own, else its game's, else the defaults. */
    internal fun activeInfo(gameId: String, roleId: String): ServiceInfo =
        serviceInfos["$gameId/$roleId"] ?: serviceInfos["$gameId/"] ?: ServiceInfo()

    internal fun newUser(): User = User((nextUserId++).toString()).also { users[it.id] = it }

    internal fun newOrderId(prefix: String) = "$prefix${System.currentTimeMillis() / 1000}${nextOrder++}"

    internal fun issueCode(uid: String, area: String, target: String): VerifyCode =
        VerifyCode(UUID.randomUUID().toString(), uid, area, target, (100000..999999).random().toString()).also { codes.add(it) }

    /** Checks a code against the token it was issued with; null when right (the code is then used up), else why not. */
    internal fun takeCode(token: String, code: String, uid: String, area: String, target: String): String? {
        val issued = codes.lastOrNull { it.token == token && !it.used }
            ?: return "verification code expired, please get a new one"
        if (issued.uid != uid || issued.area != area || issued.target != target || issued.code != code) {
            return "incorrect verification code"
        }
        issued.used = true
        return null
    }

    private fun handle(exchange: HttpExchange) {
        val answer: Pair<Int, JSONObject> = try {
            val path = exchange.requestURI.path.trimStart('/')
            val fields = LinkedHashMap(parseForm(exchange.requestURI.rawQuery))
            fields.putAll(parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            val request = Request(path, fields, decodePayload(fields["payload"]))
            requests.add(request)
            val handler = routes[path]
            if (handler == null) 404 to fail("404", "unknown path $path")
            else 200 to synchronized(this) { handler(request) }
        } catch (e: Exception) {
            500 to fail("500", e.toString())
        }
        val bytes = answer.second.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val eq = it.indexOf('=')
            val key = if (eq < 0) it else it.substring(0, eq)
            URLDecoder.decode(key, "UTF-8") to (if (eq < 0) "" else URLDecoder.decode(it.substring(eq + 1), "UTF-8"))
        }

    private fun decodePayload(payload: String?): Map<String, String> {
        if (payload.isNullOrEmpty()) return emptyMap()
        return try {
            val json = JSONObject(AESEncode().decrypt(payload))
            json.keys().asSequence().associateWith { json.optString(it) }
        } catch (e: Exception) {
            emptyMap()
        }
    }
}

// ---- JSON answers (every value a string, as the beans expect) ----

internal fun json(vararg pairs: Pair<String, Any?>): JSONObject =
    JSONObject().apply { for ((key, value) in pairs) put(key, value ?: "") }

/** status/code plus the text under textKey ("message" or "info", as the bean names it). */
internal fun answer(status: String, code: String, textKey: String, text: String, vararg more: Pair<String, Any?>) =
    json("status" to status, "code" to code, textKey to text, *more)

internal fun ok(message: String, vararg more: Pair<String, Any?>) = answer("1", "100", "message", message, *more)
internal fun fail(code: String, message: String, vararg more: Pair<String, Any?>) = answer("0", code, "message", message, *more)
internal fun okInfo(info: String, vararg more: Pair<String, Any?>) = answer("1", "100", "info", info, *more)
internal fun failInfo(code: String, info: String, vararg more: Pair<String, Any?>) = answer("0", code, "info", info, *more)

/** For the beans whose keys are "Status" and "Code". */
internal fun capital(answer: JSONObject): JSONObject =
    answer.apply { put("Status", remove("status")); put("Code", remove("code")) }

internal fun flag(on: Boolean) = if (on) "1" else "0"
