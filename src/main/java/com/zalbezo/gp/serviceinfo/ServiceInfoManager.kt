package com.zalbezo.gp.serviceinfo

import android.app.Activity
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.utils.SingletonHolder

class ServiceInfoManager private constructor(private val activity: Activity) {

    fun requestInfo(serverId: String, roleId: String, sdkUid: String, onActiveInfoListener: OnActiveInfoListener) {
        // TODO(job): fetch through EyouRepository.getActiveInfo, store its six switches in SpUtils and report the info (or the failure) to onActiveInfoListener
    }

    companion object : SingletonHolder<ServiceInfoManager, Activity>(::ServiceInfoManager)
}
