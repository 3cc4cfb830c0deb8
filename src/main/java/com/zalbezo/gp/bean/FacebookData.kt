package com.zalbezo.gp.bean

import com.squareup.moshi.Json

/**
 * The ids a Facebook user has in each app of the business: data[i].id under data[i].app.
 */
data class FacebookData(
    @Json(name = "data") val data: List<FacebookDataItem> = arrayListOf(),
    @Json(name = "paging") val paging: FacebookPaging? = null
)
