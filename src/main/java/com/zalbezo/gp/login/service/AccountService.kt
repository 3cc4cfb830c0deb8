/*
 * Contract for two account requests, fetching a customer token and registering a user; each
 * returns nothing and reports its outcome through the listener it is given.
 */
package com.zalbezo.gp.login.service

import android.app.Activity
import com.zalbezo.gp.login.callback.LoginListener
import com.zalbezo.gp.ui.register.callback.RegisterListener

interface AccountService {
    fun getCustomerToken(
        activity: Activity, serverId: String, roleId: String, sdkUid: String, onRequestLoginListener: LoginListener
    )

    fun register(
        activity: Activity, username: String, pwd: String, email: String, onRequestRegisterListener: RegisterListener
    )
}
