package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class FacebookPaging(
    @Json(name = "cursors") val cursors: CursorsItem? = null
)
