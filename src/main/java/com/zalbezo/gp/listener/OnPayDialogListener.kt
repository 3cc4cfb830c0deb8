/*
 * One callback, onclose, with no arguments and no data.
 */
package com.zalbezo.gp.listener

interface OnPayDialogListener {
    fun onclose()
}
