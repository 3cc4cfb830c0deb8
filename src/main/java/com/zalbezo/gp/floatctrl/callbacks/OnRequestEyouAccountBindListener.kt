package com.zalbezo.gp.floatctrl.callbacks

/**
 * Account bind callback
 *
 */
interface OnRequestEyouAccountBindListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()

    /**
     * The account was not bound: the server's message, or the network error text.
     */
    fun onResult(msg: String)
    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()
    
    /**
     * The account was bound.
     */
    fun onFinish()
    
}
