/*
 * Declares a single no-argument callback, run when an event completes.
 */
package com.zalbezo.gp.floatctrl.callbacks

/**
 * Event callback
 *
 */
interface SimpleCallback {
    
    fun onComplete()

}
