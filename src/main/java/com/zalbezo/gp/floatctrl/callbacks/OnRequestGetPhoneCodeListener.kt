package com.zalbezo.gp.floatctrl.callbacks

/**
 * Both onSuccess overloads are abstract, so every implementation must define each one.
 */
interface OnRequestGetPhoneCodeListener {

    /**
     * The request is about to be sent.
     */
    fun onStart()

    /**
     * The code was sent; token goes back with the code when it is used.
     */
    fun onSuccess(token: String)

    /**
     * The request has ended, with a reply or not, before its result is reported.
     */
    fun onSuccess()

    /**
     * No code was sent: the server's message, or the network error text.
     */
    fun onCodeFailure(msg: String)

}
