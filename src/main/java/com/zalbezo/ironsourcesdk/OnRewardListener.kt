/*
 * Reports whether a rewarded video granted its reward; a failure carries no message.
 */
package com.zalbezo.ironsourcesdk

interface OnRewardListener {
    fun onSuccess()

    fun onFaile()
}
