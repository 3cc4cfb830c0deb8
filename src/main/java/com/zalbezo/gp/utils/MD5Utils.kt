package com.zalbezo.gp.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of data.
     */
    fun md5Sign(data: String): String =
        MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
