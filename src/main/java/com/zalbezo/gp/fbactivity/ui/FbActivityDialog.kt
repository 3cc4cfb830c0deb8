package com.zalbezo.gp.fbactivity.ui

import android.app.Activity

/**
 * Constructing it shows the game's Facebook activity page.
 */
class FbActivityDialog(
    private val activity: Activity,
    private val serverId: String,
    private val roleId: String,
    private val sdkUid: String,
    private val cText: String
) {

    init {
        // TODO(job): web dialog like CashDialog on the Facebook activity page, (game, server, role, uid, cText) as the Base64 secret; closed by the page bridge or the back key
    }
}
