/*
 * Shows a full-screen dialog that cannot be cancelled, with a WebView that loads a countdown page
 * for this game. Creating the class does all the work: init calls setupDialog, which sets up the
 * window, shows the dialog, configures the WebView, registers the JavaScript bridge and loads the
 * URL. After that the page controls the dialog through the bridge. Either close call dismisses the
 * dialog and tears down the WebView, and showNotice opens a BbsDialog. Bridge calls arrive off the
 * main thread, so each one posts its work to the UI thread.
 */
package com.zalbezo.gp.countdown

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.os.Build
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
import com.zalbezo.gp.bbs.BbsDialog
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject

/**
 * Creating an instance is enough to show the dialog, because no separate show call exists.
 */
class CountDownDialog(private val activity: Activity) {

    private val dialog = Dialog(activity, R.style.CommonDialogStyle)
    /**
     * setupDialog assigns this after setContentView. The bridge that reads it is registered only
     * after that assignment, so page calls cannot reach it before it is set.
     */
    private lateinit var webView: WebView

    /**
     * setupDialog must run first, since it is the only place that assigns webView.
     */
    init {
        setupDialog()
        initData()
        initListeners()
    }

    fun setupDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // This must come before setContentView, because Android throws once the window already has
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_countdown)
        // The back key and outside touches do not close the dialog, so only the page's close calls
        // through the bridge can dismiss it.
        dialog.setCancelable(false)

        // The flags are written into a copy of the layout params and only take effect when the
        // params are assigned back to the window.
        var attr = dialog.window!!.attributes
        attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = attr
        // On API 19 and later, IMMERSIVE_STICKY lets a swipe show the bars briefly before they
        // hide again. Older versions only dim the bars with LOW_PROFILE. Both branches share the
        // layout and hide flags.
        val vis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        dialog.window!!.decorView.systemUiVisibility = vis

        // The dialog appears before the WebView is configured and before the URL is requested.
        dialog.show()

        // The dialog_countdown layout must contain a WebView with id web.
        webView = dialog.findViewById<WebView>(R.id.web)

        // This static switch turns on remote debugging for every WebView in the process, and only
        // when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

        webView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent)) // 设置背景色
        webView.setBackgroundResource(R.color.transparent) //设置背景图片透明
        webView.requestFocusFromTouch() //支持获取焦点
        webView.webViewClient = WebViewClient() // 接管webView中的响应事件
        webView.webChromeClient = ProgressChromeClient()

        val setting: WebSettings = webView.settings
        setting.allowFileAccess = true //是否允许在Webview中访问本地文件
        setting.setDomStorageEnabled(true) //是否允许使用DOM storage API
        setting.databaseEnabled = true //是否允许使用database storage API
        // Every time the dialog opens, the page is fetched again from the network instead of from
        // a cached copy.
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        setting.useWideViewPort = true //适应屏幕

        // Together with useWideViewPort, this zooms the page out so its full width fits the
        // screen.
        setting.loadWithOverviewMode = true //是否支持综合模式

        setting.setSupportZoom(true) //是否支持缩放
        setting.javaScriptEnabled = true
        // The bridge is registered before loadUrl so the page's scripts can find window.android as
        // soon as they run.
        webView.addJavascriptInterface(JsBridge(), "android")
        val obj = JSONObject()

        obj.put("gameid", activity.getString(R.string.zalbezo_id))
        val json = obj.toString()
        // The secret parameter is the Base64 of a one-key JSON object: {"gameid": zalbezo_id}.
        val param = Base64.encode(json.toByteArray())
        val url = "https://www.sdk-vendor.example/v2/sdk/countdown/?secret=$param"
        LogUtil.d("Game countdown url:$url")
        webView.loadUrl(url)
    }

    // Callbacks exposed to the page's JavaScript as "android"
    inner class JsBridge {
        @JavascriptInterface
        fun closeJs() {
            // The dialog is dismissed before the WebView is destroyed. After destroy this instance
            // cannot show the page again, so a new CountDownDialog is needed.
            activity.runOnUiThread {
                LogUtil.d("CountDownDialog closeJs")
                dialog.dismiss()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }

        @JavascriptInterface
        @Suppress("unused")
        fun closeWindow() {
            activity.runOnUiThread {
                LogUtil.d("CountDownDialog closeWindow")
                dialog.dismiss()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }

        @JavascriptInterface
        @Suppress("unused")
        fun showNotice() {
            activity.runOnUiThread {
                LogUtil.d("CountDownDialog showNotice")
                BbsDialog(activity)
            }
        }
    }

    /**
     * 监听进度
     */
    class ProgressChromeClient : WebChromeClient() {
        /**
         * Progress updates go straight to the base class, so nothing here reacts to loading
         * progress.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    fun initData() {

    }

    fun initListeners() {

    }
}
