package com.zalbezo.gp.listener

interface OnSkuDetailsListener {
    /**
     * The store's formatted price text.
     */
    fun onSuccess(price: String)
}
