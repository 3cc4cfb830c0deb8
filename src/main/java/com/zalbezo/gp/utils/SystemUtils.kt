package com.zalbezo.gp.utils

import android.content.Context
import android.content.pm.PackageManager

object SystemUtils {

    /**
     * The string meta-data named key in the manifest's application element; null when absent.
     */
    fun getDataInfo(context: Context, key: String): String? = try {
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
