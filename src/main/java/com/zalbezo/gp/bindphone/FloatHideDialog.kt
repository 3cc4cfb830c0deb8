/*
 * Shows a two-button CommonDialog from the constructor and reports the player's choice through the
 * CancelableCallback.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.floatctrl.callbacks.CancelableCallback
import com.zalbezo.gp.widget.CommonDialog

/**
 * Asks whether to hide the float ball: confirm -> onSuccess, cancel -> onCancel.
 */
class FloatHideDialog(activity: Activity, callback: CancelableCallback) {

    init {
        // The dialog is built and shown at once, and the instance keeps no reference to it, so the
        // callback is the only outcome a caller sees.
        CommonDialog.Builder(activity)
            .setMessage(activity.getString(R.string.float_hide_text))
            .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                dialog.dismiss()
                callback.onSuccess()
            }
            .setNegativeButton(R.string.cancel_text) { dialog, _ ->
                dialog.dismiss()
                callback.onCancel()
            }
            .create().show()
    }
}
