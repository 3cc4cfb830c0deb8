package com.zalbezo.gp.module.register.contract

/**
 * The register view (RegisterDialog) as its presenter drives it.
 */
interface RegisterListener {
    fun showLoading()

    fun hideLoading()

    fun onRegisterSuccess(userId: String)

    fun onRegisterError(error: String)
}
