/*
 * Result of ServiceInfoManager.requestInfo: the whole answer when its status is "1", otherwise a
 * message.
 */
package com.zalbezo.gp.listener

import com.zalbezo.gp.bean.GetServiceResultData

interface OnActiveInfoListener {
    fun onSuccess(info: GetServiceResultData)

    fun onFailure(msg: String)
}
