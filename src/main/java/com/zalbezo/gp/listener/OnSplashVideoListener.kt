package com.zalbezo.gp.listener

interface OnSplashVideoListener {
    /**
     * The splash has closed.
     */
    fun onFinish()
}
