package com.zalbezo.gp.account.bind

import android.app.Activity
import com.zalbezo.gp.floatctrl.callbacks.OnRequestGetPhoneCodeListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestFBLinkListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestCheckBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestEyouAccountBindListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestTouristBindListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestUpdatePwdListener

/**
 * Every method returns Unit, so results arrive only through the callback argument. Each method's
 * callback type is fixed by its signature: eyouAccountBind reports through
 * OnRequestEyouAccountBindListener, getPhoneCode through OnRequestGetPhoneCodeListener, checkBindPhone
 * through OnRequestCheckBindPhoneListener, and bindPhone through OnRequestBindPhoneListener.
 */
interface AccountBindPresenter {

    /**
     * The float menu's Facebook share link
     */
    fun getFloatFBLink(activity: Activity, onRequestFBLinkListener: OnRequestFBLinkListener)

    /**
     * Asks for a verification code sent to the phone
     */
    fun getPhoneCode(
        activity: Activity,
        sdkUid: String,
        phone: String,
        areaCode: String,
        onRequestGetPhoneCodeListener: OnRequestGetPhoneCodeListener
    )

    /**
     * Binds an account name and password to the user
     */
    fun eyouAccountBind(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        onRequestEyouAccountBindListener: OnRequestEyouAccountBindListener
    )


    /**
     * Whether a phone is bound
     */
    fun checkBindPhone(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        type: String,
        onRequestCheckBindPhoneListener: OnRequestCheckBindPhoneListener
    )

    /**
     * Binds the guest account to an account name and password
     */
    fun touristBind(
        activity: Activity,
        sdkUid: String,
        username: String,
        password: String,
        tour_username: String,
        tour_password: String,
        onRequestTouristBindListener: OnRequestTouristBindListener
    )


    /**
     * Binds the phone with the verification code
     */
    fun bindPhone(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        phone: String,
        areaCode: String,
        token: String,
        code: String,
        onRequestBindPhoneListener: OnRequestBindPhoneListener
    )

    /**
     * Changes the password with the verification code
     */
    fun updatePwdByPhone(
        activity: Activity, areaCode: String,
        sdkUid: String,
        phone: String,
        oldPwd: String,
        newPwd: String,
        token: String,
        code: String,
        onRequestUpdatePwdListener: OnRequestUpdatePwdListener
    )

}
