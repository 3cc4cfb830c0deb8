/*
 * Turns each PayHelper call into one backend request: baseParams starts the parameter map, each
 * method adds and logs its own fields, and request runs the repository call and routes the answer.
 * Only payOrder also requires a non-empty order id. The other three pass any non-success code on
 * to the caller. A failed request goes to onPayError for payOrder and to onPayFailed for the other
 * three.
 */
package com.zalbezo.gp.billing.helper

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.GoogleCallbackResultData
import com.zalbezo.gp.billing.callback.ConsumeCallback
import com.zalbezo.gp.billing.callback.PayOrderCallback
import com.zalbezo.gp.billing.callback.ReceiptCallback
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import java.util.HashMap

/**
 * Each call sends one request and answers through its callback on the main thread. Success is
 * status "1" with code "100"; a failed request reports network_error_text (no second toast from
 * HttpUtils).
 */
class PayHelperImpl : PayHelper {

    /**
     * Created on the first request and then shared by all four calls on this helper.
     */
    private val repository: EyouRepository by lazy { EyouRepository() }

    override fun payOrder(
        activity: Activity, sdkUid: String, serverId: String, roleId: String, cpOrderId: String, sku: String,
        product: String, amount: String, currency: String, ctext: String, skuType: String, consumeFlag: String,
        callback: PayOrderCallback
    ) {
        // baseParams builds a fresh map on each call, so no parameters carry over between
        // requests.
        val params = baseParams(activity)
        params["user_id"] = sdkUid
        params["server_id"] = serverId
        params["role_id"] = roleId
        params["cp_order_id"] = cpOrderId
        params["sku"] = sku
        params["product"] = product
        params["amount"] = amount
        params["currency"] = currency
        params["ctext"] = ctext
        params["sku_type"] = skuType
        params["consume_flag"] = consumeFlag
        LogUtil.d("getGoogleOrder params:$params")
        request(activity, { repository.getGoogleOrder(params) }, { result ->
            LogUtil.d("getGoogleOrder onResult:$result")
            // All three conditions must hold. For example, status "1" and code "100" with an empty
            // order id still end in onPayError with the server's message.
            if (result.status == "1" && result.code == "100" && !result.data.orderId.isNullOrEmpty()) {
                // sku, amount, skuType and consumeFlag go back exactly as given, so the caller
                // receives them together with the new order id.
                callback.payOrder(result.data.orderId, sku, amount, skuType, consumeFlag)
            } else {
                callback.onPayError(result.message.toString())
            }
        }, { callback.onPayError(it) })
    }

    override fun payWithReceipt(
        activity: Activity, orderId: String, gameServerId: String, receiptToken: String, payAccountRegion: String,
        payAccount: String, payCurrency: String, callback: ReceiptCallback
    ) {
        // Each argument is sent under the key it is assigned to below; for example, gameServerId
        // goes out as package_name and payAccount as pay_amount.
        val params = baseParams(activity)
        params["order_id"] = orderId
        params["package_name"] = gameServerId
        params["receipt_token"] = receiptToken
        params["pay_region"] = payAccountRegion
        params["pay_amount"] = payAccount
        params["pay_currency"] = payCurrency
        LogUtil.d("getGoogleCallBack params:$params")
        // Unlike in payOrder, a refusal here is not an error. Status "1" with code "409" reaches
        // handleConsumeCode with "409", and the caller decides what to do with the purchase.
        request(activity, { repository.getGoogleCallBack(params) }, { result: GoogleCallbackResultData ->
            LogUtil.d("getGoogleCallBack onResult:$result")
            if (result.status == "1" && result.code == "100") {
                callback.reportPaySuccess(receiptToken, payAccount)
            } else {
                callback.handleConsumeCode(receiptToken, result.code.toString())
            }
        }, { callback.onPayFailed(it) })
    }

    override fun prePayOrder(
        activity: Activity, sdkUid: String, serverId: String, roleId: String, packageName: String, sku: String,
        purchaseToken: String, callback: ConsumeCallback
    ) {
        val params = baseParams(activity)
        params["user_id"] = sdkUid
        params["server_id"] = serverId
        params["role_id"] = roleId
        params["package_name"] = packageName
        params["sku"] = sku
        params["purchase_token"] = purchaseToken
        LogUtil.d("getGooglePreOrderReward params:$params")
        // A refused reward still hands back the token with the code. For example, status "0" with
        // code "100" fails the check and gives consumeOnCode(token, "100").
        request(activity, { repository.getGooglePreOrderReward(params) }, { result: GoogleCallbackResultData ->
            LogUtil.d("getGooglePreOrderReward onResult:$result")
            if (result.status == "1" && result.code == "100") {
                callback.consumeReceipt(purchaseToken)
            } else {
                callback.consumeOnCode(purchaseToken, result.code.toString())
            }
        }, { callback.onPayFailed(it) })
    }

    override fun consumeOrder(activity: Activity, orderId: String, packageName: String, purchaseToken: String, callback: ConsumeCallback) {
        val params = baseParams(activity)
        params["order_id"] = orderId
        params["package_name"] = packageName
        params["purchase_token"] = purchaseToken
        LogUtil.d("getPayBackCallBack params:$params")
        // Routing matches prePayOrder, except that acceptance calls consumeAfterRegistration
        // instead of consumeReceipt.
        request(activity, { repository.getPayBackCallBack(params) }, { result: GoogleCallbackResultData ->
            LogUtil.d("getPayBackCallBack onResult:$result")
            if (result.status == "1" && result.code == "100") {
                callback.consumeAfterRegistration(purchaseToken)
            } else {
                callback.consumeOnCode(purchaseToken, result.code.toString())
            }
        }, { callback.onPayFailed(it) })
    }

    /**
     * Adds game_id from the app resources and host_lang from the stored "lang" value, with "en-US"
     * passed to SpUtils as the default.
     */
    private fun baseParams(activity: Activity): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["host_lang"] = "${SpUtils.getSpValue(activity, "lang", "en-US")}"
        return params
    }

    /**
     * Runs call inside the listener's suspending onStart and keeps its value for onResult, so
     * callers supply only the call and the two outcomes.
     */
    private fun <T> request(activity: Activity, call: suspend () -> T, onResult: (T) -> Unit, onFailed: (String) -> Unit) {
        HttpUtils.doRequest(activity, object : OnResponseListener {
            // Stays null until onStart returns, so onResult depends on onStart having completed
            // first.
            private var result: T? = null

            override suspend fun onStart() {
                result = call()
            }

            override fun onResult() {
                onResult(result!!)
            }

            override fun onError() {
                // Every failed request produces the same text, whichever call made it.
                onFailed(activity.getString(R.string.network_error_text))
            }
        }, false)
    }
}
