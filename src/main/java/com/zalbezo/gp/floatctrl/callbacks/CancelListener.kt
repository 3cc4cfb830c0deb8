package com.zalbezo.gp.floatctrl.callbacks

/**
 * Same members as CancelableCallback, yet the two types are not interchangeable.
 */
interface CancelListener {
    
    /**
     * On user completion
     */
    fun onSuccess()

    /**
     * UserCancellation
     */
    fun onCancel()
    
}
