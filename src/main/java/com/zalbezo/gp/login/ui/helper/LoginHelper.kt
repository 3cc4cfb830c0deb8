package com.zalbezo.gp.login.ui.helper

import android.app.Activity
import com.zalbezo.gp.listener.OnLoginListener

/**
 * Constructing it starts the login flow; the user id reaches the game through onLoginListener.
 */
class LoginHelper(private val activity: Activity, private val onLoginListener: OnLoginListener) {

    init {
        // TODO(job): show the login dialog (account, guest, register, Google, Facebook) and hand the logged-in user id to onLoginListener
    }
}
