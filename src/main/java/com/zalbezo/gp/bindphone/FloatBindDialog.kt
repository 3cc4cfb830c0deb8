package com.zalbezo.gp.bindphone

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.widget.CommonDialog

/**
 * Tells the player that the account's phone is already bound.
 */
class FloatBindDialog(activity: Activity) {

    init {
        CommonDialog.Builder(activity)
            .setMessage(activity.getString(R.string.phone_already_bound_text))
            .setPositiveButton(R.string.confirm_text) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }
}
