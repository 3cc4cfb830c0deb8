/*
 * Builds a dialog around a WebView from its constructor. setupDialog shows the window and loads
 * the page with the player's ids packed into the secret query, then setupKeyListener takes over
 * the back key. The dialog and the WebView are dismissed and destroyed together, whether by the
 * back key or by the page's bridge call.
 */
package com.zalbezo.gp.fbactivity.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.utils.Base64
import com.zalbezo.gp.utils.LogUtil
import org.json.JSONObject

/**
 * Constructing it shows the game's Facebook activity page. The page closes it through the
 * "android" bridge (closeJs), or the back key does once the page has no history left.
 */
class FbActivityDialog(
    private val activity: Activity,
    private val serverId: String,
    private val roleId: String,
    private val sdkUid: String,
    private val cText: String
) {
    private val dialog = Dialog(activity, R.style.CommonDialogStyle)
    /**
     * Assigned in setupDialog, which runs before setupKeyListener installs the listener that reads
     * it.
     */
    private lateinit var webView: WebView

    init {
        setupDialog()
        setupKeyListener()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // Android requires this before setContentView, so the order of these calls matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_cash)
        // Back does not cancel the dialog; the key listener decides what happens instead.
        dialog.setCancelable(false)
        dialog.show()

        webView = dialog.findViewById(R.id.web)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The page reaches closeJs through the object named "android".
        webView.addJavascriptInterface(JsBridge(), "android")

        val params = JSONObject().apply {
            put("gameid", activity.getString(R.string.zalbezo_id))
            put("serverid", serverId)
            put("roleid", roleId)
            put("uid", sdkUid)
            put("ctext", cText)
        }
        // The JSON text is encoded with the SDK's Base64 utility and appended after "secret=" in
        // URL.
        val secret = Base64.encode(params.toString().toByteArray())
        // Only the base address is logged, which keeps the encoded ids out of the log.
        LogUtil.d("fb activity url:$URL")
        webView.loadUrl("$URL$secret")
    }

    private fun setupKeyListener() {
        // Acting on the key-up event with no repeat handles each press once, stepping back through
        // the page history before closing.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
                if (webView.canGoBack()) webView.goBack() else { dialog.dismiss(); webView.destroy() }
            }
            // Returning false leaves default handling on, which cannot cancel the dialog because
            // it is not cancelable.
            false
        }
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun closeJs() {
            // JavascriptInterface methods run off the main thread, so dismissing and destroying
            // are posted to the UI thread.
            activity.runOnUiThread {
                LogUtil.d("FbActivityDialog closeJs")
                dialog.dismiss()
                webView.destroy()
            }
        }
    }

    companion object {
        private const val URL = "https://activity.gamesdk.example/fbactivity/?secret="
    }
}
