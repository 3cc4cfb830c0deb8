// Stand-in backend, api/game/*: the service info switches per game/role.
package com.zalbezo.stubserver

internal fun GameServer.gameEndpoints() {
    route("api/game/getActiveInfo") { r ->
        if (r["game_id"].isEmpty()) fail("101", "game id is required")
        else activeInfo(r["game_id"], r["role_id"]).let {
            ok("ok", "data" to json("isShowFloat" to it.isShowFloat, "isShowBBS" to it.isShowBBS, "paymentflag" to it.paymentflag,
                "af_report_topup" to it.afReportTopup, "localCurrency" to it.localCurrency, "continentId" to it.continentId))
        }
    }
}
