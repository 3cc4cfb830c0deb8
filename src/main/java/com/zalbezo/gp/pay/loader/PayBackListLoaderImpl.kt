/*
 * Loads the rebate list by AES-encrypting a JSON request and sending it as the single "payload"
 * field through HttpUtils. The response is then turned into a callback. The suspend onStart step
 * stores the repository response in resultData. onResult reads that field and passes it through
 * deliverResult to handleResult, so it depends on onStart having completed first. A network
 * failure reports a localized error text instead.
 */
package com.zalbezo.gp.pay.loader

import android.app.Activity

import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.PayBackListResultData
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.pay.callback.PayBackListCallback
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils

import java.util.HashMap

import org.json.JSONObject

class PayBackListLoaderImpl : PayBackListLoader {

    /**
     * The repository is created on the first request and then reused by later loads on this
     * loader.
     */
    private val repository: EyouRepository by lazy { EyouRepository() }
    /**
     * This field is shared by all loads on this instance, so a later request overwrites the
     * response of an earlier one.
     */
    private lateinit var resultData: PayBackListResultData

    override fun loadPayBackList(
        activity: Activity,
        sdkUid: String,
        callback: PayBackListCallback
    ) {
        val params = JSONObject()
        params.put("game_id", activity.getString(R.string.zalbezo_id))
        params.put("user_id", sdkUid)
        params.put("pay_mode", "1")
        // The language comes from stored preferences and falls back to "en-US" when none is saved.
        params.put("host_lang", SpUtils.getSpValue(activity, "lang", "en-US"))
        LogUtil.d("getPayBackList params:$params")
        val payload = HashMap<String, String>()
        payload["payload"] = AESEncode().encrypt(params.toString())
        HttpUtils.doRequest(activity, object : OnResponseListener {
            override suspend fun onStart() {
                LogUtil.d("getPayBackList onStart")
                resultData = repository.getPayBackList(payload)
            }

            override fun onResult() {
                LogUtil.d("getPayBackList onResult:$resultData")
                deliverResult(activity, resultData, callback)
            }

            override fun onError() {
                callback.onPayBackListError(activity.getString(R.string.network_error_text))
            }
        }, false)
    }

    private fun handleResult(result: PayBackListResultData, callback: PayBackListCallback) {
        // Both checks must hold; for example status "1" with code "200" goes to the error branch
        // and reports the response message.
        if (result.status == "1" && result.code == "100") {
            callback.onPayBackListSuccess(result.list.data, result.list.limitTime.toString())
        } else {
            callback.onPayBackListError(result.message.toString())
        }
    }

    private fun deliverResult(
        activity: Activity,
        result: PayBackListResultData,
        callback: PayBackListCallback
    ) {
        handleResult(result, callback)
    }
}
