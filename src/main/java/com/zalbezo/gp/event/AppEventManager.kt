/*
 * Sends the device's install report to the backend and records the server's acceptance in shared
 * preferences under INSTALL_REPORTED. start reads that key before sending anything, and the
 * request's onResult writes it.
 */
package com.zalbezo.gp.event

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CodeData
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils

/**
 * The SDK's own tracking, started from initSdk.
 */
class AppEventManager private constructor(private val activity: Activity) {

    private val repository: EyouRepository by lazy { EyouRepository() }

    /**
     * Reports the install once: the flag is stored only when the server has taken the report, so a
     * failed report is sent again on the next start.
     */
    fun start() {
        // Any stored value other than "1", including the default "0", lets the report go out.
        if (SpUtils.getSpValue(activity, INSTALL_REPORTED, "0") == "1") return
        val params = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["device_id"] = DeviceUtils.getAndroidId(activity).toString()
        params["os"] = "1"
        params["host_lang"] = "${SpUtils.getSpValue(activity, "lang", "en-US")}"
        LogUtil.d("installInfoTrack params:$params")
        HttpUtils.doRequest(activity, object : OnResponseListener {
            // Set in onStart before onResult reads it.
            private lateinit var result: CodeData

            override suspend fun onStart() {
                result = repository.installInfoTrack(params)
            }

            override fun onResult() {
                LogUtil.d("installInfoTrack onResult:$result")
                // Only status is checked, not code: status "1" with any code marks the install as
                // reported.
                if (result.status == "1") SpUtils.putSpValue(activity, INSTALL_REPORTED, "1")
            }

            // Nothing retries within this run, and no toast is shown.
            override fun onError() {
            }
        }, isShowToast = false)
    }

    companion object : SingletonHolder<AppEventManager, Activity>(::AppEventManager) {
        /**
         * Preference key whose value becomes "1" once the server has taken the report.
         */
        private const val INSTALL_REPORTED = "isInstallReported"
    }
}
