/*
 * Shows a web payment page in a WebView and decides where each navigation goes. onCreate reads
 * serverId, roleId, sdkUid and cText from the intent, builds the page URL from them and a resource
 * game id, and loads it. The WebViewClient sends app-scheme links to external apps and sms: links
 * to sendSms. It reloads one payment host with a Referer header and leaves all other URLs to the
 * default handling. The close button and the script bridge object "ncp" both call finish and then
 * reload, removeAllViews and destroy on the web view.
 */
package com.zalbezo.gp.googlepay.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

/**
 * 更多支付webview Activity
 */
class MorePayActivity : Activity() {

    private lateinit var webView: WebView
    private lateinit var closeIv: ImageView
    private lateinit var webProgressBar: ProgressBar

    /**
     * Filled from intent extras in initWebView; a missing extra becomes the text "null" through
     * toString, and that text is then encoded into the URL.
     */
    private var serverId = ""
    private var roleId = ""
    private var sdkUid = ""
    private var cText = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_pay)
        initWebView()
        initData()
        initCloseButton()
    }

    private fun initWebView() {
        serverId = intent.getStringExtra("serverId").toString()
        roleId = intent.getStringExtra("roleId").toString()
        sdkUid = intent.getStringExtra("sdkUid").toString()
        cText = intent.getStringExtra("cText").toString()

        webView = findViewById(R.id.web)
        closeIv = findViewById(R.id.iv_close)
        webProgressBar = findViewById(R.id.web_progress)

        // Remote debugging of page contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.settings.apply {
            allowFileAccess = false
            domStorageEnabled = true
            databaseEnabled = true
            // No cache is used; the back-key handler sets the same mode again before going back.
            cacheMode = WebSettings.LOAD_NO_CACHE
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            javaScriptEnabled = true
        }
        // Pages reach JsBridge through a global "ncp" object; only its @JavascriptInterface
        // methods are callable from script.
        webView.addJavascriptInterface(JsBridge(), "ncp")

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                toastShort(this@MorePayActivity, getString(R.string.network_error_text))
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                gone(webProgressBar)
                if (!webView.settings.loadsImagesAutomatically) {
                    webView.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            //显示rogressBar
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                visible(webProgressBar)
                super.onPageStarted(view, url, favicon)
            }

            //点击三方交易
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                visible(webProgressBar)
                val shouldOverride: Boolean
                // These schemes open in an external app through ACTION_VIEW; the !! throws if the
                // WebView passes a null URL.
                if (url!!.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                    try {
                        LogUtil.d("启动微信客户端-------")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@MorePayActivity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // If no installed app handles the scheme, a toast is shown and the web
                        // view is destroyed, while the activity itself stays open.
                        toastShort(this@MorePayActivity, "请检查是否安装客户端")
                        webView.reload()
                        webView.removeAllViews()
                        webView.destroy()
                    }
                    shouldOverride = true
                } else if (url.startsWith("sms:")) {
                    sendSms(url)
                    shouldOverride = true
                } else if (url.startsWith("https://wx.tenpay.com")) {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "http://webshop.merchant.example"
                    view!!.loadUrl(url, extraHeaders)
                    shouldOverride = true
                } else {
                    LogUtil.d("http-------")
                    shouldOverride = super.shouldOverrideUrlLoading(view, url)
                }
                return shouldOverride
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                webProgressBar.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }

        // The game id comes from a string resource and is inserted as is, the other values pass
        // through Uri.encode, and ctype is fixed at 1.
        val url = "https://mpay.vendor.example/index.php/Home/Index/index?gameid=${getString(R.string.zalbezo_id)}&serverid=${Uri.encode(serverId)}&uid=${Uri.encode(sdkUid)}&roleid=${Uri.encode(roleId)}&ctype=1&Ctext=${Uri.encode(cText)}"
        LogUtil.d("morePay url:$url")
        webView.loadUrl(url)
    }

    private fun initData() {
    }

    private fun initCloseButton() {
        closeIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: a click counts only if more than 800 ms have passed since the last click
            // recorded on this view. For example, clicks at 1000 and 1500 ms: the second is
            // ignored because 500 < 800. A Checkable view skips this check.
            if (currentTimeMillis - getLastClickTime(closeIv) > 800 || closeIv is Checkable) {
                setLastClickTime(closeIv, currentTimeMillis)
                finish()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }
    }

    private fun sendSms(url: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // Splits on ':' or '?'. For example, "sms:12345?body=Hi%20there" gives ["sms", "12345",
        // "body=Hi%20there"], so the number is "12345". For a bare "sms:", Kotlin keeps the
        // trailing empty piece, so index 1 is "" and the empty smsto: branch is taken.
        var smsNumber = url.split("[:?]".toRegex()).toTypedArray()[1]
        if (!TextUtils.isEmpty(smsNumber)) {
            intent.data = Uri.parse("smsto:$smsNumber")
        } else {
            intent.data = Uri.parse("smsto:")
        }
        if (url.contains("body=")) {
            // Takes the text between the first "body=" and any later "body="; URL-decoding turns
            // "Hi%20there" into "Hi there".
            var smsBody = url.split("body=").toTypedArray()[1]
            try {
                smsBody = URLDecoder.decode(smsBody, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(smsBody)) {
                intent.putExtra("sms_body", smsBody)
            }
        }
        // The intent starts only if some app resolves ACTION_SENDTO; otherwise a toast is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            toastShort(this, "No SMS app found.")
        }
    }

    /**
     * Back steps through the web history first; only when no history is left does the default
     * handling run, which closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled: Boolean = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (webView.canGoBack()) {
                    webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    webView.goBack()
                    handled = true
                }
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event)
        }
        return handled
    }


    /**
     * An inner class, so the script callback can reach webView and finish on this activity.
     */
    inner class JsBridge {

        /**
         * Pages call this as ncp.closeJs(). It runs the same teardown as the close button but
         * without the click debounce.
         */
        @JavascriptInterface
        fun closeJs() {
            // Script calls arrive on the bridge thread; the web view is torn down on the UI thread.
            runOnUiThread {
                LogUtil.d("MorePayActivity closeJs")
                finish()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }
    }

}
