/*
 * Shows a full-screen dialog that cannot be cancelled and holds a WebView, which loads the offline
 * check-in page with the player's identifiers packed into one Base64-encoded JSON query value. The
 * constructor does all the work: it builds and shows the dialog, configures the WebView and starts
 * loading, then installs the Back-key handler. The dialog and WebView are shared by the key
 * listener and the JavaScript bridge. Either path dismisses the dialog and destroys the WebView,
 * so an instance cannot be shown again afterwards. Page script closes the dialog through the
 * object it sees as "android".
 */
package com.zalbezo.gp.offline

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

import androidx.core.content.ContextCompat

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * 离线签到
 */
class OfflineActivityDialog(
    private var activity: Activity,
    private var serverId: String,
    private var roleId: String,
    private var sdkUid: String
) {

    companion object {
        private const val URL = "https://activity.sdk.example/game/check-in/?secret="
    }

    private var dialog: Dialog
    private lateinit var webView: WebView

    init {
        // The dialog must exist before initWebView runs, because that method styles and shows it
        // and then looks up the WebView inside its content.
        dialog = Dialog(activity, R.style.CommonDialogStyle)
        initWebView()
        setupKeyListener()
        onReady()
    }

    private fun initWebView() {
        dialog.run {
            window!!.attributes.windowAnimations = R.style.DialogAnimation
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Android requires requestWindowFeature to be called before setContentView, so this
            // call cannot move below the next line.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_offline_activity)
            // Back does not cancel the dialog by default; the key listener decides instead,
            // stepping back through web history first.
            setCancelable(false)
            val params = window!!.attributes
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            window!!.attributes = params
            // IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices fall back to
            // LOW_PROFILE with the same layout and hide flags.
            val options: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY xor View.SYSTEM_UI_FLAG_LAYOUT_STABLE xor View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN xor View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN xor View.SYSTEM_UI_FLAG_FULLSCREEN xor View.SYSTEM_UI_FLAG_LAYOUT_STABLE xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
            window!!.decorView.systemUiVisibility = options
            show()
        }
        // This lookup works only after setContentView above has inflated the layout that contains
        // the web id.
        webView = dialog.findViewById(R.id.web)
        // This switch is static and applies to every WebView in the process; remote debugging is
        // on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
        webView.setBackgroundResource(R.color.transparent)
        webView.requestFocusFromTouch()
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = OfflineChromeClient()
        webView.settings.run {
            allowFileAccess = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true//WebView是否支持使用viewport
            loadWithOverviewMode = true//WebView是否使用预览模式加载界面
            setSupportZoom(true)
            javaScriptEnabled = true
        }
        // Page script can call only the JsBridge methods marked @JavascriptInterface, through a
        // global object named android.
        webView.addJavascriptInterface(JsBridge(), "android")
        val params = JSONObject()
        params.put("game_id", activity.getString(R.string.zalbezo_id))
        params.put("user_id", sdkUid)
        params.put("server_id", serverId)
        params.put("role_id", roleId)
        params.put("secret", activity.getString(R.string.zalbezo_client_secret))
        // The JSON is turned into UTF-8 bytes, Base64-encoded and appended straight after the
        // fixed prefix that ends in "secret=", so the whole request travels in that one query
        // value.
        val json = params.toString().toByteArray(Charsets.UTF_8)
        val encode = Base64.encode(json)
        val url = "$URL$encode"
        // Only the fixed prefix is logged, not the encoded parameters.
        LogUtil.d("offline activity url:$URL")
        webView.loadUrl(url)
    }

    private fun setupKeyListener() {
        // The key-up of Back steps through the web history; only when there is none does it close
        // the dialog. Held-key repeats are ignored, and returning false leaves the event
        // unconsumed.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event != null && keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                if (webView.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_UP) webView.goBack()
                } else {
                    if (event.action == KeyEvent.ACTION_UP) {
                        dialog.dismiss()
                        // After destroy this WebView must not be touched again; this branch runs
                        // only when there is no history left.
                        webView.destroy()
                    }
                }
            }
            false
        }
    }

    private fun onReady() {
    }

    /**
     * Calls from JavaScript arrive on a WebView background thread, so closeView moves to the UI
     * thread before touching the dialog or the WebView.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun closeView() {
            activity.runOnUiThread {
                LogUtil.d("EyouOfflineActivityDialog closeView")
                dialog.dismiss()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }
    }

    private class OfflineChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
