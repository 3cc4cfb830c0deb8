// Stand-in backend, api/track/*: counts install reports (CodeData: data.data = the count).
package com.zalbezo.stubserver

internal fun GameServer.trackEndpoints() {
    route("api/track/installInfoTrack") { r -> count(installReports, r["device_id"], "device id") }
}

private fun count(reports: MutableMap<String, Int>, key: String, what: String) =
    if (key.isEmpty()) fail("101", "$what is required", "data" to json())
    else {
        reports[key] = (reports[key] ?: 0) + 1
        ok("recorded", "data" to json("data" to reports.getValue(key).toString()))
    }
