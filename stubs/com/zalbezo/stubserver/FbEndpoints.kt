// Stand-in backend, api/fb/*: the float ball's Facebook link.
package com.zalbezo.stubserver


internal fun GameServer.fbEndpoints() {
    route("api/fb/getFloatFBLink") { r ->
        // info is an object in FloatFBResultData, also when refused.
        when {
            r["Client_id"].isEmpty() -> json("status" to "0", "code" to "101", "info" to json())
            fbLink.isEmpty() -> json("status" to "0", "code" to "104", "info" to json())
            else -> json("status" to "1", "code" to "100", "info" to json("sharepic" to fbSharePic, "url" to fbLink))
        }
    }
}
