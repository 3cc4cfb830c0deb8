/*
 * Reports a login result: a customer token on success, or failure.
 */
package com.zalbezo.gp.login.callback

interface LoginListener {
    fun onLoginSuccess(customerToken: String)
    fun onLoginFailure()
}
