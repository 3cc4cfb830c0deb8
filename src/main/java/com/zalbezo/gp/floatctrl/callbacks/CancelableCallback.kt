package com.zalbezo.gp.floatctrl.callbacks

/**
 *event callback
 *
 */
interface CancelableCallback {
    /**
     * On user completion
     */
    fun onSuccess()

    /**
     * UserCancellation
     */
    fun onCancel()
    
}
