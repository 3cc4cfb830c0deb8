package com.zalbezo.gp.bean

import com.squareup.moshi.Json

/**
 * The game service's switches, each "1" for on; stored under the same names.
 */
data class GetServiceResultItem(
    @Json(name = "isShowFloat") val isShowFloat: String? = "",
    @Json(name = "isShowBBS") val isShowBBS: String? = "",
    @Json(name = "paymentflag") val paymentflag: String? = "",
    @Json(name = "af_report_topup") val af_report_topup: String? = "",
    @Json(name = "localCurrency") val localCurrency: String? = "",
    @Json(name = "continentId") val continentId: String? = ""
)
