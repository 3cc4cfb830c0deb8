// Stand-in backend, api/user/*: register, account/guest/Google/Facebook logins, delete account.
package com.zalbezo.stubserver

import com.zalbezo.stubserver.GameServer.User
import org.json.JSONObject

internal fun GameServer.userEndpoints() {
    route("api/user/registerForEyou") { r ->
        registerRefusal(r["Username"], r["Password"], r["Client_id"].isNotEmpty() && r["Client_secret"].isNotEmpty())
            ?: ok("registered", "uid" to addAccount(r["Username"], r["Password"], r["Email"]))
    }
    route("api/user/loginForEyou") { r ->
        loginRefusal(r["user_name"], r["password"])?.put("data", json()) ?: loginOk(userByName(r["user_name"])!!, false)
    }
    route("api/user/loginForDeviceId") { r ->
        socialLogin(r["device_id"], "device", { it.deviceId }) { it.deviceId = r["device_id"]; it.guest = true }
    }
    route("api/user/loginForGoogle") { r ->
        socialLogin(r["google_id"], "Google", { it.googleId }) { it.googleId = r["google_id"] }
    }
    route("api/user/loginForFB") { r ->
        socialLogin(r["fb_id"], "Facebook", { it.fbId }) { it.fbId = r["fb_id"]; it.email = r["fb_email"] }
    }
    route("api/user/deleteAccount") { r ->
        if (users.remove(r["user_id"]) == null) fail("102", "account does not exist")
        else ok("account deleted").also { customerTokens.values.removeAll { it == r["user_id"] } }
    }
}

private fun GameServer.registerRefusal(name: String, password: String, client: Boolean): JSONObject? = when {
    !client -> fail("101", "missing game id or client secret")
    name.isEmpty() || password.isEmpty() -> fail("101", "username and password are required")
    userByName(name) != null -> fail("106", "username already taken")
    else -> null
}

private fun GameServer.loginRefusal(name: String, password: String): JSONObject? = when {
    name.isEmpty() || password.isEmpty() -> fail("101", "username and password are required")
    userByName(name) == null -> fail("102", "account does not exist")
    userByName(name)!!.password != password -> fail("103", "incorrect password")
    else -> null
}

/** Logs in the user whose id (read by idOf) is id, creating one with bind when none has it. */
private fun GameServer.socialLogin(id: String, what: String, idOf: (User) -> String, bind: (User) -> Unit): JSONObject {
    if (id.isEmpty()) return fail("101", "$what id is required", "data" to json())
    users.values.firstOrNull { idOf(it) == id }?.let { return loginOk(it, false) }
    return loginOk(newUser().also(bind), true)
}

private fun loginOk(user: User, isNew: Boolean) = ok(
    "login success", "data" to json(
        "user_id" to user.id, "is_new_user" to flag(isNew), "twitter_is_bound" to "0",
        "line_is_bound" to "0", "apple_is_bound" to "0",
        "eyou_is_bound" to flag(user.username.isNotEmpty()), "email_is_bound" to flag(user.email.isNotEmpty()),
        "phone_is_bound" to flag(user.phone.isNotEmpty()), "google_is_bound" to flag(user.googleId.isNotEmpty()),
        "facebook_is_bound" to flag(user.fbId.isNotEmpty())
    )
)

