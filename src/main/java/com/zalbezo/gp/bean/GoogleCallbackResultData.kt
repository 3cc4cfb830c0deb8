/*
 * Answer to receipt, pre-registration and rebate calls; status "1" with code "100" means accepted.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class GoogleCallbackResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = ""
)
