package com.zalbezo.gp.module.register.contract

/**
 * What RegisterDialog tells its opener: closed without registering, or the registered user.
 */
interface RegisterResultListener {
    fun onCancel()

    fun onRegisterResult(userId: String)
}
