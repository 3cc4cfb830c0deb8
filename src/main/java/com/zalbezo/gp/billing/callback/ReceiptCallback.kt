package com.zalbezo.gp.billing.callback

/**
 * Result of PayHelper.payWithReceipt: the server accepted the receipt, or answered a code such as
 * 409 (already credited) or 466.
 */
interface ReceiptCallback : GooglePayCallback {
    fun reportPaySuccess(receiptToken: String, payAccount: String)

    fun handleConsumeCode(receiptToken: String, code: String)
}
