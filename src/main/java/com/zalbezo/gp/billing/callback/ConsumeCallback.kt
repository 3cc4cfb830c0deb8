package com.zalbezo.gp.billing.callback

/**
 * Results of PayHelper.consumeOrder (rebate replenish) and PayHelper.prePayOrder
 * (pre-registration reward): accepted purchases are consumed, other codes go to consumeOnCode.
 */
interface ConsumeCallback : GooglePayCallback {
    /**
     * consumeOrder accepted: consume the replenished purchase.
     */
    fun consumeAfterRegistration(receiptToken: String)

    /**
     * prePayOrder accepted: consume the pre-registration purchase.
     */
    fun consumeReceipt(receiptToken: String)

    fun consumeOnCode(receiptToken: String, code: String)
}
