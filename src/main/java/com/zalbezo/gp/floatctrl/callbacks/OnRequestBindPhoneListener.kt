package com.zalbezo.gp.floatctrl.callbacks

/**
 * Phone bind callback
 *
 */
interface OnRequestBindPhoneListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()

    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()

    /**
     * The phone was not bound: the server's message, or the network error text.
     */
    fun onFailure(msg: String)

    /**
     * The phone was bound.
     */
    fun onFinish()
    
}
