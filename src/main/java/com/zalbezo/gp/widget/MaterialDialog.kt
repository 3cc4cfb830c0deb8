/*
 * Keeps the texts and actions in fields and the last shown AlertDialog in dialog, so show replaces
 * any dialog it showed before and dismiss closes that one.
 */
package com.zalbezo.gp.widget

import android.app.AlertDialog
import android.content.Context

/**
 * Confirmation dialog set up by chained calls; each show() builds it afresh from the current
 * settings. A button press runs that button's action, then the dialog closes.
 */
class MaterialDialog(private val context: Context) {
    private var message: CharSequence? = null
    private var canceledOnTouchOutside = false
    private var positiveText: CharSequence? = null
    private var positiveAction: (() -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeAction: (() -> Unit)? = null
    private var dialog: AlertDialog? = null

    fun setMessage(message: CharSequence) = apply { this.message = message }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun setPositiveButton(text: CharSequence, action: () -> Unit) = apply {
        positiveText = text
        positiveAction = action
    }

    fun setNegativeButton(text: CharSequence, action: () -> Unit) = apply {
        negativeText = text
        negativeAction = action
    }

    fun show() {
        // Dismissing first keeps repeated show calls from stacking two dialogs.
        dialog?.dismiss()
        val builder = AlertDialog.Builder(context).setMessage(message)
        // The listener reads positiveAction when the button is pressed, so a later
        // setPositiveButton swaps the action of a showing dialog but not its text.
        positiveText?.let { builder.setPositiveButton(it) { _, _ -> positiveAction?.invoke() } }
        negativeText?.let { builder.setNegativeButton(it) { _, _ -> negativeAction?.invoke() } }
        dialog = builder.create().apply {
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            show()
        }
    }

    /**
     * Does nothing before the first show.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
