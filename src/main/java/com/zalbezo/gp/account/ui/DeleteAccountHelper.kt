package com.zalbezo.gp.account.ui

import android.app.Activity

/**
 * Constructing it starts the account deletion of sdkUid.
 */
class DeleteAccountHelper(private val activity: Activity, private val sdkUid: String) {

    init {
        // TODO(job): confirm with CommonDialog; confirm -> EyouRepository.deleteAccount, success signs out as changeAccount does, refusal shows the server's message; cancel sends nothing
    }
}
