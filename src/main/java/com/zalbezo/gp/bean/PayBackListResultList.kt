/*
 * Rebate rows plus limit_time, both empty by default when the server leaves them out.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class PayBackListResultList(
    @Json(name = "data") val data: List<PayBackListResultItem> = arrayListOf(),
    @Json(name = "limit_time") val limitTime: String? = ""
)
