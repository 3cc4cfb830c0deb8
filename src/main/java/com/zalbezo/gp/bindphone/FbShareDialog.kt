package com.zalbezo.gp.bindphone

import android.app.Activity

/**
 * Constructing it shares the game's Facebook link (type "0") or opens its Facebook page ("1").
 */
class FbShareDialog(private val activity: Activity, private val type: String) {

    init {
        // TODO(job): get the link and share picture through AccountBindManager.requestInfo (getFloatFBLink); "0" -> FacebookManager.shareFacebook, "1" -> FacebookManager.openFacebookApp; a failed request says so
    }
}
