package com.zalbezo.gp.bean

import com.squareup.moshi.Json

/**
 * info is an object here, not a text as in the phone and email results.
 */
data class FloatFBResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "info") val info: FloatFBResultItem = FloatFBResultItem()
)
