package com.zalbezo.gp.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.login.callback.LoginListener
import com.zalbezo.gp.login.service.EyouAccountService
import com.zalbezo.gp.network.KrApiConstants
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder

/**
 * The customer-service page, opened from the facade, the float menu, the account center and the
 * rebate list.
 */
class CustomerServiceHelper private constructor(private val activity: Activity) {

    /**
     * Asks the backend for a customer token; on success the page opens in the browser as
     * CUSTOMER_URL + token (KR_CUSTOMER_URL for a KRW game), otherwise the player is told.
     */
    fun showCustomer(serverId: String, roleId: String, sdkUid: String) {
        EyouAccountService().getCustomerToken(activity, serverId, roleId, sdkUid, object : LoginListener {
            override fun onLoginSuccess(customerToken: String) {
                val base = if (activity.getString(R.string.currency_code) == "KRW") KrApiConstants.KR_CUSTOMER_URL
                else KrApiConstants.CUSTOMER_URL
                // The token is the query's secret, so only the address is logged
                LogUtil.d("customer url:$base")
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(base + customerToken)))
            }

            override fun onLoginFailure() {
                activity.toastShort(R.string.network_error_text)
            }
        })
    }

    companion object : SingletonHolder<CustomerServiceHelper, Activity>(::CustomerServiceHelper)
}
