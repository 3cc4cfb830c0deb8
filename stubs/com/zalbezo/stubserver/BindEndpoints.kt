// Stand-in backend, api/bind/*: account binds (guest, AES eyouAccountBind), phone codes, passwords.
package com.zalbezo.stubserver

import com.zalbezo.gp.utils.MD5Utils
import com.zalbezo.stubserver.GameServer.Request
import com.zalbezo.stubserver.GameServer.User
import org.json.JSONObject

/** Salt AccountBindManager.getPhoneCode appends to the getPhoneCode signature text. */
private const val PHONE_SIGN_SALT = "&sLeYou_getuserpaydata.&"

internal fun GameServer.bindEndpoints() {
    route("api/bind/eyouAccountBind") { r ->
        if (r.badPayload) fail("105", "payload can not be read") else accountBind(users[r["user_id"]], r["user_name"], r["password"], "message")
    }
    route("api/bind/touristBind") { r ->
        val user = users[r["Userid"]]
        when {
            user == null -> failInfo("102", "account does not exist")
            !user.guest || user.username.isNotEmpty() -> failInfo("107", "this account is not a guest")
            else -> accountBind(user, r["Username"], r["Password"], "info")
        }
    }

    route("api/bind/checkBindPhone") { r -> checkBound(users[r["uid"]]?.phone, "phone") }
    route("api/bind/getPhoneCode") { r -> capital(getPhoneCode(r)) }
    route("api/bind/bindPhone") { r -> capital(bindTarget(r, r["phone"], r["area"], { it.phone }) { u -> u.phone = r["phone"]; u.area = r["area"] }) }
    route("api/bind/updatePwdByPhone") { r ->
        val user = users[r["uid"]]
        if (user != null && (user.phone != r["phone"] || user.area != r["area"])) failInfo("108", "this phone is not bound to the account")
        else newPassword(r, user, r["phone"], r["area"], checkOld = true)
    }

}

/** Gives user an account name and password (a guest then is one no more); textKey as the bean names its text. */
private fun GameServer.accountBind(user: User?, name: String, password: String, textKey: String): JSONObject {
    val refusal = when {
        user == null -> "102" to "account does not exist"
        user.username.isNotEmpty() -> "107" to "this account already has a username"
        name.isEmpty() || password.isEmpty() -> "101" to "username and password are required"
        userByName(name) != null -> "106" to "username already taken"
        else -> null
    }
    if (refusal != null) return answer("0", refusal.first, textKey, refusal.second)
    user!!.username = name
    user.password = password
    user.guest = false
    return answer("1", "100", textKey, "account bound")
}

/** status "1" + code "100" = not bound yet; code "109" = already bound (AccountBindManager.handleCheckPhoneResult). */
private fun checkBound(bound: String?, what: String): JSONObject = when {
    bound == null -> failInfo("102", "account does not exist")
    bound.isEmpty() -> okInfo("$what not bound")
    else -> answer("1", "109", "info", "$what already bound")
}

private fun GameServer.getPhoneCode(r: Request): JSONObject {
    val sign = MD5Utils.md5Sign(r["area"] + r["game_id"] + r["phone"] + r["uid"] + PHONE_SIGN_SALT)
    return when {
        r["sign"] != sign -> failInfo("105", "sign error")
        users[r["uid"]] == null -> failInfo("102", "account does not exist")
        r["phone"].isEmpty() || r["area"].isEmpty() -> failInfo("101", "phone and country are required")
        else -> okInfo("code sent", "token" to issueCode(r["uid"], r["area"], r["phone"]).token)
    }
}

/** Binds a phone (with its area) or an e-mail once its code is right. */
private fun GameServer.bindTarget(r: Request, target: String, area: String, boundOf: (User) -> String, bind: (User) -> Unit): JSONObject {
    val uid = r.first("uid", "user_id")
    val user = users[uid] ?: return failInfo("102", "account does not exist")
    if (boundOf(user).isNotEmpty()) return failInfo("109", "already bound")
    if (users.values.any { boundOf(it) == target && (area.isEmpty() || it.area == area) }) return failInfo("110", "bound to another account")
    takeCode(r["token"], r["code"], uid, area, target)?.let { return failInfo("103", it) }
    bind(user)
    return okInfo("bound")
}

/** Changes the password of user, proven by a code sent to target (and the old password when checkOld). */
private fun GameServer.newPassword(r: Request, user: User?, target: String, area: String, checkOld: Boolean): JSONObject {
    if (user == null) return failInfo("102", "account does not exist")
    if (r["new_pwd"].isEmpty()) return failInfo("101", "new password is required")
    if (checkOld && user.password != r["old_pwd"]) return failInfo("103", "incorrect old password")
    takeCode(r["token"], r["code"], user.id, area, target)?.let { return failInfo("103", it) }
    user.password = r["new_pwd"]
    return okInfo("password changed")
}
