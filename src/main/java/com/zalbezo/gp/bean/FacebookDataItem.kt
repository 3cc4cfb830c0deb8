package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class FacebookDataItem(
    @Json(name = "id") val id: String? = "",
    @Json(name = "app") val app: AppItem? = null
)
