package com.zalbezo.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.zalbezo.googleplay.EyouSdkFacade
import com.zalbezo.gp.countdown.CountDownDialog
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.floatctrl.FloatLayoutManager
import com.zalbezo.gp.langselect.LanguageSelectDialog
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.line.OnLineSdkListener
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLangListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.listener.OnSkuDetailsListener
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.pay.PayBackPresenter
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.ironsourcesdk.IronSourceManager
import com.zalbezo.ironsourcesdk.OnAdRewardListener
import com.zalbezo.stubserver.GameServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.StubStore

/**
 * A short example game: it does the host's part (starts the stand-in game server, points the SDK at
 * it, forwards the lifecycle calls) and offers each of the SDK's calls as a button.
 */
class ExampleGameActivity : Activity() {

    /** What the SDK told the game through its listeners, in order. */
    val callbacks = mutableListOf<String>()
    /**
     * Sent as the server id by every call that takes one, and nothing in this class changes it.
     */
    var serverId = "s1"
    /**
     * ExampleGameRun's freeGift step reads this too, so the data it seeds on the server matches
     * the role the game sends.
     */
    var roleId = "r1"
    /**
     * Stays empty until a login success stores the SDK's user id, so calls made before login send
     * an empty uid.
     */
    var sdkUid = ""
    /**
     * The same sku is used by the test-store product, payParam, the price queries, and
     * ExampleGameRun's rebate, freeGift and pre-order seeding.
     */
    var sku = "gem_60"
    /** The picture the game shares with shareImage. */
    val screenshot get() = java.io.File(cacheDir, "shot.png")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy companion property starts the server once per process. The value itself
        // is discarded, and this runs before initSdk so the server is already up when the SDK
        // starts.
        server
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (name in CALLS) {
            // Each button shows its call name and runs call() with that name when clicked, which
            // is what lets a press:NAME step in ExampleGameRun find and click it.
            buttons.addView(Button(this).apply { text = name; setOnClickListener { call(name) } })
        }
        // A ScrollView holds a single child, so the 35 buttons sit in one vertical LinearLayout
        // inside it.
        setContentView(ScrollView(this).apply { addView(buttons) })
        // The game's product in its test store (the billing stand-in).
        StubStore.addProduct(sku, BillingClient.ProductType.INAPP, "60 gems", 990000, "USD")
        // Runs after the product is in the test store, so later price queries and purchases can
        // find the sku.
        EyouSdkFacade.initSdk(this)
        // googlePay, googlePreOrder and freePurchase in call() pass no listener of their own, so
        // this listener, set once here, is the only one the game registers for pay results.
        EyouSdkFacade.setGooglePayListener(this, object : OnGooglePayListener {
            override fun onSuccess() { callbacks += "googlePay onSuccess" }
            override fun onFaile() { callbacks += "googlePay onFaile" }
        })
    }

    override fun onResume() {
        super.onResume()
        EyouSdkFacade.onResume(this)
    }

    /**
     * Activity's onActivityResult is deprecated, so the override carries the same marker.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both the facade and LineManager with no requestCode filtering here,
        // so each one also receives codes it did not start.
        EyouSdkFacade.onActivityResult(this, requestCode, resultCode, data)
        LineManager.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The SDK is told before super.onDestroy runs.
        EyouSdkFacade.onDestroy(this)
        super.onDestroy()
    }

    /**
     * Built fresh on each purchase call, so it picks up the current ids, including an sdkUid set
     * by an earlier login. The product name and sku match the product added to the test store in
     * onCreate.
     */
    fun payParam() = PayParam(serverId = serverId, roleid = roleId, sdkuid = sdkUid, product = "60 gems",
        amount = "0.99", googleSku = sku, cpNotifyUrl = "https://game.example/notify", ctext = "c1", cpOrderId = "cp1")

    /** Runs one of the SDK's calls by its name (the names in [CALLS]). */
    fun call(name: String) {
        // Short alias for the activity. Inside the anonymous listeners below, this would refer to
        // the listener, not the activity.
        val a = this
        // Names arrive from the buttons and from ExampleGameRun, which forwards here every step it
        // does not handle itself. A name with no branch is logged as an unknown call instead of
        // throwing.
        when (name) {
            "login" -> EyouSdkFacade.login(a, object : OnLoginListener {
                // Login is the only place sdkUid changes, and every later call in this class sends
                // the new value.
                override fun onSuccess(userId: String) { sdkUid = userId; callbacks += "login onSuccess $userId" }
                override fun onFailure(msg: String) { callbacks += "login onFailure $msg" }
            })
            "initServiceInfo" -> EyouSdkFacade.initServiceInfo(a, serverId, roleId, sdkUid, object : OnActiveInfoListener {
                // The result object is logged through its toString.
                override fun onSuccess(info: GetServiceResultData) { callbacks += "initServiceInfo onSuccess $info" }
                override fun onFailure(msg: String) { callbacks += "initServiceInfo onFailure $msg" }
            })
            "googlePay" -> EyouSdkFacade.googlePay(a, payParam())
            "googlePreOrder" -> EyouSdkFacade.googlePreOrder(a, payParam())
            "freePurchase" -> EyouSdkFacade.freePurchase(a, payParam())
            "querySinglePrice" -> EyouSdkFacade.querySinglePrice(a, sku, object : OnSkuDetailsListener {
                override fun onSuccess(price: String) { callbacks += "querySinglePrice $price" }
            })
            "queryMorePrice" -> EyouSdkFacade.queryMorePrice(a, arrayListOf(sku), moreListener("queryMorePrice"))
            "queryMorePriceByCurrency" -> EyouSdkFacade.queryMorePriceByCurrency(a, arrayListOf(sku), "USD", moreListener("queryMorePriceByCurrency"))
            "payBack" -> PayBackPresenter(a, serverId, roleId, sdkUid)
            "morePay" -> EyouSdkFacade.morePay(a, serverId, roleId, sdkUid, "c1")
            "showCashBack" -> EyouSdkFacade.showCashBack(a, serverId, "Server 1", roleId, "Hero", sdkUid, "10")
            "showBbs" -> EyouSdkFacade.showBbs(a, serverId, roleId, sdkUid)
            "showBbsDirect" -> EyouSdkFacade.showBbsDirect(a, serverId, roleId, sdkUid)
            "showOfflineActivity" -> EyouSdkFacade.showOfflineActivity(a, serverId, roleId, sdkUid)
            "countDown" -> CountDownDialog(a)
            "openFbActivity" -> EyouSdkFacade.openFbActivity(a, serverId, roleId, sdkUid, "c1")
            "openCustomer" -> EyouSdkFacade.openCustomer(a, serverId, roleId, sdkUid)
            "showFloat" -> FloatLayoutManager.getInstance(a).show(serverId, roleId, sdkUid)
            "closeFloat" -> FloatLayoutManager.getInstance(a).close()
            "getLocalCurrency" -> callbacks += "getLocalCurrency ${EyouSdkFacade.getLocalCurrency(a)}"
            "isLocalCurrency" -> callbacks += "isLocalCurrency ${EyouSdkFacade.isLocalCurrency(a)}"
            "getContinentId" -> callbacks += "getContinentId ${EyouSdkFacade.getContinentId(a)}"
            "deleteAccount" -> EyouSdkFacade.deleteAccount(a, sdkUid)
            "showPermission" -> EyouSdkFacade.showPermission(a, arrayOf(android.Manifest.permission.CAMERA), object : OnPermissionListener {
                override fun onSuccess() { callbacks += "showPermission onSuccess" }
            })
            "shareImage" -> EyouSdkFacade.shareImage(a, screenshot.path)
            "evaluate" -> EyouSdkFacade.evaluate(a, packageName)
            "switchLang" -> EyouSdkFacade.switchLang(a)
            "getLang" -> callbacks += "getLang ${EyouSdkFacade.getLang(a)}"
            "languageSelect" -> LanguageSelectDialog(a, object : OnLangListener {
                override fun onSuccess() { callbacks += "languageSelect onSuccess" }
            })
            "trackEvent" -> EyouSdkFacade.trackEvent(a, serverId, roleId, sdkUid, "10", "function_button")
            "showRewardVideo" -> IronSourceManager.getInstance().showRewardVideo(a, serverId, roleId, sdkUid, "DefaultRewardedVideo", object : OnAdRewardListener {
                override fun onFinish() { callbacks += "showRewardVideo onFinish" }
                override fun onSuccess() { callbacks += "showRewardVideo onSuccess" }
                override fun onFaile(msg: String) { callbacks += "showRewardVideo onFaile $msg" }
            })
            "lineLogin" -> LineManager.apply { init(a, "line-channel") }.getLineSdkInfo(a, "line-channel", object : OnLineSdkListener {
                // Only the user id is logged; the token is not kept. The branch calls
                // LineManager.init with the same channel on every press before asking for the LINE
                // info.
                override fun onSuccess(token: String, userId: String) { callbacks += "lineLogin onSuccess $userId" }
                override fun onCancel() { callbacks += "lineLogin onCancel" }
                override fun onError(msg: String) { callbacks += "lineLogin onError $msg" }
            })
            "inviteFacebook" -> FacebookManager.inviteFacebook(a, "Come%20play%20with%20me", object : FacebookManager.OnFacebookInviteListener {
                override fun onSuccess() { callbacks += "inviteFacebook onSuccess" }
                override fun onError(msg: String) { callbacks += "inviteFacebook onError $msg" }
                override fun onCancel() { callbacks += "inviteFacebook onCancel" }
            })
            "splash" -> SplashView.show(a)
            "changeAccount" -> EyouSdkFacade.changeAccount(a)
            else -> callbacks += "unknown call $name"
        }
    }

    /**
     * Both multi-price queries share one listener shape, and the name tag tells their lines apart
     * in callbacks.
     */
    private fun moreListener(name: String) = object : OnMoreSkuDetailsListener {
        // A null list prints as null. Otherwise each product appears as its sku, a space and its
        // price, so with one product the line holds a single entry starting with gem_60.
        override fun querySuccess(list: List<SkuDetails>?) { callbacks += "$name ${list?.map { it.sku + " " + it.price }}" }
    }

    /**
     * Companion members live for the whole process, so the server and the call list outlast any
     * single activity instance.
     */
    companion object {
        /** The stand-in game server, started once for the process; the SDK's API setting points at it. */
        val server: GameServer by lazy { GameServer.startForSdk() }

        /**
         * Sets both the button order and ExampleGameRun's default step order. A name added here
         * also needs a branch in call(), or pressing it only logs an unknown call.
         */
        val CALLS = listOf("login", "initServiceInfo", "googlePay", "googlePreOrder", "freePurchase",
            "querySinglePrice", "queryMorePrice", "queryMorePriceByCurrency", "payBack", "morePay", "showCashBack",
            "showBbs", "showBbsDirect", "showOfflineActivity", "countDown", "openFbActivity", "openCustomer",
            "showFloat", "closeFloat", "getLocalCurrency", "isLocalCurrency", "getContinentId", "deleteAccount",
            "showPermission", "shareImage", "evaluate", "switchLang", "getLang", "languageSelect", "trackEvent",
            "showRewardVideo", "lineLogin", "inviteFacebook", "splash", "changeAccount")
    }
}
