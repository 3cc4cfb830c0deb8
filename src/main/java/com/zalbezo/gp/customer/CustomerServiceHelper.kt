package com.zalbezo.gp.customer

import android.app.Activity
import com.zalbezo.gp.utils.SingletonHolder

/**
 * The customer-service page, opened from the facade, the float menu, the account center and the
 * rebate list.
 */
class CustomerServiceHelper private constructor(private val activity: Activity) {

    fun showCustomer(serverId: String, roleId: String, sdkUid: String) {
        // TODO(job): get a token through EyouAccountService.getCustomerToken and open CUSTOMER_URL (KR_CUSTOMER_URL for KRW) + token; on failure toast network_error_text
    }

    companion object : SingletonHolder<CustomerServiceHelper, Activity>(::CustomerServiceHelper)
}
