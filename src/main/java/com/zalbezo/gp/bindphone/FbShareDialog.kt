/*
 * Fetches the game's Facebook link through AccountBindManager, then either shares it or opens it
 * in the Facebook app. No dialog of its own is ever shown.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.bind.AccountBindManager
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.floatctrl.callbacks.OnRequestFBLinkListener
import com.zalbezo.gp.utils.LogUtil

/**
 * Constructing it shares the game's Facebook link (type "0") or opens its Facebook page ("1").
 */
class FbShareDialog(private val activity: Activity, private val type: String) {

    init {
        AccountBindManager().getFloatFBLink(activity, object : OnRequestFBLinkListener {
            // The request was answered with a refusal: its status comes here.
            override fun onInfo(info: String) {
                // The failure text and the reply's info are joined with no separator.
                toastShort(activity, activity.getString(R.string.fb_link_fail_text) + info)
            }

            override fun onDetails(sharepic: String, info: String, url: String) {
                // The share picture is only logged and is not used further.
                LogUtil.d("getFloatFBLink sharepic:$sharepic url:$url")
                // Any type other than "0" opens the page, not only "1".
                if (this@FbShareDialog.type == "0") {
                    // Only a share error reaches the player; success and cancel are just logged.
                    FacebookManager.shareFacebook(activity, url, object : FacebookManager.OnFacebookShareListener {
                        override fun onSuccess() { LogUtil.d("fb share onSuccess") }
                        override fun onError(msg: String) { toastShort(activity, msg) }
                        override fun onCancel() { LogUtil.d("fb share onCancel") }
                    })
                } else {
                    FacebookManager.openFacebookApp(activity, url)
                }
            }
        })
    }
}
