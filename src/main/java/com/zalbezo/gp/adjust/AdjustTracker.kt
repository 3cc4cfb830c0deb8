/*
 * Sends Adjust events through one instance built around an Activity, obtained via the companion.
 * An event arrives either as an Adjust event token or as the name of a string resource whose value
 * is the token. Each Adjust call sits in try/catch, so tracking failures are printed and never
 * reach the caller.
 */
package com.zalbezo.gp.adjust

import android.app.Activity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.StringUtils

class AdjustTracker private constructor(private val activity: Activity) {
    /**
     * 事件打点
     */
    fun track(event: String) {
        LogUtil.d("adjust track 打点")
        LogUtil.d("event:$event")
        try {
            Adjust.trackEvent(AdjustEvent(event))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 事件打点
     */
    fun trackByResourceName(event: String) {
        LogUtil.d("adjust track 打点")
        LogUtil.d("event:$event")
        try {
            // getIdentifier returns 0 when no string resource has this name, and getString(0) then
            // throws; the catch below logs the same empty-code message as a blank value.
            val resId = activity.resources.getIdentifier(event, "string", activity.packageName)
            val adjustCode = activity.getString(resId)
            if (!StringUtils.isNullOrEmpty(adjustCode)) {
                LogUtil.d("adjustCode:$adjustCode")
                Adjust.trackEvent(AdjustEvent(adjustCode))
            } else {
                LogUtil.d("adjustCode获取为空")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("adjustCode获取为空")
        }
    }

    /**
     * 获取adid
     */
    fun getAdid(): String {
        return try {
            Adjust.getAdid().toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The private constructor is reached only through this SingletonHolder companion, which takes
     * the Activity.
     */
    companion object : SingletonHolder<AdjustTracker, Activity>(::AdjustTracker)
}
