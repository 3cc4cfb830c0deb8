package com.zalbezo.gp.billing.callback

/**
 * Result of PayHelper.payOrder: the server's order to attach to the Google purchase.
 */
interface PayOrderCallback : GooglePayCallback {
    fun payOrder(orderId: String, sku: String, amount: String, skuType: String, isConsumeOrder: String)
}
