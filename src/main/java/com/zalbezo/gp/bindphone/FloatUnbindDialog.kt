/*
 * Works like FloatHideDialog, but shows the phone-not-bound message and reports the choice to a
 * CancelListener.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.floatctrl.callbacks.CancelListener
import com.zalbezo.gp.widget.CommonDialog

/**
 * Asks the player to bind a phone first: confirm -> onSuccess, cancel -> onCancel.
 */
class FloatUnbindDialog(activity: Activity, listener: CancelListener) {

    init {
        // Nothing is kept after show(), so the caller learns the player's choice only through the
        // listener's two methods.
        CommonDialog.Builder(activity)
            .setMessage(activity.getString(R.string.phone_not_bound_text))
            .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                dialog.dismiss()
                listener.onSuccess()
            }
            .setNegativeButton(R.string.cancel_text) { dialog, _ ->
                dialog.dismiss()
                listener.onCancel()
            }
            .create().show()
    }
}
