/*
 * Shows a full-screen dialog whose WebView loads a remote cashback page as soon as the object is
 * built. The page's query carries Base64 JSON with game and client identifiers, the player's
 * server, role, SDK uid and level, the device's Android id and the AppsFlyer id. The page language
 * depends only on the configured currency code. The init block runs setupDialog, setupKeyListener
 * and setupExtras in that order. The key listener reads webView, which only setupDialog assigns.
 * Back steps through the page history before dismissing, and the page can close the dialog through
 * CashJsBridge, exposed to scripts as "android".
 */
package com.zalbezo.gp.cash

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.appsflyer.AppsFlyerLib
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject

/**
 * The role and server values go into the page query as given, with no checks on them.
 */
class CashDialog(
    private val activity: Activity,
    serverId: String,
    serverName: String,
    roleId: String,
    roleName: String,
    sdkUid: String,
    level: String
) {
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)
    /**
     * Assigned in setupDialog after dialog.show(). The key listener and bridge depend on this
     * having happened.
     */
    private lateinit var webView: WebView
    /**
     * Filled in by setupDialog before the URL is built, and appended straight after the secret
     * parameter.
     */
    private var languageParam = ""

    // Store passed-in constructor parameters for use in setupDialog()
    private val serverId: String = serverId
    private val serverName: String = serverName
    private val roleId: String = roleId
    private val roleName: String = roleName
    private val sdkUid: String = sdkUid
    private val level: String = level

    init {
        // Runs before setupKeyListener, whose callback reads webView.
        setupDialog()
        setupKeyListener()
        setupExtras()
    }

    fun setupDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_cash)
        dialog.setCancelable(false)

        val attrs = dialog.window!!.attributes
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = attrs

        // From KitKat onward sticky immersive mode hides the bars again shortly after a swipe
        // reveals them. Older versions only use low profile.
        val sysUi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        dialog.window!!.decorView.systemUiVisibility = sysUi

        dialog.show()

        webView = dialog.findViewById<View>(R.id.web) as WebView
        // Remote debugging of page content is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.requestFocusFromTouch()
        // A plain WebViewClient keeps link navigation inside this WebView, so it builds the
        // history that back walks.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = CashChromeClient()

        val settings = webView.settings
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.javaScriptEnabled = true

        // Only closeJs is callable from page scripts, as window.android.closeJs().
        webView.addJavascriptInterface(CashJsBridge(), "android")

        // "OS" is sent as the number 1, while every other value is a string taken from resources,
        // the constructor or the device.
        val params = JSONObject().apply {
            put("game", activity.packageName)
            put("gameid", activity.getString(R.string.zalbezo_id))
            put("secret", activity.getString(R.string.zalbezo_client_secret))
            put("serverid", serverId)
            put("uid", sdkUid)
            put("server", serverName)
            put("roleid", roleId)
            put("role", roleName)
            put("deviceid", DeviceUtils.getAndroidId(activity).toString())
            put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity))
            put("level", level)
            put("OS", 1)
        }

        // An exact match on "TWD" selects zh-tw, and any other code, such as "USD", selects en-US.
        if (activity.getString(R.string.currency_code) == "TWD") {
            languageParam = "&language=zh-tw"
        } else {
            languageParam = "&language=en-US"
        }

        val secret = Base64.encode(params.toString().toByteArray())
        val url = "https://activity.gamesdk.example/cashback/?secret=$secret$languageParam"
        // The query carries the encoded client secret, so only the address is logged
        LogUtil.d("cash url:${url.substringBefore("?secret=")}")
        webView.loadUrl(url)
    }

    fun setupKeyListener() {
        // Acts only on the key-up of the first back event. Because the dialog is not cancelable,
        // returning false does not let the system close it; this listener is the only way back
        // closes the dialog.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                if (webView.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_UP) webView.goBack()
                } else if (event.action == KeyEvent.ACTION_UP) {
                    dialog.dismiss()
                    webView.destroy()
                }
            }
            false
        }
    }

    fun setupExtras() {

    }

    inner class CashJsBridge {
        @JavascriptInterface
        fun closeJs() {
            // The bridge is called off the UI thread, so dismissing and tearing down the WebView
            // are posted to it.
            activity.runOnUiThread {
                LogUtil.d("CashDialog closeJs")
                dialog.dismiss()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }
    }

    class CashChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
