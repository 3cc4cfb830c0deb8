/*
 * Fetches the active-info settings for one server, role and SDK user, and caches some of its
 * switches in shared preferences. requestInfo builds the request fields and runs the repository
 * call off the main thread through HttpUtils.doRequest. On status "1" it stores six values through
 * store() and then calls onSuccess with the whole answer. Any other status, or a failed request,
 * reaches onFailure, and in those cases nothing is stored.
 */
package com.zalbezo.gp.serviceinfo

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.GetServiceResultData
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils

class ServiceInfoManager private constructor(private val activity: Activity) {

    /**
     * Created on the first requestInfo call and reused after that.
     */
    private val repository: EyouRepository by lazy { EyouRepository() }

    fun requestInfo(serverId: String, roleId: String, sdkUid: String, onActiveInfoListener: OnActiveInfoListener) {
        val params = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["server_id"] = serverId
        params["role_id"] = roleId
        params["user_id"] = sdkUid
        // host_lang falls back to "en-US" when no language has been stored.
        params["host_lang"] = "${SpUtils.getSpValue(activity, "lang", "en-US")}"
        LogUtil.d("getActiveInfo params:$params")
        HttpUtils.doRequest(activity, object : OnResponseListener {
            private lateinit var result: GetServiceResultData

            override suspend fun onStart() {
                result = repository.getActiveInfo(params)
            }

            override fun onResult() {
                LogUtil.d("getActiveInfo onResult:$result")
                if (result.status != "1") {
                    // If message is null, the template turns it into the text "null".
                    onActiveInfoListener.onFailure("${result.message}")
                    return
                }
                // Stored under the names the SDK reads them by; a switch the answer leaves out
                // keeps its stored value.
                val info = result.data
                store("isShowFloat", info.isShowFloat)
                store("isShowBBS", info.isShowBBS)
                store("paymentflag", info.paymentflag)
                store("af_report_topup", info.af_report_topup)
                store("localCurrency", info.localCurrency)
                store("continentId", info.continentId)
                // The listener gets the full result, including fields not stored here.
                onActiveInfoListener.onSuccess(result)
            }

            override fun onError() {
                // The listener gets only a generic network message; no server message is available
                // on this path.
                onActiveInfoListener.onFailure(activity.getString(R.string.network_error_text))
            }
        }, isShowToast = true)
    }

    /**
     * Both null and "" are skipped, so an empty value from the server leaves the earlier stored
     * value in place instead of clearing it.
     */
    private fun store(key: String, value: String?) {
        if (!value.isNullOrEmpty()) SpUtils.putSpValue(activity, key, value)
    }

    companion object : SingletonHolder<ServiceInfoManager, Activity>(::ServiceInfoManager)
}
