package com.zalbezo.gp.floatctrl.callbacks

interface OnRequestCheckBindPhoneListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()
    /**
     * A phone is bound already; type is the bind type that was asked about.
     */
    fun onBind(type: String)


    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()

    /**
     * No phone is bound yet; type is the bind type that was asked about.
     */
    fun onUnbind(type: String)
    
    /**
     * The server refused the check, or the network failed: the message to show.
     */
    fun onError(msg: String)
    
}
