/*
 * Shows a non-cancelable dialog holding a WebView that loads either a terms-of-service or a
 * privacy page, chosen from the type argument and the app's currency_code resource. Construction
 * runs initDialog first, which shows the dialog, binds the views and starts loading; only then are
 * the key and close listeners attached, because they use the lateinit webView and closeIv that
 * initDialog assigns. The WebViewClient and WebChromeClient drive the progress bar. The close
 * icon, and the back key once the page history is exhausted, both destroy the WebView and dismiss
 * the dialog.
 */
package com.zalbezo.gp.webdialog

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.utils.LogUtil

class PolicyDialog(private val activity: Activity, private val type: String) {
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)
    private var url = ""
    private lateinit var webView: WebView
    private lateinit var closeIv: ImageView
    private lateinit var progressBar: ProgressBar

    /**
     * bindCloseListener reads closeIv immediately, so running it before initDialog would throw
     * UninitializedPropertyAccessException.
     */
    init {
        initDialog()
        bindKeyListener()
        bindCloseListener()
    }

    fun initDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_privacy)
        // With cancelable set to false, the dialog closes only through the back-key handler or the
        // close icon below.
        dialog.setCancelable(false)
        dialog.show()

        webView = dialog.findViewById(R.id.web)
        closeIv = dialog.findViewById(R.id.iv_close)
        progressBar = dialog.findViewById(R.id.web_progress)

        // Remote debugging of WebView content is enabled only when the host app is built
        // debuggable, since (flags and FLAG_DEBUGGABLE) is non-zero exactly when that bit is set.
        // The setting applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.requestFocusFromTouch()
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Shows a short toast each time the client reports an error, so a page with
                // several failing requests can show several toasts.
                val errorTip: String = activity.getString(R.string.network_error_text)
                activity.toastShort(errorTip)
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.gone()
                // Makes sure images load once the page is done, in case image loading had been
                // switched off on these settings.
                if (!webView.settings.loadsImagesAutomatically) {
                    webView.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visible()
                super.onPageStarted(view, url, favicon)
            }

            // Keeps every navigation inside this WebView: the URL is loaded here, and returning
            // true stops any other app from handling it. view and url are assumed non-null.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                progressBar.visible()
                view!!.loadUrl(url!!)
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // newProgress runs from 0 to 100 and is copied straight into the bar, which
            // onPageFinished then hides.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }

        val webSettings: WebSettings = webView.settings
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // LOAD_NO_CACHE sends every load to the network, so the page reflects the current server
        // copy but cannot come from cache when offline.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge(), "android")

        // Pick the terms or privacy page by dialog type and region
        if (activity.getString(R.string.currency_code) == "TWD") {
            if (type == "service") {
                url = "https://www.terms-host.example/home/sdk/regTerms?region=tw"
                LogUtil.d("services url:" + url)
            } else if (type == "privacy") {
                url = "https://www.terms-host.example/home/sdk/privacyPolicy?region=tw"
                LogUtil.d("privacy url:" + url)
            }
        } else {
            if (type == "service") {
                url = "https://www.terms-host.example/home/sdk/regTerms?region=en"
                LogUtil.d("services url:" + url)
            } else if (type == "privacy") {
                url = "https://www.terms-host.example/home/sdk/privacyPolicy?region=en"
                LogUtil.d("privacy url:" + url)
            }
        }

        // If type is neither "service" nor "privacy", url keeps its initial value, and that value
        // is what gets loaded.
        webView.loadUrl(url)
    }

    inner class JsBridge

    fun bindKeyListener() {
        // Acts only on the back key's ACTION_UP with repeatCount 0, so a held or repeated press
        // does nothing. It steps back in the WebView history when possible; otherwise it dismisses
        // the dialog and destroys the WebView. The listener always returns false, leaving the
        // event to the dialog's own handling, which setCancelable(false) keeps from cancelling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event != null) {
                    if (event.repeatCount == 0) {
                        if (webView.canGoBack()) {
                            if (event.action == KeyEvent.ACTION_UP) {
                                webView.goBack()
                            }
                        } else {
                            if (event.action == KeyEvent.ACTION_UP) {
                                dialog.dismiss()
                                webView.destroy()
                            }
                        }
                    }
                }
            }
            false
        }
    }

    fun bindCloseListener() {
        // Tears down the WebView before dismissing the dialog. Afterwards this instance cannot be
        // shown again, because the WebView is destroyed and initDialog does not run again.
        closeIv.setOnClickListener {
            webView.reload()
            webView.removeAllViews()
            webView.destroy()
            dialog.dismiss()
        }
    }

}
