package com.zalbezo.gp.utils

import android.util.Base64 as AndroidBase64

object Base64 {

    /**
     * Standard alphabet with padding, on one line.
     */
    fun encode(bytes: ByteArray): String = AndroidBase64.encodeToString(bytes, AndroidBase64.NO_WRAP)
}
