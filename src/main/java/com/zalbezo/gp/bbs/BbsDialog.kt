/*
 * Shows a full-screen dialog holding a WebView that loads a remote board page as soon as the
 * object is built. The page's query carries Base64-encoded JSON with the game id, client secret,
 * OS and an empty aid, plus a language code. The init block runs setupDialog, setupKeyListener and
 * setupExtras in that order. The key listener and the bridge read webView, which only setupDialog
 * assigns. Once loaded, the page controls the dialog through BbsJsBridge, exposed to scripts as
 * "android": it can close the dialog, record an end-of-day time in preferences, or open links in
 * other apps.
 */
package com.zalbezo.gp.bbs

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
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
import com.zalbezo.gp.lang.LanContextWrapper
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import java.util.Calendar
import org.json.JSONObject

/**
 * The activity supplies the dialog's context, its string resources, the preference store, the UI
 * thread and the means to start other apps.
 */
class BbsDialog(activity: Activity) {
    private val activity: Activity
    private val dialog: Dialog
    /**
     * Assigned only inside setupDialog, after the dialog is shown. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView

    init {
        this.activity = activity
        dialog = Dialog(activity, R.style.CommonDialogStyle)

        // Must run first, because setupKeyListener's callback reads webView.
        setupDialog()
        setupKeyListener()
        setupExtras()
    }

    fun setupDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The title feature must be requested before setContentView, or Android throws when the
        // feature is requested after content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_bbs)
        dialog.setCancelable(false)

        val attrs = dialog.window!!.attributes
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = attrs

        // From KitKat onward sticky immersive mode is used: a swipe shows the bars briefly and
        // then hides them again. Older versions only dim them with low profile.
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

        // The dialog is on screen before the WebView is set up and the page starts loading.
        dialog.show()

        webView = dialog.findViewById<View>(R.id.web) as WebView
        // A transparent background shows what lies behind the dialog wherever the page paints
        // nothing.
        webView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
        webView.setBackgroundResource(R.color.transparent)
        // Remote debugging of page content is enabled only when the app's manifest flags include
        // FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.requestFocusFromTouch()
        // A plain WebViewClient makes link taps load inside this WebView instead of handing them
        // to a browser. This is why back can walk the page history.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = BbsChromeClient()

        val settings = webView.settings
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // Pages are always fetched from the network and never served from the WebView cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.javaScriptEnabled = true

        // Page scripts reach the bridge as window.android. Only its @JavascriptInterface methods
        // can be called.
        webView.addJavascriptInterface(BbsJsBridge(), "android")

        val params = JSONObject().apply {
            put("game_id", activity.getString(R.string.zalbezo_id))
            put("client_secret", activity.getString(R.string.zalbezo_client_secret))
            put("os", 1)
            put("aid", "")
        }
        // Takes the language saved under "lang" and falls back to LanContextWrapper's current
        // language when nothing is stored.
        val languageCode = SpUtils.getSpValue(activity, "lang", LanContextWrapper.getLanguage(activity).toString()).toString()
        val secret = Base64.encode(params.toString().toByteArray())
        val url = "https://www.gamesdk.example/v2/sdk/bbs/2.0/?secret=$secret&language=$languageCode"
        // The query carries the encoded client secret, so only the address is logged
        LogUtil.d("bbs url:${url.substringBefore("?secret=")}")
        webView.loadUrl(url)
    }

    /**
     * Only the first back event of a press counts (repeatCount 0), and it acts on key-up.
     * Returning false passes the key on, but the dialog is not cancelable, so this listener is the
     * only way back closes it. Example: after two in-page navigations, two presses step back and a
     * third dismisses.
     */
    fun setupKeyListener() {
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

    /**
     * WebView calls these methods on a background thread, so any work on views is posted to the UI
     * thread.
     */
    inner class BbsJsBridge {
        @JavascriptInterface
        fun closeView() {
            activity.runOnUiThread {
                LogUtil.d("EyouBBSDialog closeView")
                dialog.dismiss()
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
            }
        }

        @JavascriptInterface
        fun disableToday() {
            LogUtil.d("EyouBBSDialog disableToday")
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 24
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val closeTime = calendar.timeInMillis
            SpUtils.putSpValue(activity, "dayCloseTime", closeTime)
        }

        @JavascriptInterface
        fun openLink(link: String) {
            LogUtil.d("EyouBBSDialog openLink:$link")
            activity.runOnUiThread {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(link)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app opens this link; the page stays as it is.
                    LogUtil.d("EyouBBSDialog openLink: no app for $link")
                }
            }
        }
    }

    class BbsChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
