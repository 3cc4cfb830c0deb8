package com.zalbezo.gp.account.bind

import android.app.Activity
import com.zalbezo.gp.floatctrl.callbacks.AccountCallback
import com.zalbezo.gp.floatctrl.callbacks.InfoCallback
import com.zalbezo.gp.floatctrl.callbacks.LoginCallback
import com.zalbezo.gp.floatctrl.callbacks.PaymentCallback
import com.zalbezo.gp.floatctrl.callbacks.PurchaseCallback
import com.zalbezo.gp.floatctrl.callbacks.ExitCallback
import com.zalbezo.gp.floatctrl.callbacks.ExitListener

/**
 * Every method returns Unit, so results arrive only through the callback argument. All calls
 * except requestInfo also take packageId, APIkey and gameCenter after the Activity. Each method's
 * callback type is fixed by its signature: login reports through PurchaseCallback, loginWithToken
 * through AccountCallback, bindAccount through LoginCallback, and payWithCallback through
 * PaymentCallback.
 */
interface ActivityLauncher {

    /**
     *get info
     */
    fun requestInfo(activity: Activity, infoCallback: InfoCallback)

    /**
     * login
     */
    fun loginWithToken(
        activity: Activity,
        packageId: String,
        APIkey: String,
        gameCenter: String,
        accountCallback: AccountCallback
    )

    /**
     * login
     */
    fun login(
        activity: Activity,
        packageId: String,
        APIkey: String,
        gameCenter: String,
        purchaseCallback: PurchaseCallback
    )


    /**
     * bindinfo
     */
    fun bindAccount(
        activity: Activity,
        packageId: String,
        APIkey: String,
        gameCenter: String,
        string: String,
        loginCallback: LoginCallback
    )

    /**
     * pay
     */
    fun pay(
        activity: Activity,
        packageId: String,
        APIkey: String,
        gameCenter: String,
        orderInfo: String,
        payload: String,
        exitCallback: ExitCallback
    )


    /**
     * pay
     */
    fun payWithCallback(
        activity: Activity,
        packageId: String,
        APIkey: String,
        gameCenter: String,
        productId: String,
        oemcreate_order_uid: String,
        channel: String,
        bindChanel: String,
        paymentCallback: PaymentCallback
    )

    /**
     * logout
     */
    fun logout(
        activity: Activity, packageId: String,
        APIkey: String,
        gameCenter: String,
        userId: String,
        extra: String,
        exitName: String,
        exitValue: String,
        exitListener: ExitListener
    )

}
