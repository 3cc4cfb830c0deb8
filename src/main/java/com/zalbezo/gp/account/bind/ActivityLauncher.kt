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
 * Every method returns Unit, so results arrive only through the callback argument. Each method's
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
        sdkUid: String,
        phone: String,
        areaCode: String,
        accountCallback: AccountCallback
    )

    /**
     * login
     */
    fun login(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        purchaseCallback: PurchaseCallback
    )


    /**
     * bindinfo
     */
    fun bindAccount(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        type: String,
        loginCallback: LoginCallback
    )

    /**
     * pay
     */
    fun pay(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        tour_username: String,
        tour_password: String,
        exitCallback: ExitCallback
    )


    /**
     * pay
     */
    fun payWithCallback(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        phone: String,
        areaCode: String,
        token: String,
        code: String,
        paymentCallback: PaymentCallback
    )

    /**
     * logout
     */
    fun logout(
        activity: Activity, areaCode: String,
        sdkUid: String,
        phone: String,
        oldPwd: String,
        newPwd: String,
        token: String,
        code: String,
        exitListener: ExitListener
    )

}
