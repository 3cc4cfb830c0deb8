package com.zalbezo.gp.billing.helper

import android.app.Activity
import com.zalbezo.gp.billing.callback.ConsumeCallback
import com.zalbezo.gp.billing.callback.PayOrderCallback
import com.zalbezo.gp.billing.callback.ReceiptCallback

/**
 * The server side of a Google purchase; each call reports through the callback it is given.
 */
interface PayHelper {
    /**
     * Creates the order (EyouRepository.getGoogleOrder): payOrder(orderId, sku, amount, skuType,
     * consumeFlag), or onPayError(message).
     */
    fun payOrder(
        activity: Activity, sdkUid: String, serverId: String, roleId: String, cpOrderId: String, sku: String,
        product: String, amount: String, currency: String, ctext: String, skuType: String, consumeFlag: String,
        callback: PayOrderCallback
    )

    /**
     * Sends the receipt (getGoogleCallBack): reportPaySuccess, handleConsumeCode(token, code) for a
     * server code, or onPayFailed(message).
     */
    fun payWithReceipt(
        activity: Activity, orderId: String, gameServerId: String, receiptToken: String, payAccountRegion: String,
        payAccount: String, payCurrency: String, callback: ReceiptCallback
    )

    /**
     * Claims a pre-registration reward (getGooglePreOrderReward): consumeReceipt(token), else
     * consumeOnCode(token, code).
     */
    fun prePayOrder(
        activity: Activity, sdkUid: String, serverId: String, roleId: String, packageName: String, sku: String,
        purchaseToken: String, callback: ConsumeCallback
    )

    /**
     * Replenishes a rebate order (getPayBackCallBack): consumeAfterRegistration(token), else
     * consumeOnCode(token, code).
     */
    fun consumeOrder(activity: Activity, orderId: String, packageName: String, purchaseToken: String, callback: ConsumeCallback)
}
