/*
 * Runs a request through launchCoroutine and wires up a listener's callbacks: on start it calls
 * onStart and then hands onResult to onMainThread, and on failure it calls onError.
 */
package com.zalbezo.gp.network

import android.content.Context
import kotlinx.coroutines.MainScope

object HttpUtils {
    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failed child coroutine
     * does not cancel the others.
     */
    val mScope = MainScope()

    fun doRequest(
        context: Context,
        onResponseListener: OnResponseListener,
        isShowToast: Boolean = true
    ) {

        launchCoroutine(
            context,
            doOnStart = {
                onResponseListener.onStart()
                onMainThread {
                    onResponseListener.onResult()
                }
            },
            doOnFailed = {
                onResponseListener.onError()
            },
            isShowToast = isShowToast
        )
    }
}
