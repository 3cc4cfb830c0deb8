package com.zalbezo.gp.floatctrl.callbacks

/**
 * payment callback
 *
 */
interface PurchaseCallback {

    /**
     * When the payment process begins, this callback function is triggered immediately.
     */
    fun onStart()

    /**
     * Carries order data as a String; unlike onFinish, nothing here says it fires once.
     */
    fun onResult(orderInfo: String)
    /**
     * Upon successful payment, this callback function is triggered.
     */
    fun onSuccess()
    
    /**
     * At the end of the payment process, this callback function will be triggered once, no matter if the payment was successful or not.
     */
    fun onFinish()
    
}
