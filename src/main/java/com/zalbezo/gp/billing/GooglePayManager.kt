/*
 * Runs one-time in-app purchases through the Play Billing client for a single Activity, from
 * connecting and checking for unconsumed purchases to launching the purchase screen and consuming
 * the token. pay() and payBack() copy the request into shared fields, look up pending purchases,
 * and then either finish a matching purchase or ask PayHelper for an order; results come back
 * through the callback overrides in this class. Each launched flow stores an order id in the
 * purchase's account identifier and a "currency$amount" string in its profile identifier, and
 * purchasesListener and handlePurchase read both back when Play reports the purchase. A preference
 * flag written by pay(), prePay() or payBack() tells purchasesListener which path to take, and the
 * listeners are told through notifySuccess() or notifyFailure(). init() must run before any call
 * that touches billingClient.
 */
package com.zalbezo.gp.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.billing.callback.ConsumeCallback
import com.zalbezo.gp.billing.callback.GooglePayCallback
import com.zalbezo.gp.billing.callback.PayOrderCallback
import com.zalbezo.gp.billing.callback.ReceiptCallback
import com.zalbezo.gp.billing.helper.PayHelper
import com.zalbezo.gp.billing.helper.PayHelperImpl
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.listener.OnSkuDetailsListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

/**
 * Implements the four callback interfaces so that PayHelper, which is handed this instance, can
 * report order, receipt and consume results back here.
 */
class GooglePayManager private constructor(private val activity: Activity) : GooglePayCallback, PayOrderCallback, ConsumeCallback, ReceiptCallback {
    /**
     * Instances come from the companion, which is built with the private constructor, so callers
     * never construct this class directly.
     */
    companion object : SingletonHolder<GooglePayManager, Activity>(::GooglePayManager)
    /**
     * lateinit: until setGooglePayListener runs, reading it throws, and notifyFailure and
     * notifySuccess catch and print that exception.
     */
    private lateinit var mOnGooglePayListener: OnGooglePayListener // 监听支付回调结果
    /**
     * Assigned only in pay(), so prePay() and payBack() depend on an earlier pay() having set it.
     */
    private lateinit var mOnPayDialogListener: OnPayDialogListener
    /**
     * Every server request in this class goes through this helper, with this instance passed as
     * its callback.
     */
    private val payHelper: PayHelper = PayHelperImpl()
    /**
     * Created by init(); any method that reads it before init() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient // 支付 客户端
    /**
     * These fields are overwritten by each pay(), prePay() or payBack() call and read later inside
     * asynchronous billing callbacks. A second request started before the first one's callbacks
     * finish therefore changes the values those callbacks use.
     */
    private var currency = "" //支付币种
    private var product = ""
    private var googleSku = "" // 商品id
    private var roleId = "" //角色id
    private var sdkUid = ""
    private var amount = ""
    private var cpOrderId = ""
    private var serverId = ""
    private var gameId = "" // 游戏id
    private var ctext = ""
    /**
     * Set by payBack() from its argument, then replaced with the currency Play reports by
     * payOrder() and by the ProductDetails branch of the private payBack(). It is the first half
     * of the profile identifier string.
     */
    private var priceCurrencyCode = ""
    /**
     * Sent to payOrder only when the query finds no unconsumed purchase at all. consumeFlag "1" is
     * sent when unconsumed purchases exist but the one being checked does not match the requested
     * sku.
     */
    private var defaultConsumeFlag = "0"
    private var consumeFlag = "1"

    internal fun setGooglePayListener(onGooglePayListener: OnGooglePayListener) {
        this.mOnGooglePayListener = onGooglePayListener
    }

    /**
     * Builds a fresh client on each call, replacing any earlier one, with purchasesListener
     * receiving every purchase update. The connection is started only if the new client is not
     * already ready.
     */
    internal fun init() {
        LogUtil.d("GooglePay init")
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchasesListener)
            .build()
        // The connection result is only logged, so a call made right after init() may still find
        // isReady false and only log.
        if (!billingClient.isReady) {
            billingClient.startConnection(
                ConnectionListener()
            )
        }
    }

    /**
     * Records the ids and searches for an unconsumed purchase of the same sku. A match is passed
     * to prePayOrder; no billing flow is launched here whatever the result.
     */
    fun prePay(payParam: PayParam) {
        // ctext is cleared only when the parameter is null; otherwise the value left by an earlier
        // call stays.
        if (payParam.ctext == null) ctext = ""
        gameId = activity.getString(R.string.zalbezo_id)
        roleId = payParam.roleid
        sdkUid = payParam.sdkuid
        serverId = payParam.serverId
        googleSku = payParam.googleSku
        LogUtil.d("GooglePrePay sku: $googleSku")
        LogUtil.d("GooglePrePay gameId: " + gameId + "roleId:" + roleId
                + " sdkUid:" + sdkUid+ " serverId:" + serverId)
        // Unlike pay() and payBack(), a bad sku here does not close the dialog.
        if(StringUtils.isNullOrEmpty(googleSku) || googleSku == "0"){
            LogUtil.d("sku不能为0或空")
            activity.toastShort("sku不能为0或空")
            return
        }
        if (billingClient.isReady) {
            LogUtil.d("GooglePrePay Begin～")
            LogUtil.d("BillingClient 准备好开始支付")
            // Flag "0" makes purchasesListener acknowledge later purchases and forward them to
            // handlePurchase rather than consumeOrder.
            SpUtils.putSpValue(activity, "isGoogleRefund", "0")
            // The query for unconsumed purchases is skipped entirely unless this feature check
            // returns OK.
            val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                val params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                //查询额外订单
                billingClient.queryPurchasesAsync(params) { _: BillingResult, result: MutableList<Purchase> ->
                    LogUtil.d("queryPurchasesAsync消耗商品数量:" + result.size)
                    // The query's BillingResult is ignored; only the list is read.
                    if (result.size>0){
                        for (purchase in result){
                            LogUtil.d("purchase.skus:"+ purchase.products[0])
                            // Only the first product id of each purchase is compared, and each
                            // matching purchase triggers its own prePayOrder call.
                            if (purchase.products[0] == googleSku){
                                payHelper.prePayOrder(activity, sdkUid, serverId, roleId, purchase.packageName, purchase.products[0], purchase.purchaseToken, this)
                            }
                        }
                    }
                }
            }
        } else {
            // Not ready: nothing is retried and no listener is told.
            LogUtil.d("BillingClient 还没有准备好支付")
        }}


    // 补单接口
    fun payBack(serverId: String, roleId: String, sdkUid: String, sku: String, orderId: String, amount: String, currency: String) {
        // Replays an order that already has an id. A pending purchase of the same sku goes to
        // consumeOrder; otherwise a new flow is started that carries orderId, amount and currency.
        gameId = activity.getString(R.string.zalbezo_id)
        this.roleId = roleId
        this.sdkUid = sdkUid
        this.serverId = serverId
        this.googleSku = sku
        this.amount = amount
        // The legacy branch of the private payBack() uses this currency unchanged in the profile
        // string, while its ProductDetails branch replaces it with Play's code.
        this.priceCurrencyCode = currency
        LogUtil.d("GooglePayBack sku: $sku")
        LogUtil.d("GooglePayBack gameId: " + gameId + "roleId:" + roleId
                + " sdkUid:" + sdkUid+ " serverId:" + serverId)
        // cpOrderId, product, currency and ctext are only logged here and keep the values set by
        // the last pay() call.
        LogUtil.d("GooglePayBack cpOrderId:" + cpOrderId + " amount:" + amount + " product:" + product + "coin:" + this.currency + "cText:" + ctext)
        if (StringUtils.isNullOrEmpty(sku) || sku == "0"){
            // mOnPayDialogListener is lateinit and set only by pay(), so this line throws if pay()
            // was never called.
            mOnPayDialogListener.onclose()
            LogUtil.d("sku不能为0或空")
            activity.toastShort("sku不能为0或空")
            return
        }
        // The feature check runs before the readiness test, so its response code is also the
        // number shown in the not-ready toast below.
        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING)
        if (billingClient.isReady) {
            LogUtil.d("GooglePay Begin～")
            LogUtil.d("BillingClient 准备好开始支付")
            // Flag "1" sends the next purchase update to consumeOrder, with the order id read back
            // from the account identifier, instead of to handlePurchase.
            SpUtils.putSpValue(activity, "isGoogleRefund", "1")
            // If the feature is not supported, nothing more happens: no query, no new flow and no
            // listener call.
            if (featureSupported.responseCode == BillingClient.BillingResponseCode.OK) {
                val params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                //查询额外订单
                billingClient.queryPurchasesAsync(params){
                    _: BillingResult, result: MutableList<Purchase> ->
                    if (result.size>0){
                        LogUtil.d("queryPurchasesAsync消耗商品数量:" + result.size)
                        // The choice is made per purchase. With two pending purchases where only
                        // the second matches sku, the first starts a new billing flow for sku and
                        // the second goes to consumeOrder, so one call can launch several flows.
                        for (purchase in result){
                                LogUtil.d("purchase.skus:"+ purchase.products)
                            LogUtil.d(purchase.products[0])
                            if (purchase.products[0] == sku){
                                val accountIdentifiers = purchase.accountIdentifiers
                                val purchaseToken = purchase.purchaseToken
                                // The order id is read back from the account identifier set when
                                // the flow was launched. A purchase without account identifiers
                                // throws here, inside the callback.
                                val orderId1 = accountIdentifiers!!.obfuscatedAccountId.toString()
                                LogUtil.d("googlePayBack purchase:${purchase}")
                                LogUtil.d("googlePayBack purchaseToken:${purchaseToken}")
                                LogUtil.d("googlePayBack orderId:${orderId1}")
                                // Passing this routes the server's answer to the ConsumeCallback
                                // overrides such as handleConsumeCode and consumeOnCode.
                                payHelper.consumeOrder(activity, orderId1, purchase.packageName, purchaseToken, this)
                            }else{
                                // 没有消耗订单，可以进行补单请求
                                payBack(sku, BillingClient.ProductType.INAPP, orderId)
                            }
                        }
                    }else{
                        // 没有消耗订单，可以进行补单请求
                        payBack(sku, BillingClient.ProductType.INAPP, orderId)
                    }
                }
            }
        } else {
            LogUtil.d("BillingClient 还没有准备好支付")
            // The number appended to the toast is the IN_APP_MESSAGING feature code, not a
            // connection code.
            activity.toastShort(activity.getString(R.string.google_pay_error_text) + featureSupported.responseCode)
        }
    }

    /**
     * Looks up the product and launches the purchase screen with orderId as account identifier and
     * "currency$amount" as profile identifier. The PRODUCT_DETAILS check chooses between the
     * legacy SkuDetails query and the ProductDetails query; any other code reports failure at
     * once.
     */
    private fun payBack(sku: String, skuType: String, orderId: String) {
        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        when (featureSupported.responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                LogUtil.d("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED")
                val skuList = ArrayList<String>()
                skuList.add(sku)
                val params = SkuDetailsParams.newBuilder()
                // Both callers in this class pass INAPP as skuType.
                params.setSkusList(skuList).setType(skuType)
                billingClient.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                    LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                    // A non-OK code and a null list both end in the failure branch below.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size > 0) {
                            // Only the first returned detail is used; any further entries are
                            // ignored.
                            val sd = skuDetailsList[0]
                            // Unlike the ProductDetails branch, this launch is made directly in
                            // the query callback rather than posted through runOnUiThread.
                            this.activity.also {
                                // With priceCurrencyCode "EUR" and amount "5", the profile
                                // identifier built below is "EUR$5": the first $ starts a
                                // template, and the second is a literal $ placed before the
                                // $amount template.
                                LogUtil.d("orderId $orderId")
                                //生成支付流程通过sku详细信息
                                val flowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(sd)
                                        .setObfuscatedAccountId(orderId)
                                        .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                        .build()
                                // The returned result is only logged, and an error code here
                                // reaches no listener. The real outcome arrives later in
                                // purchasesListener.
                                val flowResult = billingClient.launchBillingFlow(it, flowParams)
                                LogUtil.d("billingResult responseCode:${flowResult.responseCode}")
                                LogUtil.d("billingResult debugMessage:${flowResult.debugMessage}")
                                LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                            }
                        } else {
                            // An empty detail list is reported as a failure, with the not-found
                            // toast.
                            notifyFailure()
                            LogUtil.d("未找到对应商品，请联系客服")
                            activity.toastShort(activity.getString(R.string.sku_not_found_text))
                        }
                    } else {
                        notifyFailure()
                        LogUtil.d("启动支付失败")
                        activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
                    }
                }
            }

            // In the ProductDetails path priceCurrencyCode is replaced by Play's currency. For
            // example, payBack with "EUR" and amount "5" for a product priced in USD launches with
            // "USD$5".
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.d("BillingClient.BillingResponseCode.OK")
                LogUtil.d("skuType:$skuType")
                val productList =
                    arrayListOf(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(skuType).build())
                val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                billingClient.queryProductDetailsAsync(params)
                { billingResult, productDetailsList ->
                    LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (productDetailsList.size > 0) {
                            val oneTimePurchaseOfferDetails = productDetailsList[0].oneTimePurchaseOfferDetails
                            // oneTimePurchaseOfferDetails exists only for one-time products; a
                            // null here throws inside the callback and no listener is told.
                            priceCurrencyCode = oneTimePurchaseOfferDetails!!.priceCurrencyCode
                            LogUtil.d("priceCurrencyCode:$priceCurrencyCode")
                            // The code is also stored under google_price_currency_code in
                            // preferences, so it can be read outside this instance.
                            SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                            // The launch is posted to the Activity's UI thread instead of being
                            // made on the callback's thread.
                            activity.runOnUiThread {
                                LogUtil.d("orderId $orderId")
                                //生成支付流程通过sku详细信息
                                val flowParams = BillingFlowParams
                                        .newBuilder()
                                        .setProductDetailsParamsList(
                                            arrayListOf(
                                                BillingFlowParams.ProductDetailsParams
                                                    .newBuilder()
                                                    .setProductDetails(productDetailsList[0])
                                                    .build()
                                            )
                                        )
                                        .setObfuscatedAccountId(orderId)
                                        .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                        .build()
                                val flowResult = billingClient.launchBillingFlow(activity, flowParams)
                                LogUtil.d("billingResult responseCode:${flowResult.responseCode}")
                                LogUtil.d("billingResult debugMessage:${flowResult.debugMessage}")
                                LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                            }
                        } else {
                            notifyFailure()
                            LogUtil.d("未找到对应商品，请联系客服")
                            activity.toastShort(activity.getString(R.string.sku_not_found_text))
                        }
                    } else {
                        notifyFailure()
                        LogUtil.d("启动支付失败")
                        activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
                    }
                }
            }
            else -> {
                // Codes other than OK and FEATURE_NOT_SUPPORTED, such as a disconnected service,
                // fail at once without a query.
                notifyFailure()
                LogUtil.d("启动支付失败")
                activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + featureSupported.responseCode)
            }
        }
    }

    /**
     * Main purchase entry. It validates the request and then either finishes a matching unconsumed
     * purchase through handlePurchase or asks PayHelper to create an order, whose id comes back
     * through payOrder.
     */
    fun pay(payParam: PayParam, onPayDialogListener: OnPayDialogListener) {
        if (payParam.ctext == null) ctext = ""
        mOnPayDialogListener = onPayDialogListener
        gameId = activity.getString(R.string.zalbezo_id)
        // currency is the app's configured code from resources, not the code Play reports, and it
        // is what the helper's payOrder receives.
        currency = activity.getString(R.string.currency_code)
        product = payParam.product
        roleId = payParam.roleid //角色id
        sdkUid = payParam.sdkuid
        amount = payParam.amount
        cpOrderId = payParam.cpOrderId
        serverId = payParam.serverId
        // null ctext is stored as the empty string.
        ctext = payParam.ctext?:""
        googleSku = payParam.googleSku// 商品id
        LogUtil.d("GooglePay sku: $googleSku")
        LogUtil.d("GooglePay gameId: " + gameId + "roleId:" + roleId
                + " sdkUid:" + sdkUid+ " serverId:" + serverId)
        LogUtil.d("GooglePay cpOrderId:" + cpOrderId + " amount:" + amount + " product:" + product + "coin:" + currency + "cText:" + ctext)
        // This failure closes the dialog but does not call mOnGooglePayListener.
        if(StringUtils.isNullOrEmpty(googleSku) || googleSku == "0"){
            mOnPayDialogListener.onclose()
            LogUtil.d("sku不能为0或空")
            activity.toastShort("sku不能为0或空")
            return
        }
        //不能为空
        if (StringUtils.isNullOrEmpty(roleId) || StringUtils.isNullOrEmpty(sdkUid) || StringUtils.isNullOrEmpty(serverId) ||
            StringUtils.isNullOrEmpty(cpOrderId) || StringUtils.isNullOrEmpty(amount)) {
            // All five values must be non-empty. amount matters most, because handlePurchase later
            // reads the part after the $ in "currency$amount".
            mOnPayDialogListener.onclose()
            LogUtil.d("请检查参数类型是否正确")
            activity.toastShort("请检查参数类型是否正确")
            return
        }
        // As in payBack, if either the feature check or the readiness check fails, the method only
        // logs and shows a toast; no listener is told.
        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING)
        if (billingClient.isReady) {
            LogUtil.d("GooglePay Begin～")
            LogUtil.d("BillingClient 准备好开始支付")
            // Flag "0": purchases reported from this flow are acknowledged and forwarded to
            // handlePurchase.
            SpUtils.putSpValue(activity, "isGoogleRefund", "0")
            if (featureSupported.responseCode == BillingClient.BillingResponseCode.OK){
                val params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                //查询额外订单
                billingClient.queryPurchasesAsync(params) { _: BillingResult, result: MutableList<Purchase> ->
                    if (result.size > 0){
                        LogUtil.d("queryPurchasesAsync消耗商品数量:" + result.size)
                        // Each pending purchase is handled separately, so two non-matching pending
                        // purchases call payOrder twice, each with consumeFlag "1".
                        for (purchase in result){
                            LogUtil.d("purchase.skus:"+ purchase.products)
                            LogUtil.d(purchase.products[0])
                            // A pending purchase of this sku is finished rather than bought again.
                            // handlePurchase uses the order id and amount stored inside that
                            // purchase, not the values just passed in.
                            if (purchase.products[0] == googleSku){
                                LogUtil.d("有未消耗的订单，进行消耗")
                                // 有未消耗的订单，进行消耗
                                handlePurchase(purchase)
                            }else{
                                // 有未消耗订单
                                LogUtil.d("有未消耗的订单，进行新的订单支付")
                                payHelper.payOrder(activity, sdkUid, serverId, roleId, cpOrderId, googleSku, product,
                                        amount, currency, ctext, BillingClient.ProductType.INAPP, consumeFlag,this)
                            }
                        }
                    }else{
                        // 没有未消耗的订单，进行新的订单支付
                        LogUtil.d("没有未消耗的订单，进行新的订单支付")
                        // The empty list is the only case that sends defaultConsumeFlag "0".
                        payHelper.payOrder(activity, sdkUid, serverId, roleId, cpOrderId, googleSku, product,
                                amount, currency, ctext, BillingClient.ProductType.INAPP, defaultConsumeFlag, this)
                    }
                }
            }else {
                LogUtil.d("BillingClient 还没有准备好支付")
                activity.toastShort(activity.getString(R.string.google_pay_error_text) + featureSupported.responseCode)
            }
        } else {
            LogUtil.d("BillingClient 还没有准备好支付")
            activity.toastShort(activity.getString(R.string.google_pay_error_text) + featureSupported.responseCode)
        }
    }

    /**
     * Callback for an order created by the helper. It fetches product details for sku and launches
     * the purchase screen carrying orderId and "priceCurrencyCode$amount", where priceCurrencyCode
     * is the currency Play reports for the product. The try covers only the synchronous part;
     * exceptions thrown inside the query callbacks are not caught here.
     */
    override fun payOrder(orderId: String, sku: String, amount: String, skuType: String, isConsumeOrder: String) {
        try {
            val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
            // FEATURE_NOT_SUPPORTED uses the legacy SkuDetails query, OK uses ProductDetails, and
            // any other code fails at once.
            when (featureSupported.responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    LogUtil.d("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED")
                    val skuList = ArrayList<String>()
                    skuList.add(sku)
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(skuType)
                    billingClient.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                        LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // A null list and an empty list both lead to the same not-found
                            // failure.
                            if (skuDetailsList != null) {
                                if (skuDetailsList.size > 0) {
                                    // Unlike the private payBack, this legacy branch also
                                    // refreshes priceCurrencyCode from the query result.
                                    val currencyCode = skuDetailsList[0].priceCurrencyCode
                                    priceCurrencyCode = currencyCode
                                    LogUtil.d("priceCurrencyCode:${priceCurrencyCode}")
                                    SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                                    activity.runOnUiThread {
                                        LogUtil.d("orderId $orderId")
                                        //生成支付流程通过sku详细信息
                                        val flowParams = BillingFlowParams
                                                .newBuilder()
                                                .setSkuDetails(skuDetailsList[0])
                                                .setObfuscatedAccountId(orderId)
                                                .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                                .build()
                                        // 弹出支付谷歌页面
                                        val flowResult = billingClient.launchBillingFlow(activity, flowParams)
                                        // Only logged; the purchase outcome comes through
                                        // purchasesListener.
                                        LogUtil.d("billingResult responseCode:${flowResult.responseCode}")
                                        LogUtil.d("billingResult debugMessage:${flowResult.debugMessage}")
                                        LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                                    }
                                } else {
                                    notifyFailure()
                                    LogUtil.d("未找到对应商品，请联系客服")
                                    activity.toastShort(activity.getString(R.string.sku_not_found_text))
                                }
                            } else {
                                notifyFailure()
                                LogUtil.d("未找到对应商品，请联系客服")
                                activity.toastShort(activity.getString(R.string.sku_not_found_text))
                            }
                        } else {
                            notifyFailure()
                            LogUtil.d("启动支付失败")
                            activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
                        }
                    }
                }
                BillingClient.BillingResponseCode.OK -> {
                    LogUtil.d("BillingClient.BillingResponseCode.OK")
                    LogUtil.d("skuType:$skuType")
                    val productList =
                        arrayListOf(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(skuType).build())
                    val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                    billingClient.queryProductDetailsAsync(params)
                    { billingResult, productDetailsList ->
                        LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList.size > 0) {
                                val oneTimePurchaseOfferDetails = productDetailsList[0].oneTimePurchaseOfferDetails
                                // The !! throws inside the callback for a product without one-time
                                // offer details, so no failure reaches the listeners.
                                val currencyCode = oneTimePurchaseOfferDetails!!.priceCurrencyCode
                                priceCurrencyCode = currencyCode
                                LogUtil.d("priceCurrencyCode:$priceCurrencyCode")
                                SpUtils.putSpValue(activity, "google_price_currency_code", priceCurrencyCode)
                                activity.runOnUiThread {
                                    LogUtil.d("orderId $orderId")
                                    //生成支付流程通过sku详细信息
                                    val flowParams = BillingFlowParams
                                            .newBuilder()
                                            .setProductDetailsParamsList(
                                                arrayListOf(
                                                    BillingFlowParams.ProductDetailsParams
                                                        .newBuilder()
                                                        .setProductDetails(productDetailsList[0])
                                                        .build()
                                                )
                                            )
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId("$priceCurrencyCode$$amount")
                                            .build()
                                    // 弹出支付谷歌页面
                                    val flowResult = billingClient.launchBillingFlow(activity, flowParams)
                                    LogUtil.d("billingResult responseCode:${flowResult.responseCode}")
                                    LogUtil.d("billingResult debugMessage:${flowResult.debugMessage}")
                                    LogUtil.d("billingResult priceCurrencyCode:$priceCurrencyCode")
                                }
                            } else {
                                notifyFailure()
                                LogUtil.d("未找到对应商品，请联系客服")
                                activity.toastShort(activity.getString(R.string.sku_not_found_text))
                            }
                        } else {
                            notifyFailure()
                            LogUtil.d("启动支付失败")
                            activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + billingResult.responseCode)
                        }
                    }
                }
                else -> {
                    // Any other response code ends the attempt immediately.
                    notifyFailure()
                    LogUtil.d("启动支付失败")
                    activity.toastShort("BillingFlowError:" + activity.getString(R.string.google_pay_error_text) + featureSupported.responseCode)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both helper error paths report failure to the listeners and show the helper's message
     * unchanged.
     */
    override fun onPayError(error: String) {
        notifyFailure()
        activity.toastShort(error)
    }

    override fun onPayFailed(error: String) {
        notifyFailure()
        activity.toastShort(error)
    }

    /**
     * consumeAfterRegistration and consumeReceipt both consume the token and report through
     * consumeListener, so the listeners hear success or failure only after Play answers the
     * consume.
     */
    override fun consumeAfterRegistration(receiptToken: String) {
        LogUtil.d("开始消费")
        val consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(receiptToken)
                        .build()
        billingClient.consumeAsync(consumeParams, consumeListener)
    }

    /**
     * Shared by every consume call here. An OK response is the only place notifySuccess is called,
     * so a purchase counts as successful once its token has been consumed.
     */
    private val consumeListener = ConsumeResponseListener { billingResult, _ ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("消费成功")
            notifySuccess()
        } else {
            LogUtil.d("返回")
            notifyFailure()
        }
    }

    override fun consumeReceipt(receiptToken: String) {
        LogUtil.d("开始消费预注册奖励")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(receiptToken)
                .build()
        billingClient.consumeAsync(consumeParams, consumeListener)
    }

    /**
     * Called after the server accepts the receipt: optional AF tracking, then payment tracking, a
     * success toast and the consume on the UI thread. The listener learns of success only when
     * consumeListener gets OK.
     */
    override fun reportPaySuccess(receiptToken: String, payAccount: String) {
        try {
            // The preference defaults to "0", so AF tracking runs only after "1" has been stored.
            if (SpUtils.getSpValue(activity, "af_report_topup", "0") == "1") {
                LogUtil.d("开启客户端AF打点")
                LaunchMonitor.getInstance(activity).payAfTrack(payAccount)
            }
            activity.runOnUiThread {
                // The tracked currency is the app's configured code, not the code Play reported.
                LaunchMonitor.getInstance(activity).payTrack(activity.getString(R.string.currency_code), payAccount)
                activity.toastShort(activity.getString(R.string.payment_successful_text))
                LogUtil.d("开始消费谷歌支付")
                val consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(receiptToken)
                        .build()
                billingClient.consumeAsync(consumeParams, consumeListener)
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Failure is reported first in every case. Codes "409" and "466" still consume the token, so
     * the purchase stops showing as unconsumed; for "409" the listeners therefore hear onFaile
     * first and, if the consume succeeds, onSuccess afterwards. Any other code leaves the purchase
     * unconsumed.
     */
    override fun handleConsumeCode(receiptToken: String, code: String) {
        notifyFailure()
        when (code) {
            "409" -> {
                LogUtil.d("服务端已加过元宝")
                activity.toastShort(activity.getString(R.string.payment_fail_text) + ":" + "409")
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(receiptToken)
                    .build()
                billingClient.consumeAsync(consumeParams, consumeListener)
            }
            "466"->{
                LogUtil.d("黑名单支付失败")
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(receiptToken)
                    .build()
                activity.toastShort(activity.getString(R.string.payment_fail_text) + ":" + "466")
                billingClient.consumeAsync(consumeParams, consumeListener)
            }
            else -> activity.toastShort(activity.getString(R.string.payment_fail_text) + ":" + code)
        }
    }

    /**
     * 根据服务端返回的code 去消费
     */
    override fun consumeOnCode(receiptToken: String, code: String) {
        // Like handleConsumeCode, except that the raw code is the toast text and the token is
        // consumed only for "409".
        notifyFailure()
        activity.toastShort(code)
        if (code == "409") {
            LogUtil.d("服务端已加过元宝")
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(receiptToken)
                .build()
            billingClient.consumeAsync(consumeParams, consumeListener)
        }
    }

    /**
     * Every purchase update from the client arrives here. With OK and a list, each purchase goes
     * one of two ways depending on the stored isGoogleRefund flag; USER_CANCELED, any other code,
     * and OK with a null list all report failure.
     */
    private val purchasesListener = PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                LogUtil.d("正常购买成功")
                for (purchase in purchases) {
                    LogUtil.d("正常购买成功" + purchase.isAcknowledged)
                    // This is the flag last written by pay(), prePay() or payBack(); a missing
                    // value reads as "0".
                    val isGoogleRefund = SpUtils.getSpValue(activity, "isGoogleRefund", "0").toString()
                    LogUtil.d("isGoogleRefund:$isGoogleRefund")
                    if (isGoogleRefund == "0"){
                        // The acknowledgement result is only logged, and handlePurchase runs
                        // without waiting for it.
                        if (!purchase.isAcknowledged) {
                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                                billingResult: BillingResult -> logBillingResult(billingResult)
                            }
                        }
                        handlePurchase(purchase)
                    }else{
                        // payBack path: the account identifier holds the order id given to
                        // payBack, and the purchase goes to consumeOrder rather than being treated
                        // as a new payment.
                        val accountIdentifiers = purchase.accountIdentifiers
                        val purchaseToken = purchase.purchaseToken
                        val orderId = accountIdentifiers!!.obfuscatedAccountId.toString()
                        LogUtil.d("googlePayBack purchase:${purchase}")
                        LogUtil.d("googlePayBack purchaseToken:${purchaseToken}")
                        LogUtil.d("googlePayBack orderId:${orderId}")
                        payHelper.consumeOrder(activity, orderId, purchase.packageName, purchaseToken, this)
                    }
                }
            }
            (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) -> {
                LogUtil.d("用户取消")
                notifyFailure()
            }
            else -> {
                LogUtil.d("其他")
                notifyFailure()
            }
        }
    }

    /**
     * Concatenates without a separator, so OK is logged as "billingResult0".
     */
    private fun logBillingResult(billingResult: BillingResult) {
      LogUtil.d("billingResult" +  billingResult.responseCode)
    }

    /**
     * Only logs: callers read readiness from billingClient.isReady, pay() and prePay() look for
     * unconsumed purchases themselves, and init() builds and connects a new client.
     */
    private inner class ConnectionListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) = logBillingResult(billingResult)

        override fun onBillingServiceDisconnected() = LogUtil.d("BillingClient disconnected")
    }

    /**
     * Rebuilds the payment from the purchase itself. The account identifier gives the order id and
     * the profile identifier "currency$amount" gives currency and amount; both go with the token
     * and package name to payWithReceipt. If either identifier is missing, the !! throws.
     */
    internal fun handlePurchase(purchase: Purchase) {
        LogUtil.d("Google Pay CallBack purchase:${purchase}")
        val accountIdentifiers = purchase.accountIdentifiers!!
        val orderId = accountIdentifiers.obfuscatedAccountId.toString()
        val payMessage = accountIdentifiers.obfuscatedProfileId!!
        // 币种代码 + 金额
        val payArray = payMessage.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The package name is passed in the helper's game-server argument.
        val gameServerId = purchase.packageName // 游戏包名
        val receiptToken = purchase.purchaseToken
        // payAccountRegion is StringUtils.getCurrencyCode applied to the currency part, while
        // payCurrency is that part unchanged.
        val payAccountRegion = StringUtils.getCurrencyCode(payArray[0])
        val payAccount = payArray[1]
        val payCurrency = "${payArray[0]}"
        LogUtil.d("Google Pay CallBack Result")
        LogUtil.d("Google Pay CallBack receiptToken:${purchase.purchaseToken}")
        LogUtil.d("Google Pay CallBack orderId:$orderId")
        LogUtil.d("Google Pay CallBack payAccountRegion:$payAccountRegion")
        LogUtil.d("Google Pay CallBack payAccount:${payAccount}")
        LogUtil.d("Google Pay CallBack payCurrency:$payCurrency")
            payHelper.payWithReceipt(activity, orderId, gameServerId, receiptToken, payAccountRegion, payAccount, payCurrency, this)
    }

    /**
     * Both listener calls share one try. If mOnGooglePayListener was never set, onclose is skipped
     * too; if only the dialog listener is unset, onFaile still runs.
     */
    fun notifyFailure() {
        try {
            mOnGooglePayListener.onFaile()
            mOnPayDialogListener.onclose()
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same single try as notifyFailure: an unset listener is printed, and the call after it is
     * skipped.
     */
    fun notifySuccess() {
        try {
            mOnGooglePayListener.onSuccess()
            mOnPayDialogListener.onclose()
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Returns the list only when the first item's currency equals currencyCode, and null
     * otherwise. An empty list calls no listener. The result code is ignored, and a null list
     * throws inside the callback, outside this try.
     */
    fun queryMoreSkuDetailsByCurrency(skuList: ArrayList<String>, currencyCode: String, onMoreSkuDetailsListener: OnMoreSkuDetailsListener) {
        try {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(params.build()) { _: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                LogUtil.d("queryMoreSkuDetailsAsync:$skuDetailsList")
                if (skuDetailsList!!.size > 0) {
                    val priceCurrency = skuDetailsList[0].priceCurrencyCode
                    // Only the first entry's currency is compared. With currencyCode "EUR" and a
                    // first entry priced in USD, the listener gets null even if later entries are
                    // in EUR.
                    if ( priceCurrency == currencyCode){
                        onMoreSkuDetailsListener.querySuccess(skuDetailsList)
                    }else{
                        onMoreSkuDetailsListener.querySuccess(null)
                    }
                } else {
                    LogUtil.d("queryMoreSkuDetailsAsync: sku is null")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
 /**
  * Passes the legacy query result straight through, null included, whatever the response code; the
  * try covers only building and starting the query.
  */
 fun queryInAppSkuDetails(skuList: ArrayList<String>, onMoreSkuDetailsListener: OnMoreSkuDetailsListener) {
        try {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(params.build()) { _: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                LogUtil.d("queryMoreSkuDetailsAsync:$skuDetailsList")
                onMoreSkuDetailsListener.querySuccess(skuDetailsList)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports one price for sku through onSkuDetailsListener.onSuccess. Errors only show a toast,
     * so the listener is never called on failure.
     */
    fun querySkuDetails(sku: String, onSkuDetailsListener: OnSkuDetailsListener) {
        try {
            val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
            when (featureSupported.responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    LogUtil.d("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED")
                    val skuList = ArrayList<String>()
                    skuList.add(sku)
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                    billingClient.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                        LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // A null list yields the price "null", because toString is applied to
                            // the null value; an empty list throws from get(0) inside the
                            // callback.
                            val skuDetails = skuDetailsList?.get(0)
                            val price = skuDetails?.price.toString()
                            LogUtil.d("querySkuDetailsAsync price$price")
                            onSkuDetailsListener.onSuccess(price)
                        } else {
                            this.activity.toastShort("querySkuDetailsAsyncError:" + billingResult.responseCode)
                        }
                    }
                }
                BillingClient.BillingResponseCode.OK -> {
                    val productList =
                        arrayListOf(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build())
                    val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                    billingClient.queryProductDetailsAsync(params)
                    { billingResult, productDetailsList ->
                        LogUtil.d("querySkuDetailsAsync准备开始查询商品详情")
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtil.d("BillingClient.BillingResponseCode.OK")
                            // An OK result with an empty list throws here inside the callback,
                            // outside the try.
                            val oneTimePurchaseOfferDetails = productDetailsList[0].oneTimePurchaseOfferDetails
                            val price = oneTimePurchaseOfferDetails!!.formattedPrice
                            LogUtil.d("querySkuDetailsAsync price$price")
                            onSkuDetailsListener.onSuccess(price)
                        } else {
                            this.activity.toastShort("querySkuDetailsAsyncError:" + billingResult.responseCode)
                        }
                    }
                }
                else -> {
                    this.activity.toastShort("querySkuDetailsAsyncError:" + featureSupported.responseCode)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Ends the connection only when the client is ready. The ended client stays in billingClient,
     * and only init() replaces it.
     */
    fun disconnect() {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

}
