package com.zalbezo.gp.floatctrl.callbacks

/**
 * Same members as ExitCallback but a separate type; logout takes this one, pay takes ExitCallback.
 */
interface ExitListener {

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
    fun onFinish()
    
}
