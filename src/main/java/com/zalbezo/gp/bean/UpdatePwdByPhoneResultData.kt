/*
 * Answer to changing a password by phone; info is plain text.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class UpdatePwdByPhoneResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "info") val info: String? = ""
)
