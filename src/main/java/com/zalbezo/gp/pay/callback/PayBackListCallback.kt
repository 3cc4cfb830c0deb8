/*
 * Reports a rebate list load as items plus time limit, or an error text.
 */
package com.zalbezo.gp.pay.callback

import com.zalbezo.gp.bean.PayBackListResultItem

interface PayBackListCallback {

    fun onPayBackListSuccess(data: List<PayBackListResultItem>, limitTime: String)

    fun onPayBackListError(error: String)

}
