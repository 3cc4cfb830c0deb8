/*
 * Collects the SDK's entry points in one object that the host game calls from its Activity, and
 * most methods log their inputs and hand off to a manager singleton, a helper or a dialog. initSdk
 * sets up sign-in, billing and event tracking and resets the shared-preference flags that
 * changeAccount and initSdk itself write and that getLang, showBbs and the currency getters read.
 * The three payment calls check a PayParam before acting, and googlePay then picks a web payment
 * screen or Google Play billing. The host passes its onResume, onActivityResult and onDestroy
 * callbacks through here so the splash view, sign-in results and billing connection are handled.
 */
package com.zalbezo.googleplay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.ui.DeleteAccountHelper
import com.zalbezo.gp.adjust.AdjustTracker
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bbs.BbsDialog
import com.zalbezo.gp.billing.GooglePayManager
import com.zalbezo.gp.cash.CashDialog
import com.zalbezo.gp.customer.CustomerServiceHelper
import com.zalbezo.gp.event.AppEventManager
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.fbactivity.ui.FbActivityDialog
import com.zalbezo.gp.floatctrl.FloatLayoutManager
import com.zalbezo.gp.freepurchase.FreePurchaseManager
import com.zalbezo.gp.google.GoogleServiceManager
import com.zalbezo.gp.googlepay.ui.MorePayActivity
import com.zalbezo.gp.lang.LanContextWrapper
import com.zalbezo.gp.lang.service.killSelfService
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.gp.listener.OnPayDialogListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.listener.OnSkuDetailsListener
import com.zalbezo.gp.login.ui.helper.LoginHelper
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.network.cancelScope
import com.zalbezo.gp.offline.OfflineActivityDialog
import com.zalbezo.gp.permission.PermissionManager
import com.zalbezo.gp.serviceinfo.ServiceInfoManager
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.SystemUtils
import com.zalbezo.gp.widget.CommonDialog
import java.io.File
import java.io.FileNotFoundException

/**
 * ese sdk 的供外接调用的统一修饰
 */
object EyouSdkFacade {

    /**
     * Runs the setup steps in a fixed order: Facebook, then Google sign-in with the client id
     * resource, then the default currency, billing and event tracking. The preference flags and
     * the optional float come last.
     */
    fun initSdk(activity: Activity) {
        LogUtil.d("NOVA_6.2.3.6_SDK Init")
        //初始化 facebook
        FacebookManager.initFacebook(activity)

        //打印facebookhashkey
        FacebookManager.hashKey(activity)
        //初始化 google
        GoogleServiceManager.init(activity, activity.getString(R.string.zalbezo_id))
        //设置默认货币
        LaunchMonitor.getInstance(activity).init(activity.getString(R.string.currency_code))
        //初始化Google
        GooglePayManager.getInstance(activity).init()
        //追踪
        AppEventManager.getInstance(activity).start()
        //Ad追踪 sdk Init
        AdjustTracker.getInstance(activity).track(activity.getString(R.string.adjust_sdk_init))

        // These four flags are written on every init, so values left by an earlier session do not
        // carry over. For example, isChangeAccount goes back to "0" even if changeAccount set it
        // to "1" before the restart.
        SpUtils.putSpValue(activity, "isChangeAccount", "0")//是否切换账号
        SpUtils.putSpValue(activity, "istour", "0")//游客标记
        SpUtils.putSpValue(activity, "eyou_is_bound", "1")
        SpUtils.putSpValue(activity, "isFloatRemove", "0")

        // The float is only shown for a live activity whose stored isShowFloat is exactly "1". A
        // missing value falls back to "0" and shows nothing.
        if (!activity.isFinishing) {
            //判断是否展示悬浮球
            if (SpUtils.getSpValue(activity, "isShowFloat", "0") == "1") {
                // close runs before open so that open always starts from a closed float, for
                // example when initSdk runs twice in one process.
                FloatLayoutManager.getInstance(activity).close()
                FloatLayoutManager.getInstance(activity).open()
            }
        }

    }

    fun login(activity: Activity, onLoginListener: OnLoginListener) {
        LogUtil.d("NOVA_6.2.3.6_SDK Login")
        // The helper is built and not kept, so the login result reaches the game only through
        // onLoginListener.
        LoginHelper(activity, onLoginListener)
    }

    fun initServiceInfo(activity: Activity, serverId: String, roleId: String, sdkUid: String, onActiveListener: OnActiveInfoListener) {
        LogUtil.d("NOVA_6.2.3.6_SDK InitServiceInfo")
        LogUtil.d("serverId:$serverId")
        LogUtil.d("roleId:$roleId")
        LogUtil.d("sdkUid:$sdkUid")
        // The ids are passed on as given, and the answer comes back asynchronously through
        // onActiveListener.
        ServiceInfoManager.getInstance(activity).requestInfo(serverId, roleId, sdkUid, onActiveListener)
    }

    fun morePay(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK More Pay")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,cText$cText")
        // MorePayActivity gets the four ids as string extras. googlePay's "eweb" branch uses the
        // same keys, so the two callers must change together.
        val intent = Intent(activity, MorePayActivity::class.java)
        intent.putExtra("roleId", roleId)
        intent.putExtra("serverId", serverId)
        intent.putExtra("sdkUid", sdkUid)
        intent.putExtra("cText", cText)
        activity.startActivity(intent)
    }

    fun openCustomer(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK Open CUSTOMER")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        CustomerServiceHelper.getInstance(activity).showCustomer(serverId, roleId, sdkUid)
    }

    fun changeAccount(activity: Activity) {
        LogUtil.d("NOVA_6.2.3.6_SDK Change Account")
        // Signs out of both Google and Facebook and hides the float. The isChangeAccount flag is
        // then set to "1", and initSdk resets it to "0".
        GoogleServiceManager.signOut()
        FacebookManager.facebookLogout()
        FloatLayoutManager.getInstance(activity).close()
        SpUtils.putSpValue(activity, "isChangeAccount", "1")//是否切换账号
    }

    fun shareImage(context: Context, picFile: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK Share Image")
        val shareFile = File(picFile)
        // A missing path only shows a toast, and no share intent is sent.
        if (!shareFile.exists()) {
            context.toastShort("file not exists")
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        try {
            if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // insertImage stores a copy under the title "pangu" and returns its content Uri as
                // a string, or null when the store refuses it; then there is nothing to share.
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, shareFile.absolutePath, "pangu", null) ?: return)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(picFile)))
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from such a context requires it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 评价游戏
     *
     * @param packageName 游戏包名
     */
    fun evaluate(activity: Activity, packageName: String) {
        //评价游戏
        LogUtil.d("NOVA_6.2.3.6_SDK Eva")
        LogUtil.d("packageName:$packageName")
        // Opens the game's store page and names the Play Store package as the store app to use.
        MarketTools.startMarket(activity, packageName, "com.android.vending")
    }

    fun showPermission(activity: Activity, permissions: Array<String>, onPermissionListener: OnPermissionListener) {
        LogUtil.d("NOVA_6.2.3.6_SDK Show Permission")
        // The outcome of the request reaches the game only through onPermissionListener.
        PermissionManager.request(activity, permissions, onPermissionListener)

    }

    fun queryMorePrice(activity: Activity, skuList: ArrayList<String>, onMoreSkuDetailsListener: OnMoreSkuDetailsListener) {
        LogUtil.d("NOVA_6.2.3.6_SDK Google Query More Price")
        // Looks up prices for a list of SKUs in one request, and the results come back through the
        // listener.
        GooglePayManager.getInstance(activity).queryInAppSkuDetails(skuList, onMoreSkuDetailsListener)
    }

    fun querySinglePrice(activity: Activity, skuList: String, onSkuDetailsListener: OnSkuDetailsListener) {
        LogUtil.d("NOVA_6.2.3.6_SDK Google Query Single Price")
        // Takes a single SKU string despite the parameter name.
        GooglePayManager.getInstance(activity).querySkuDetails(skuList, onSkuDetailsListener)
    }

    fun queryMorePriceByCurrency(
        activity: Activity, skuList: ArrayList<String>,
        currencyCode: String, onMoreSkuDetailsListener: OnMoreSkuDetailsListener
    ) {
        LogUtil.d("NOVA_6.2.3.6_SDK Google Query More Price")
        // Does the same as queryMorePrice but passes an explicit currency code to the billing
        // manager.
        GooglePayManager.getInstance(activity).queryMoreSkuDetailsByCurrency(skuList, currencyCode, onMoreSkuDetailsListener)
    }

    fun switchLang(activity: Activity) {
        LogUtil.d("NOVA_6.2.3.6_SDK Switch Lang")
        val country = LanContextWrapper.getCountry(activity)
        LogUtil.d("country:$country")
        // contains matches anywhere in the string, so "es-MX" shows the Spanish-worded prompt and
        // "en-US" shows the English one. The two branches differ only in the message resource.
        if (country.contains("es")) {

            CommonDialog.Builder(activity).setMessage(activity.getString(R.string.lang_switch_es))
                .setMessageColor(Color.BLACK)
                .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                    SpUtils.putSpValue(activity, "lang", "def")
                    // Confirming stores "def" under lang, which getLang then returns in place of
                    // its default. It then starts killSelfService with this package name and a
                    // delay of "1000", passed as a string.
                    dialog.dismiss()

                    val intent = Intent(activity, killSelfService::class.java)
                    intent.putExtra("PackageName", activity.packageName)
                    intent.putExtra("Delayed", "1000")
                    activity.startService(intent)
                }.create().show()
        } else {
            CommonDialog.Builder(activity).setMessage(activity.getString(R.string.lang_switch_en))
                .setMessageColor(Color.BLACK)
                .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                    SpUtils.putSpValue(activity, "lang", "def")
                    dialog.dismiss()
                    val intent = Intent(activity, killSelfService::class.java)
                    intent.putExtra("PackageName", activity.packageName)
                    intent.putExtra("Delayed", "1000")
                    activity.startService(intent)
                }.create().show()
        }
    }

    fun getLang(activity: Activity): String {
        LogUtil.d("NOVA_6.2.3.6_SDK Get Lang")
        // Returns "es-MX" when no language was ever stored.
        return SpUtils.getSpValue(activity, "lang", "es-MX")
    }

    fun googlePay(activity: Activity, payParam: PayParam) {
        LogUtil.d("NOVA_6.2.3.6_SDK Google Pay")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")

        // Invalid parameters stop the call before any tracking event is sent, and the game gets
        // only a toast.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }

        //支付事件上报
        LaunchMonitor.getInstance(activity).payPreTrack(
            activity.getString(R.string.currency_code),
            payParam.amount
        )
        //开始付款
        AdjustTracker.getInstance(activity).track(activity.getString(R.string.adjust_af_initiated_checkout))
        // Only the exact value "eweb" sends the player to the web payment screen. Any other value,
        // including an empty one, goes to Google Play billing.
        val payType = SystemUtils.getDataInfo(activity, "eyoupay")
        if (payType == "eweb") {

            LogUtil.d("payType:morePay")
            val intent = Intent(activity, MorePayActivity::class.java)
            intent.putExtra("roleId", payParam.roleid)
            intent.putExtra("serverId", payParam.serverId)
            intent.putExtra("sdkUid", payParam.sdkuid)
            intent.putExtra("cText", payParam.ctext)
            activity.startActivity(intent)
        } else {//正常使用谷歌支付
            LogUtil.d("payType:GooglePay")
            // isGoogleBilling is stored as "0" just before the billing flow starts.
            SpUtils.putSpValue(activity, "isGoogleBilling", "0")
            LogUtil.d("IS_GOOGLE_BILLING:0")

            // pay is posted to the UI thread, so the game may call googlePay from a worker thread.
            // The dialog-close callback does nothing here.
            activity.runOnUiThread {
                GooglePayManager.getInstance(activity).pay(payParam, object : OnPayDialogListener {
                    override fun onclose() {
                    }
                })
            }
        }
    }

    fun googlePreOrder(activity: Activity, payParam: PayParam) {
        LogUtil.d("NOVA_6.2.3.6_SDK Google Pre Order")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")

        // Uses the same check as googlePay, but prePay runs without the pre-pay and checkout
        // tracking events.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        GooglePayManager.getInstance(activity).prePay(payParam)
    }

    fun freePurchase(activity: Activity, payParam: PayParam) {
        LogUtil.d("NOVA_6.2.3.6_SDK Free Purchase")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")

        // Uses the same validation as googlePay, and the purchase then goes to FreePurchaseManager
        // instead of the billing manager.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        FreePurchaseManager.getInstance(activity).purchase(payParam)
    }

    fun setGooglePayListener(activity: Activity, onGooglePayListener: OnGooglePayListener) {
        // Registers the listener on the same billing singleton that googlePay, googlePreOrder and
        // the price queries use.
        GooglePayManager.getInstance(activity).setGooglePayListener(onGooglePayListener)
    }

    fun trackEvent(activity: Activity, serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        //事件统计
        LogUtil.d("NOVA_6.2.3.6_SDK Track")
        // Each event goes to two trackers. LaunchMonitor receives all the player fields, but
        // AdjustTracker receives only the event name, which it resolves as a resource name.
        LaunchMonitor.getInstance(activity).track(serverId, roleId, sdkUid, level, event)
        //事件统计adjust
        AdjustTracker.getInstance(activity).trackByResourceName(event)
    }

    fun openFbActivity(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK FBActivity")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,cText$cText")
        // The dialog is built and not kept. Its constructor receives all four values.
        FbActivityDialog(activity, serverId, roleId, sdkUid, cText)
    }

    fun showCashBack(
        activity: Activity, serverId: String, serverName: String, roleId: String,
        roleName: String, sdkUid: String, level: String
    ) {
        LogUtil.d("NOVA_6.2.3.6_SDK CashBack")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,serverName$serverName,roleName$roleName,level$level")
        // Same pattern as openFbActivity, with server and role names and the level added.
        CashDialog(activity, serverId, serverName, roleId, roleName, sdkUid, level)
    }

    fun onDestroy(activity: Activity) {
        LogUtil.d("NOVA_6.2.3.6_SDK onDestroy")
        // Cancels the shared network scope first and then disconnects billing. The host should
        // call this from its own onDestroy.
        cancelScope()
        GooglePayManager.getInstance(activity).disconnect()
    }

    /**
     * 获取本地货币设置（默认 "0"）
     */
    fun getLocalCurrency(context: Context): String {
        // Returns the raw stored string, so callers see "0" when nothing has been saved.
        val currency = SpUtils.getSpValue(context, "localCurrency", "0")
        LogUtil.d("currency:$currency")
        return currency
    }

    /**
     * 本地货币设置是否为 "1"
     */
    fun isLocalCurrency(context: Context): Boolean {
        val currency = SpUtils.getSpValue(context, "localCurrency", "0")
        LogUtil.d("currency:$currency")
        // Only the exact string "1" counts as true. A missing value reads as "0" and gives false.
        return "1" == currency
    }

    /**
     * 获取所处大洲 ID（默认 "1"）
     */
    fun getContinentId(context: Context): String {
        // Falls back to "1" when no continent has been stored.
        val continentId = SpUtils.getSpValue(context, "continentId", "1")
        LogUtil.d("ContinentId:$continentId")
        return continentId
    }

    /**
     * 显示论坛
     */
    fun showBbs(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        //bbs
        LogUtil.d("NOVA_6.2.3.6_SDK Show Bbs")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        // The ids are only logged and are not passed to BbsDialog. The dialog opens only when
        // isShowBBS is "1", and otherwise the player sees a toast.
        val isShowBBS = SpUtils.getSpValue(activity, "isShowBBS", "0")
        LogUtil.d("isShowBBS:$isShowBBS")
        if (isShowBBS == "1") {
            activity.runOnUiThread {
                BbsDialog(activity)
            }
        } else {
            activity.toastShort(R.string.no_bbs_text)
        }
    }

    /**
     * 显示论坛（不做是否开通论坛功能的判断）
     */
    fun showBbsDirect(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        //bbs
        LogUtil.d("NOVA_6.2.3.6_SDK Show Bbs")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        // Skips the isShowBBS check and always opens the dialog on the UI thread.
        activity.runOnUiThread {
            BbsDialog(activity)
        }
    }

    /**
     * 显示离线活动信息dialog
     */
    fun showOfflineActivity(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK Offline Activity")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        activity.runOnUiThread {
            // Built on the UI thread so the game may call this from any thread.
            OfflineActivityDialog(activity, serverId, roleId, sdkUid)
        }
    }

    fun deleteAccount(activity: Activity, sdkUid: String) {
        LogUtil.d("NOVA_6.2.3.6_SDK Delete Account")
        LogUtil.d("sdkUid:$sdkUid")
        // The helper is built and not kept, and it receives only the sdkUid.
        DeleteAccountHelper(activity, sdkUid)
    }

    fun onResume(activity: Activity) {
        LogUtil.d("NOVA_6.2.3.6_SDK onResume")
        // Dismisses the splash view on every resume, not only on the first one.
        SplashView.dismiss(activity)
    }

    fun onEvent(activity: Activity, event: String) {
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("NOVA_6.2.3.6_SDK onActivityResult")

        //facebook activity result
        FacebookManager.onActivityResult(requestCode, resultCode, data)

        // google sdk activity result
        GoogleServiceManager.onActivityResult(requestCode, resultCode, data)

    }
}
