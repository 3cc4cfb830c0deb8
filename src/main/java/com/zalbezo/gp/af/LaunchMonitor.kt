/*
 * Sends checkout, purchase, login, registration and custom game events to some or all of
 * AppsFlyer, the Facebook app events logger and Firebase Analytics, from one instance tied to an
 * Activity. init must run first, since it assigns the lateinit Firebase handle that most methods
 * use. Whether a login counts as a first login depends on a shared-preferences flag keyed by user
 * id. loginTrack reads that flag, and both loginTrack and registrationTrack set it to "0", so once
 * either has run for an id, later logins log no sign-up.
 */
package com.zalbezo.gp.af

import android.app.Activity
import android.os.Bundle
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.zalbezo.gp.utils.BigDecimalUtils
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import java.math.BigDecimal
import java.util.Currency

/**
 * @Description : 投放监测
 */
class LaunchMonitor private constructor(private val activity: Activity) {

    /**
     * Assigned only in init; payPreTrack, payTrack, loginTrack and both track overloads throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    fun init(currencyCode: String) {
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(activity))
        AppsFlyerLib.getInstance().setDebugLog(true)
        // Only this call gives AppsFlyer a currency; the AppsFlyer checkout and purchase events
        // below send amounts without one.
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        mFirebaseAnalytics.logEvent("gg_sdk_init", bundle)
    }

    /**
     * 点击支付打点
     */
    fun payPreTrack(currencyCode: String, money: String) {
        val eventValues = HashMap<String, Any>()
        eventValues[AFInAppEventParameterName.PRICE] = money
        AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.INITIATED_CHECKOUT, eventValues)

        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
        val logger: AppEventsLogger = AppEventsLogger.newLogger(activity)
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,BigDecimalUtils.subZeroAndDot(money)!!.toDouble(),params)

        val bundle = Bundle()
        // Firebase's begin_checkout carries an empty bundle, with neither price nor currency.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle)
    }

    /**
     * 完成支付打点
     */
    fun payAfTrack(money: String) {
        try {
            val eventValues = HashMap<String, Any>()
            // The revenue stays a string and no currency is attached; payAfTrack is the only
            // method that catches its own exceptions.
            eventValues["af_revenue"] = money
            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.PURCHASE, eventValues)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 产生收入打点
     */
    fun payTrack(currencyCode: String, money: String) {

        val logger = AppEventsLogger.newLogger(activity)
        // Nothing is caught: "9.99" with "USD" works, but "9,99" makes BigDecimal throw
        // NumberFormatException, and an unknown currency code makes Currency.getInstance throw
        // IllegalArgumentException.
        logger.logPurchase(BigDecimal(money), Currency.getInstance(currencyCode))

        val bundle = Bundle()
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, money.toDouble())
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode)
        mFirebaseAnalytics.logEvent("gg_purchase", bundle)
        LogUtil.d("payTrack打点")

    }

    /**
     * 登录打点
     */
    fun loginTrack(userID: String, loginType: String) {
        AppsFlyerLib.getInstance().setCustomerUserId(userID)

        LogUtil.d("sdk_login_completed")
        // A missing key defaults to "1", so a user id never seen on this device counts as a first
        // login.
        var firestLoginGame = SpUtils.getSpValue(activity, "firestLoginGame_$userID", "1")
        // Concatenation turns whatever getSpValue returns into its string form; for example, a
        // null becomes "null", which takes the else branch.
        firestLoginGame = "" + firestLoginGame
        val eventValues = HashMap<String, Any>()
        AppsFlyerLib.getInstance().logEvent(activity, "sdk_login_completed", eventValues)
        val bundle = Bundle()
        mFirebaseAnalytics.logEvent("gg_sdk_login_completed", bundle)
        // This is the first login: the flag is written as "0" before the events go out, so later
        // calls for the same id log only a login.
        if (firestLoginGame == "1") { //第一次登录当做注册
            LogUtil.d("打点注册和登录")
            SpUtils.putSpValue(activity, "firestLoginGame_$userID", "0")
            val eventValues = HashMap<String, Any>()
            AppsFlyerLib.getInstance().logEvent(activity, "Registration", eventValues)
            AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)

            val eventValues2 = HashMap<String, Any>()
            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.LOGIN, eventValues2)
            AppEventsLogger.newLogger(activity).logEvent("fb_mobile_complete_login")

            val bundle = Bundle()
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
            val bundle2 = Bundle()
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle2)
        } else {
            LogUtil.d("打点登录")
            val eventValues2 = HashMap<String, Any>()
            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.LOGIN, eventValues2)
            AppEventsLogger.newLogger(activity).logEvent("fb_mobile_complete_login")

            val bundle = Bundle()
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
        }
    }

    /**
     * 注册打点
     */
    fun registrationTrack(userId: String, registrationType: String) {
        // Unlike loginTrack, this sends nothing to Firebase, and AppsFlyer gets
        // sdk_login_completed plus Registration but no login event.
        val eventValues = HashMap<String, Any>()
        AppsFlyerLib.getInstance().logEvent(activity, "sdk_login_completed", eventValues)
        LogUtil.d("打点注册")
        // Setting the flag here keeps a later loginTrack for this id from logging a second
        // registration.
        SpUtils.putSpValue(activity, "firestLoginGame_$userId", "0")
        val eventValues3 = HashMap<String, Any>()
        AppsFlyerLib.getInstance().logEvent(activity, "Registration", eventValues3)

        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
        logger.logEvent("fb_mobile_complete_login")
    }

    /**
     * 事件打点
     */
    fun track(event: String) {
        LogUtil.d("track 打点")
        LogUtil.d("event:$event")
        val bundle = Bundle()
        // Each service gets its own prefix: for example, "level_up" becomes gg_level_up on
        // Firebase, fb_level_up on Facebook and plain level_up on AppsFlyer.
        mFirebaseAnalytics.logEvent("gg_" + event, bundle)

        AppEventsLogger.newLogger(activity).logEvent("fb_$event")

        val eventValues = HashMap<String, Any>()
        AppsFlyerLib.getInstance().logEvent(activity, event, eventValues)
    }

    /**
     * 事件打点
     */
    fun track(serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        LogUtil.d("track 打点")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,level:$level,event:$event")
        val bundle = Bundle()
        bundle.putString("serverid", serverId)
        bundle.putString("roleid", roleId)
        bundle.putString("sdkuid", sdkUid)
        bundle.putString("level", level)
        // Unlike the one-argument overload, Firebase gets the event name without a prefix here;
        // only Facebook adds fb_.
        mFirebaseAnalytics.logEvent(event, bundle)

        val logger = AppEventsLogger.newLogger(activity)
        val params = Bundle()
        params.putString("serverid", serverId)
        params.putString("roleid", roleId)
        params.putString("sdkuid", sdkUid)
        params.putString("level", level)
        logger.logEvent("fb_$event", params)

        val eventValues = HashMap<String, Any>()
        eventValues.put("serverid", serverId)
        eventValues.put("roleid", roleId)
        eventValues.put("sdkuid", sdkUid)
        eventValues.put("level", level)
        AppsFlyerLib.getInstance().logEvent(activity, event, eventValues)
    }

    companion object : SingletonHolder<LaunchMonitor, Activity>(::LaunchMonitor)
}
