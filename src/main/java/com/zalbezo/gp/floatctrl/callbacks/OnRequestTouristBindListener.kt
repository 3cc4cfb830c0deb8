package com.zalbezo.gp.floatctrl.callbacks

/**
 * Guest account bind callback
 *
 */
interface OnRequestTouristBindListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()

    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()
    
    /**
     * The guest account was not bound: the server's message, or the network error text.
     */
    fun onFailure(msg: String)

    /**
     * The guest account was bound.
     */
    fun onTouristBindFinish()
    
}
