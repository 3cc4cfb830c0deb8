package com.zalbezo.gp.floatctrl.callbacks

interface LoginCallback {

    /**
     * When login starts, the method is called immediately.
     */
    fun onStart()
    /**
     * Delivers the token as a String; this interface fixes no order relative to onSuccess.
     */
    fun onToken(token: String)


    /**
     * upon successful login, this callback is called.
     */
    fun onSuccess()

    /**
     * upon failed login, this callback is called.
     */
    fun onFailure(msg: String)
    
    /**
     * when an error occurs during login, or when the user cancels the operation, this callback is called.
     */
    fun onError(msg: String)
    
}
