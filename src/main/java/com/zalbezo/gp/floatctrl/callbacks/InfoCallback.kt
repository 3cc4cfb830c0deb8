package com.zalbezo.gp.floatctrl.callbacks

/**
 * Both methods return only Strings; there is no separate completion signal.
 */
interface InfoCallback {

    /**
     * When info starts, the method is called immediately.
     */
    fun onInfo(info: String)

    /**
     * when an error occurs during info, or when the user cancels the operation, this callback is called.
     */
    fun onDetails(type: String, info: String, msg: String)

}
