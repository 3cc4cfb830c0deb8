package com.zalbezo.gp.listener

import com.android.billingclient.api.SkuDetails

interface OnMoreSkuDetailsListener {
    /**
     * null when the store answered in another currency than the one asked for.
     */
    fun querySuccess(list: List<SkuDetails>?)
}
