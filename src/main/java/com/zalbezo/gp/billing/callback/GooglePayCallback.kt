package com.zalbezo.gp.billing.callback

/**
 * The failure reports every pay path can end in; the other three callbacks build on it.
 */
interface GooglePayCallback {
    /**
     * The order could not be created; error is the message to show.
     */
    fun onPayError(error: String)

    /**
     * A request to the server failed; error is the message to show.
     */
    fun onPayFailed(error: String)
}
