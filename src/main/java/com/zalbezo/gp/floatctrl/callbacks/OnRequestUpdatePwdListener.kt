package com.zalbezo.gp.floatctrl.callbacks

/**
 * Same members as OnRequestTouristBindListener but a separate type; updatePwdByPhone takes this one, touristBind takes OnRequestTouristBindListener.
 */
interface OnRequestUpdatePwdListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()

    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()
    
    /**
     * The password was not changed: the server's message, or the network error text.
     */
    fun onFailure(msg: String)

    /**
     * The password was changed.
     */
    fun onFinish()
    
}
