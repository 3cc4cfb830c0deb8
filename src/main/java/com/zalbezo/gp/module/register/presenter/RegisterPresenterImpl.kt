/*
 * Adapts EyouAccountService's registration callbacks to the register view. Start and finish show
 * and hide the loading view, success passes the uid through, and failure passes the message. Per
 * the callback contract, a form refused locally produces only onRegisterError, without the loading
 * view ever being shown.
 */
package com.zalbezo.gp.module.register.presenter

import android.app.Activity
import com.zalbezo.gp.login.service.AccountService
import com.zalbezo.gp.login.service.EyouAccountService
import com.zalbezo.gp.module.register.contract.RegisterListener
import com.zalbezo.gp.ui.register.callback.RegisterListener as RegisterCallback

class RegisterPresenterImpl : RegisterPresenter {
    private val accountService: AccountService = EyouAccountService()

    override fun register(activity: Activity, username: String, password: String, email: String, listener: RegisterListener) {
        accountService.register(activity, username, password, email, object : RegisterCallback {
            override fun onRegisterStart() = listener.showLoading()

            override fun onRegisterFinish() = listener.hideLoading()

            override fun onRegisterSuccess(uid: String) = listener.onRegisterSuccess(uid)

            override fun onRegisterFailure(msg: String) = listener.onRegisterError(msg)
        })
    }
}
