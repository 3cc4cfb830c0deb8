/*
 * Moshi model of the registration answer: status, code and uid, each nullable and defaulting to
 * empty.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class EyouRegResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "uid") val uid: String? = ""
)
