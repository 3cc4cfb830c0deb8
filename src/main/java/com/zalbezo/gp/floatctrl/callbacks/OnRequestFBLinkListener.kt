package com.zalbezo.gp.floatctrl.callbacks

/**
 * Both methods return only Strings; there is no separate completion signal.
 */
interface OnRequestFBLinkListener {

    /**
     * No link: the reply's status, or the network error text.
     */
    fun onInfo(info: String)

    /**
     * The share picture, the whole link info and the link url.
     */
    fun onDetails(sharepic: String, info: String, url: String)

}
