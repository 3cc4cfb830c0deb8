package com.zalbezo.gp.network

import android.content.Context
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs doOnStart on Dispatchers.IO in HttpUtils' shared scope. Any exception it throws calls
 * doOnFailed on the main thread and, when isShowToast, shows network_error_text. A cancelled job
 * (cancelScope) calls neither.
 */
fun launchCoroutine(
    context: Context,
    doOnStart: suspend CoroutineScope.() -> Unit,
    doOnFailed: suspend CoroutineScope.() -> Unit,
    isShowToast: Boolean
): Job = HttpUtils.mScope.launch {
    try {
        withContext(Dispatchers.IO, doOnStart)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        doOnFailed()
        if (isShowToast) context.toastShort(R.string.network_error_text)
    }
}

suspend fun onMainThread(block: suspend CoroutineScope.() -> Unit) {
    withContext(Dispatchers.Main, block)
}

/**
 * Cancels the requests still running in the shared scope. The scope itself stays usable, so
 * requests made afterwards still run.
 */
fun cancelScope() {
    HttpUtils.mScope.coroutineContext.cancelChildren()
}
