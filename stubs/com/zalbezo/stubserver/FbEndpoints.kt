// Stand-in backend, api/fb/*: the float ball's Facebook link, app-scoped ids, and the Facebook activity calls.
package com.zalbezo.stubserver

import com.zalbezo.gp.utils.MD5Utils
import org.json.JSONArray

internal fun GameServer.fbEndpoints() {
    route("api/fb/getFloatFBLink") { r ->
        // info is an object in FloatFBResultData, also when refused.
        when {
            r["Client_id"].isEmpty() -> json("status" to "0", "code" to "101", "info" to json())
            fbLink.isEmpty() -> json("status" to "0", "code" to "104", "info" to json())
            else -> json("status" to "1", "code" to "100", "info" to json("sharepic" to fbSharePic, "url" to fbLink))
        }
    }
    route("api/fb/getFBIdForBusiness") { r ->
        // Graph-style answer, no status: the token's app-scoped id; an empty token gets an error and no data.
        val token = r["access_token"]
        if (token.isEmpty()) json("error" to json("message" to "access_token is required"))
        else json(
            "data" to JSONArray(listOf(json("id" to MD5Utils.md5Sign(token).filter { it.isDigit() }.take(15),
                "app" to json("category" to "Games", "link" to fbLink, "name" to "game", "id" to MD5Utils.md5Sign(fbLink).take(15))))),
            "paging" to json("cursors" to json("before" to "", "after" to ""))
        )
    }
    route("api/fb/uploadFBUserInfo") { r ->
        val fbId = r.first("fb_id", "id", "user_id")
        if (fbId.isEmpty()) fail("101", "fb id is required") else ok("stored")
    }
    for (name in listOf("getFBLikeList", "getFBInviteList", "getFBShare", "getFBGroup")) {
        route("api/fb/$name") { r ->
            if (r.first("user_id", "uid", "fb_id").isEmpty()) fail("101", "user id is required") else ok("$name received")
        }
    }
}
