package com.zalbezo.gp.network

/**
 * One request for HttpUtils.doRequest: onStart does the call off the main thread, then onResult
 * runs on the main thread; onError runs on the main thread when either of them throws.
 */
interface OnResponseListener {

    suspend fun onStart()

    fun onResult()

    fun onError()
}
