/*
 * Answer to the game service query; the switches sit in data, which defaults to empty values.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class GetServiceResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "message") val message: String? = "",
    @Json(name = "data") val data: GetServiceResultItem = GetServiceResultItem()
)
