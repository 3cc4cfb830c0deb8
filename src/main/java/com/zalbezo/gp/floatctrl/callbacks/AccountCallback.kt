package com.zalbezo.gp.floatctrl.callbacks

/**
 * Both onSuccess overloads are abstract, so every implementation must define each one.
 */
interface AccountCallback {

    /**
     * When login starts, the method is called immediately.
     */
    fun onStart()

    /**
     * upon successful login, this callback is called.
     */
    fun onSuccess(userInfo: String)

    /**
     * upon successful login, this callback is called.
     */
    fun onSuccess()

    /**
     * upon failed login, this callback is called.
     */
    fun onFailure2(msg: String)

}
