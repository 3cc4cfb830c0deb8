/*
 * Answer on whether a role has a free purchase; its message is shown when none is taken.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class FreePurchaseInfoResultData(
    @Json(name = "status") val status: String? = "",
    @Json(name = "code") val code: String? = "",
    @Json(name = "message") val message: String? = ""
)
