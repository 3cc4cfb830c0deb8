/*
 * Asks the player to confirm, then deletes the account of sdkUid on the server. Only the positive
 * button starts deleteAccount, which sends the game id, the user id and the stored language (en-US
 * when none is stored) through HttpUtils.doRequest. onStart fetches the answer from the
 * repository; onResult then signs the player out and shows a success toast when status is "1", or
 * toasts the server's message otherwise. The negative button only closes the dialog.
 */
package com.zalbezo.gp.account.ui

import android.app.Activity
import android.graphics.Color
import com.zalbezo.eyousdklib.R
import com.zalbezo.googleplay.EyouSdkFacade
import com.zalbezo.gp.bean.DeleteAccountResultData
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.widget.CommonDialog

/**
 * Constructing it starts the account deletion of sdkUid.
 */
class DeleteAccountHelper(private val activity: Activity, private val sdkUid: String) {

    /**
     * Created on the first confirmed deletion, not when the dialog appears.
     */
    private val repository: EyouRepository by lazy { EyouRepository() }

    init {
        CommonDialog.Builder(activity).setMessage(activity.getString(R.string.delete_account_confirm_text))
            .setMessageColor(Color.BLACK)
            .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                dialog.dismiss()
                deleteAccount()
            }
            .setNegativeButton(R.string.cancel_text) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    private fun deleteAccount() {
        val params = HashMap<String, String>()
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["user_id"] = sdkUid
        params["host_lang"] = "${SpUtils.getSpValue(activity, "lang", "en-US")}"
        LogUtil.d("deleteAccount params:$params")
        HttpUtils.doRequest(activity, object : OnResponseListener {
            // Assigned in onStart and read in onResult, so onResult depends on onStart having
            // finished first.
            private lateinit var result: DeleteAccountResultData

            override suspend fun onStart() {
                result = repository.deleteAccount(params)
            }

            override fun onResult() {
                LogUtil.d("deleteAccount onResult:$result")
                // Only the exact string 1 counts as success; a null or empty status goes to the
                // message toast.
                if (result.status == "1") {
                    // The deleted account is signed out as changeAccount does.
                    EyouSdkFacade.changeAccount(activity)
                    activity.toastShort(R.string.delete_account_success_text)
                } else {
                    // A null message shows up as the text null, because the template prints it
                    // that way.
                    activity.toastShort("${result.message}")
                }
            }

            override fun onError() {
            }
        }, isShowToast = true)
    }
}
