/*
 * Supplies device identifiers: getAndroidId and getAdvertId both return the advertId value read
 * through SpUtils, falling back to the system ANDROID_ID when StringUtils.isNullOrEmpty reports it
 * empty, while getSettingId reads ANDROID_ID directly.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.provider.Settings

object DeviceUtils {

    /**
     * Whatever its name says, this returns the stored advertId whenever one is present.
     */
    fun getAndroidId(context: Context): String? {
        val advertId = SpUtils.getSpValue(context, "advertId", "").toString()
        if (StringUtils.isNullOrEmpty(advertId)) {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return advertId
    }

    fun getAdvertId(context: Context): String? {
        val advertId = SpUtils.getSpValue(context, "advertId", "").toString()
        if (StringUtils.isNullOrEmpty(advertId)) {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return advertId
    }

    fun getSettingId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
