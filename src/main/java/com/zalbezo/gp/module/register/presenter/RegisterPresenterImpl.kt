package com.zalbezo.gp.module.register.presenter

import android.app.Activity
import com.zalbezo.gp.module.register.contract.RegisterListener

class RegisterPresenterImpl : RegisterPresenter {

    override fun register(activity: Activity, username: String, password: String, email: String, listener: RegisterListener) {
        // TODO(job): register through EyouAccountService.register, mapping its start/finish/success/failure onto listener's showLoading/hideLoading/onRegisterSuccess/onRegisterError
    }
}
