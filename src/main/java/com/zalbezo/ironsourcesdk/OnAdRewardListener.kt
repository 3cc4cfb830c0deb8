package com.zalbezo.ironsourcesdk

interface OnAdRewardListener {
    /**
     * The ad was closed.
     */
    fun onFinish()

    /**
     * The reward was granted.
     */
    fun onSuccess()

    fun onFaile(msg: String)
}
