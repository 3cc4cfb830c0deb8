/*
 * Takes a free purchase in two backend steps inside one request. It first checks whether the role
 * has a free purchase for the sku, takes it only if that check succeeds, and then reports success
 * or failure through GooglePayManager. The two parameter maps share every field except
 * cp_order_id, which only the second step receives.
 */
package com.zalbezo.gp.freepurchase

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.FreePurchaseActionResultData
import com.zalbezo.gp.bean.FreePurchaseInfoResultData
import com.zalbezo.gp.billing.GooglePayManager
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils

/**
 * Takes the role's free purchase of a sku. The result goes to the OnGooglePayListener set with
 * setGooglePayListener, as a paid purchase's does.
 */
class FreePurchaseManager private constructor(private val activity: Activity) {

    private val repository: EyouRepository by lazy { EyouRepository() }

    fun purchase(payParam: PayParam) {
        val params = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["user_id"] = payParam.sdkuid
        params["server_id"] = payParam.serverId
        params["role_id"] = payParam.roleid
        params["sku"] = payParam.googleSku
        params["host_lang"] = "${SpUtils.getSpValue(activity, "lang", "en-US")}"
        // A copy, so adding cp_order_id here leaves the info request's parameters untouched.
        val actionParams = HashMap(params)
        actionParams["cp_order_id"] = payParam.cpOrderId
        LogUtil.d("freePurchase params:$actionParams")
        HttpUtils.doRequest(activity, object : OnResponseListener {
            private lateinit var info: FreePurchaseInfoResultData
            // Stays null when the info check fails, and onResult treats that as a failure.
            private var action: FreePurchaseActionResultData? = null

            override suspend fun onStart() {
                info = repository.getFreePurchaseInfo(params)
                // The purchase is taken only when the role has one for this sku.
                if (isOk(info.status, info.code)) action = repository.getFreePurchaseAction(actionParams)
            }

            override fun onResult() {
                LogUtil.d("freePurchase onResult info:$info action:$action")
                val taken = action
                // Success needs both steps to pass. For example, an accepted info check followed
                // by action code "200" still fails.
                if (taken != null && isOk(taken.status, taken.code)) {
                    GooglePayManager.getInstance(activity).notifySuccess()
                } else {
                    GooglePayManager.getInstance(activity).notifyFailure()
                    // Shows the action's message when there is one, otherwise the info message.
                    // For example, info code "300" skips the action, so info.message is shown.
                    activity.toastShort("${taken?.message ?: info.message}")
                }
            }

            // A failed request also reports failure, so the pay listener hears back here as well;
            // unlike the install report, this request passes isShowToast as true.
            override fun onError() {
                GooglePayManager.getInstance(activity).notifyFailure()
            }
        }, isShowToast = true)
    }

    /**
     * Uses the same success test as the pay helper: status "1" and code "100", both matched as
     * exact text.
     */
    private fun isOk(status: String?, code: String?) = status == "1" && code == "100"

    companion object : SingletonHolder<FreePurchaseManager, Activity>(::FreePurchaseManager)
}
