/*
 * The entry point that submits a username, password and email for registration.
 */
package com.zalbezo.gp.module.register.presenter

import android.app.Activity
import com.zalbezo.gp.module.register.contract.RegisterListener

interface RegisterPresenter {
    fun register(activity: Activity, username: String, password: String, email: String, listener: RegisterListener)
}
