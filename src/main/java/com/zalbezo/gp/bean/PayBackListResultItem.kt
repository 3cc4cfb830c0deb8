package com.zalbezo.gp.bean

import com.squareup.moshi.Json

/**
 * One rebate row; repayStatus "0" is still to be replenished.
 */
data class PayBackListResultItem(
    @Json(name = "order_id") val orderId: String? = "",
    @Json(name = "product") val product: String? = "",
    @Json(name = "sku") val sku: String? = "",
    @Json(name = "amount") val amount: String? = "",
    @Json(name = "currency") val currency: String? = "",
    @Json(name = "repay_status") val repayStatus: String? = ""
)
