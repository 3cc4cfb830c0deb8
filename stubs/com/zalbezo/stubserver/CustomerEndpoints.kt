// Stand-in backend, api/customer/*: customer-service tokens, issued only for a correctly signed request.
package com.zalbezo.stubserver

import com.zalbezo.gp.utils.MD5Utils
import java.util.UUID
import java.util.WeakHashMap

/** Secret EyouAccountService.getCustomerToken appends to the signature text. */
private const val CUSTOMER_SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER"
private val signSecrets = WeakHashMap<GameServer, String>()

/** The secret this server checks customer-token signs with; another value makes the SDK's sign a bad one. */
var GameServer.customerSignSecret: String
    get() = synchronized(signSecrets) { signSecrets[this] } ?: CUSTOMER_SIGN_SECRET
    set(value) = synchronized(signSecrets) { signSecrets[this] = value }

internal fun GameServer.customerEndpoints() {
    route("api/customer/getCustomerToken") { r ->
        val sign = MD5Utils.md5Sign(r["gameid"] + r["hdinfo"] + r["roleid"] + r["rtime"] + r["serverid"] + r["userid"] + customerSignSecret)
        when {
            r["sign"] != sign -> json("status" to "0", "code" to "105", "message" to "sign error")
            users[r["userid"]] == null -> json("status" to "0", "code" to "102", "message" to "account does not exist")
            else -> {
                val token = UUID.randomUUID().toString().replace("-", "")
                customerTokens[token] = r["userid"]
                json("status" to "1", "code" to "100", "token" to token, "userid" to r["userid"])
            }
        }
    }
}
