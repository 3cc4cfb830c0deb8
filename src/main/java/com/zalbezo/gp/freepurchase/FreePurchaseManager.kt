package com.zalbezo.gp.freepurchase

import android.app.Activity
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.utils.SingletonHolder

class FreePurchaseManager private constructor(private val activity: Activity) {

    fun purchase(payParam: PayParam) {
        // TODO(job): ask getFreePurchaseInfo for the role's free purchase of the sku, take it through getFreePurchaseAction and report to the OnGooglePayListener (onSuccess, else onFaile and a toast)
    }

    companion object : SingletonHolder<FreePurchaseManager, Activity>(::FreePurchaseManager)
}
