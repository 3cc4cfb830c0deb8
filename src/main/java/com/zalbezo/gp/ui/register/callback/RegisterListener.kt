package com.zalbezo.gp.ui.register.callback

/**
 * Progress and outcome of AccountService.register. onRegisterFinish comes before the outcome of a
 * request; a locally refused form gets only onRegisterFailure.
 */
interface RegisterListener {
    fun onRegisterStart()

    fun onRegisterFinish()

    fun onRegisterSuccess(uid: String)

    fun onRegisterFailure(msg: String)
}
