package com.zalbezo.gp.floatctrl.callbacks

/**
 * Logout callback
 *
 */
interface ExitCallback {

    /**
     * Upon executing logout, this callback function is immediately triggered.
     */
    fun onStart()

    /**
     * Upon successful logout, this callback function is triggered.
     */
    fun onSuccess()
    
    /**
     * Upon failed logout, this callback function is triggered.
     */
    fun onFailure(msg: String)

    /**
     * At the end of the logout process, whether successful or unsuccessful, this callback function is triggered.
     */
    fun onFinish2()
    
}
