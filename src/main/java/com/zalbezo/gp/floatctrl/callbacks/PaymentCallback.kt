package com.zalbezo.gp.floatctrl.callbacks

/**
 * Payment callback
 *
 */
interface PaymentCallback {

    /**
     * Call this function once payment starts.
     */
    fun onStart()

    /**
     * Upon payment success
     */
    fun onSuccess()

    /**
     * Upon payment failure
     */
    fun onFailure(msg: String)

    /**
     * At the end of payment, regardless of success or failure, this function will be called.
     */
    fun onFinish()
    
}
