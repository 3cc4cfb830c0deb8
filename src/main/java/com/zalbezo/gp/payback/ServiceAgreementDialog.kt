/*
 * Shows a terms-of-service page in a WebView inside a full-screen dialog that Back does not
 * cancel. The constructor first runs showDialog, which sets up the window, shows the dialog, finds
 * the views, configures the WebView and its two clients, and loads the terms address chosen by
 * type. It then binds the key handler and the close button, both of which rely on the views found
 * in showDialog. The progress bar appears when a page starts loading, follows the load progress,
 * and hides when the page finishes. Back walks through the page history before closing; the close
 * button destroys the WebView and dismisses the dialog.
 */
package com.zalbezo.gp.payback

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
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

class ServiceAgreementDialog(private val activity: Activity, private val type: String) {

    private var dialog = Dialog(activity, R.style.CommonDialogStyle)
    private lateinit var webView: WebView
    private lateinit var closeIv: ImageView
    private lateinit var progressBar: ProgressBar
    /**
     * Stays empty until showDialog picks it from type.
     */
    private var termsUrl = ""

    init {
        showDialog()
        bindKeyListener()
        bindCloseClick()
    }

    private fun showDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_pay_back_service_agreement)
        dialog.setCancelable(false)
        //辅助隐藏虚拟按键
        val params: WindowManager.LayoutParams = dialog.window!!.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = params
        // Both branches hide the navigation and status bars. On KitKat and later, the bars
        // reappear only briefly after a swipe; older versions use low-profile mode.
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        dialog.window!!.decorView.systemUiVisibility = flag
        dialog.show()

        webView = dialog.findViewById(R.id.web)
        closeIv = dialog.findViewById(R.id.iv_close)
        progressBar = dialog.findViewById(R.id.web_progress)
        // Debugging only in a debuggable build
        WebView.setWebContentsDebuggingEnabled(activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        val setting: WebSettings = webView.settings
        setting.allowFileAccess = true // 设置可以访问文件
        setting.domStorageEnabled = true // 设置支持H5 DOM Storage
        setting.databaseEnabled = true //开启数据库存储
        setting.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL //设置排版流向
        // With a wide viewport and overview mode together, the page is laid out at its own
        // declared width and then zoomed out to fit the dialog.
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true // 缩放至屏幕的大小
        setting.setSupportZoom(true)

        webView.webViewClient = object : WebViewClient() {
            // This overload can fire for failed sub-resources as well as the main page, so one
            // load may show several toasts.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                activity.toastShort(activity.getString(R.string.network_error_text))
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                gone(progressBar)
                // Images are switched on only if they were off; nothing in this class turns them
                // off.
                if (!webView.settings.loadsImagesAutomatically) {
                    webView.settings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                visible(progressBar)
                super.onPageStarted(view, url, favicon)
            }

            // Returning the base result lets the WebView load the link itself. The bar is made
            // visible here so it shows even before onPageStarted runs.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                visible(progressBar)
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                progressBar.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }

        // Only the exact value "zh" picks the first address; "en" or any other value gets the
        // second.
        termsUrl = if (type == "zh") {
            "https://www.game-sdk.example/home/sdk/regTerms?region=tw"
        } else {
            "https://www.game-sdk.example/home/sdk/regTerms?region=en"
        }

        LogUtil.d("payBackTerms url:$termsUrl")
        webView.loadUrl(termsUrl)
    }

    private fun bindKeyListener() {
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            onBackKey(dialogInterface, keyCode, event)
        }
    }

    /**
     * Example: after following one link, the first Back release returns to the terms page and the
     * next one closes the dialog. Key-down events do nothing; returning false leaves the event
     * unconsumed.
     */
    private fun onBackKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event?.let {
                if (it.repeatCount == 0) {

                    // On ACTION_UP, Back steps through the page history, and closes the dialog
                    // once there is no history left.
                    if (webView.canGoBack()) {
                        if (it.action == KeyEvent.ACTION_UP) webView.goBack()
                    } else {
                        if (it.action == KeyEvent.ACTION_UP) {
                            dialog.dismiss()
                            // Destroyed only after dismissing, because a destroyed WebView cannot
                            // be used again.
                            webView.destroy()
                        }
                    }
                }
            }
        }

        return false
    }

    private fun bindCloseClick() {

        closeIv.setOnClickListener {
            // 800ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // Repeat taps within 800 ms of the last accepted tap are dropped, so one quick
            // double-tap does not run the teardown twice.
            if (currentTimeMillis - getLastClickTime(closeIv) > 800L || closeIv is Checkable) {
                setLastClickTime(closeIv, currentTimeMillis)
                // After destroy() the WebView cannot be used again, so this dialog cannot be
                // reopened and a new instance is needed.
                webView.reload()
                webView.removeAllViews()
                webView.destroy()
                dialog.dismiss()
            }
        }
    }
}
