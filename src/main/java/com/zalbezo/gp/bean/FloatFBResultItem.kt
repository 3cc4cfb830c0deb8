/*
 * Share picture and link for the game's Facebook page, each empty when the server omits it.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class FloatFBResultItem(
    @Json(name = "sharepic") val sharepic: String? = "",
    @Json(name = "url") val url: String? = ""
)
