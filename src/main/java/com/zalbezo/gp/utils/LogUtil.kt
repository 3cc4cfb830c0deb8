/*
 * Writes debug lines to Logcat under one fixed tag.
 */
package com.zalbezo.gp.utils

import android.util.Log

object LogUtil {

    private const val TAG = "zalbezo"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
