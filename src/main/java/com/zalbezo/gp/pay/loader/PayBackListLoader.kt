/*
 * Starts loading one user's rebate list and reports the outcome to the given callback.
 */
package com.zalbezo.gp.pay.loader

import android.app.Activity

import com.zalbezo.gp.pay.callback.PayBackListCallback

interface PayBackListLoader {
    fun loadPayBackList(activity: Activity, sdkUid: String, callback: PayBackListCallback)
}
