package com.zalbezo.gp.event

import android.app.Activity
import com.zalbezo.gp.utils.SingletonHolder

/**
 * The SDK's own tracking, started from initSdk.
 */
class AppEventManager private constructor(private val activity: Activity) {

    fun start() {
        // TODO(job): on the first start after install report the install through EyouRepository.installInfoTrack, once (remembered in SpUtils)
    }

    companion object : SingletonHolder<AppEventManager, Activity>(::AppEventManager)
}
