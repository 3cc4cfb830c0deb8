/*
 * Drives FloatLayout for an activity; a shared flag makes show and open run once until close, and
 * close run only after one of them.
 */
package com.zalbezo.gp.floatctrl

import android.app.Activity
import com.zalbezo.gp.floats.ui.FloatLayout
import com.zalbezo.gp.utils.SingletonHolder

class FloatLayoutManager private constructor(private val activity: Activity) {

    private var isFloatShowed = false

    fun release() {
        // Only updates the float position; the shown flag stays as it is.
        FloatLayout.getInstance(activity).updateFloatPosition()
    }

    /**
     * 显示悬浮球并传入角色信息
     * @param serverId 游戏服id
     * @param roleId 游戏角色id
     * @param sdkUid SDK用户id
     */
    fun show(
        serverId: String,
        roleId: String,
        sdkUid: String
    ) {
        // A later show with other role ids is ignored until close runs.
        if (isFloatShowed) return
        FloatLayout.getInstance(activity).showFloat(serverId, roleId, sdkUid)
        isFloatShowed = true
    }

    /**
     * 打开悬浮球
     */
    fun open() {
        if (isFloatShowed) return
        FloatLayout.getInstance(activity).showFloatDefault()
        isFloatShowed = true
    }

    /**
     * 隐藏悬浮球
     */
    fun close() {
        if (!isFloatShowed) return
        FloatLayout.getInstance(activity).removeFloat()
        isFloatShowed = false
    }

    /**
     * Instances come only through this holder, since the constructor is private.
     */
    companion object :
        SingletonHolder<FloatLayoutManager, Activity>(::FloatLayoutManager)
}
