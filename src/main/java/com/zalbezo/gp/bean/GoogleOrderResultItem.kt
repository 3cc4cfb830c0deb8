/*
 * Holds the server order id that PayHelperImpl hands on to payOrder.
 */
package com.zalbezo.gp.bean

import com.squareup.moshi.Json

data class GoogleOrderResultItem(
    @Json(name = "order_id") val orderId: String? = ""
)
