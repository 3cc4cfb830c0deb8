/*
 * Loads the rebate list for one user as soon as it is constructed, acting as its own loader
 * callback. A non-empty result opens PayBackDialog. Errors and empty lists are only logged.
 * serverId and roleId play no part in loading; they are only passed on to the dialog.
 */
package com.zalbezo.gp.pay

import android.app.Activity

import com.zalbezo.gp.bean.PayBackListResultItem
import com.zalbezo.gp.pay.callback.PayBackListCallback
import com.zalbezo.gp.payback.PayBackDialog
import com.zalbezo.gp.pay.loader.PayBackListLoader
import com.zalbezo.gp.pay.loader.PayBackListLoaderImpl
import com.zalbezo.gp.utils.LogUtil

/**
 * 返利列表 Presenter
 */
class PayBackPresenter(
    private var activity: Activity,
    private var serverId: String,
    private var roleId: String,
    private var sdkUid: String
) : PayBackListCallback {

    private val loader: PayBackListLoader = PayBackListLoaderImpl()

    init {
        loadPayBackList()
    }

    private fun loadPayBackList() {
        loader.loadPayBackList(activity, sdkUid, this)
    }

    override fun onPayBackListSuccess(data: List<PayBackListResultItem>, limitTime: String) {
        LogUtil.d("onGetPayBackListSuccess")
        if (data.isNotEmpty()) {
            // The dialog gets a mutable copy of the list, so it never changes the list the loader
            // delivered.
            PayBackDialog(activity, serverId, roleId, sdkUid, limitTime, data.toMutableList())
        } else {
            LogUtil.d("PayBack Data is empty.")
        }
    }

    override fun onPayBackListError(error: String) {
        LogUtil.d("onGetPayBackListError:$error")
    }
}
