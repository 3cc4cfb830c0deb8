/*
 * Moshi model of the account-bind answer: nullable status and message, both defaulting to empty.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class EyouAccountBindResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "message") val message: String? = ""
)
