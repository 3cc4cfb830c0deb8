package com.zalbezo.example

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.android.billingclient.api.StubStore
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.login.LoginManager
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.ironsource.mediationsdk.IronSource
import com.linecorp.linesdk.auth.LineLoginApi
import com.zalbezo.gp.floats.ui.FloatLayout
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.push.MyFirebaseMessagingService
import com.zalbezo.gp.utils.ImageSaveUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Starts the example game under Robolectric (the SDK's host here), runs the steps named in the
 * system property "example.calls" (comma-separated; all of ExampleGameActivity.CALLS by default)
 * and prints what the SDK did: dialogs and their texts, web pages, toasts, started screens, the
 * float ball and its menu, notifications, analytics events, listener callbacks and the requests the
 * stand-in game server received.
 *
 * A step is one of the game's calls (ExampleGameActivity.CALLS) or what the player or the test
 * setup does:
 * press:TEXT (tap what shows TEXT), back (the back key on the top dialog), type:ID=TEXT (type into
 * the field with that id name),
 * smsCode (type the code the server last sent), allow (the player grants the permissions asked), tapBall, result:ok|cancel (the login screen started for a result answers), signIn:google|facebook|line
 * (the stand-in has an account), paid (the next purchase is paid), preOrderReward (an unconsumed
 * pre-registration purchase), rebates:N (N pending rebate items for the user), freeGift (a free
 * purchase for the role), switch:NAME=VALUE (a service-info switch on the server), fbLink, ad
 * (an ad is available), screenOff (the display turns off), push:TEXT (a push message arrives),
 * screenshot (the game saves a picture of its screen where its shareImage call looks), offline and
 * online (the device loses and gets back its network: the SDK's API setting points at a closed port
 * or back at the stand-in server).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are drawn, saved and decoded for real
class ExampleGameRun {

    @Test
    fun run() {
        val calls = System.getProperty("example.calls")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: ExampleGameActivity.CALLS
        controller = ExampleHost.start()
        val activity = controller.get()
        report(activity, "start (initSdk)")
        for (name in calls) {
            step(activity, name)
            report(activity, name)
        }
    }

    private val server get() = ExampleGameActivity.server
    private lateinit var controller: ActivityController<ExampleGameActivity>

    private fun step(a: ExampleGameActivity, step: String) {
        val verb = step.substringBefore(":")
        val arg = step.substringAfter(":", "")
        when (verb) {
            "press" -> press(a, arg)
            "back" -> ShadowDialog.getShownDialogs().last { it.isShowing }.let { d ->
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) d.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            }
            "type" -> find(a, arg.substringBefore("="))!!.let { (it as EditText).setText(arg.substringAfter("=")) }
            "tapBall" -> FloatLayout.getInstance(a).let { ball ->
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    val now = SystemClock.uptimeMillis()
                    ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20f, 100f, 0))
                }
            }
            "result" -> shadowOf(a).receiveResult(lastStarted, if (arg == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
            "allow" -> {
                shadowOf(a.application).grantPermissions(*lastStarted!!.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!)
                controller.pause().resume()
            }
            "screenOff" -> shadowOf(a.getSystemService(PowerManager::class.java)).turnScreenOn(false)
            "signIn" -> when (arg) {
                "google" -> GoogleSignIn.setSignedInAccount("g-example", "player@example.com")
                "facebook" -> LoginManager.setSignedInAccount("fb-example", "Example Player", "player@example.com")
                "line" -> LineLoginApi.setSignedInAccount("line-example", "Example Player")
            }
            "smsCode" -> (find(a, "et_code") as EditText).setText(server.codes.last().code)
            "paid" -> StubStore.setNextPurchasePaid(true)
            "offline" -> System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
            "online" -> System.setProperty(ApiManager.BASE_URL_PROPERTY, server.baseUrl)
            "preOrderReward" -> {
                server.addPreRegistrationReward(a.sku)
                StubStore.addPurchase(a.packageName, a.sku, a.sdkUid, a.roleId)
            }
            "rebates" -> repeat(arg.toInt()) { server.addRebateItem(a.sdkUid, a.sku, "60 gems", "0.99", "USD") }
            "freeGift" -> server.addFreePurchase(a.roleId, a.sku)
            "switch" -> server.serviceInfo(a.getString(com.zalbezo.eyousdklib.R.string.zalbezo_id)).let {
                val value = arg.substringAfter("=")
                when (arg.substringBefore("=")) {
                    "isShowFloat" -> it.isShowFloat = value
                    "isShowBBS" -> it.isShowBBS = value
                    "paymentflag" -> it.paymentflag = value
                    "localCurrency" -> it.localCurrency = value
                    "continentId" -> it.continentId = value
                }
            }
            "fbLink" -> server.setFbLink("https://www.facebook.com/examplegame", "https://game.example/share.png")
            "ad" -> IronSource.loadTestAd("coins", 10)
            "screenshot" -> a.screenshot.outputStream().use {
                ImageSaveUtil.getViewBitmap(a.window.decorView)!!.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            "push" -> {
                // Robolectric's MediaPlayer plays only sources it is told about.
                ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
                Robolectric.buildService(MyFirebaseMessagingService::class.java,
                Intent().putExtra("body", arg).putExtra("sound", "1")).create().startCommand(0, 1)
            }
            else -> a.call(step)
        }
    }

    /** The views the player sees now: the showing dialogs (newest first), the menu, the game's screen. */
    private fun screens(a: Activity): List<View> =
        ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.mapNotNull { it.window?.decorView } +
            listOfNotNull(shadowOf(a.application).latestPopupWindow?.takeIf { it.isShowing }?.contentView, a.window.decorView)

    private fun press(a: Activity, text: String) {
        fun search(v: View): View? = when {
            v is TextView && v.isShown && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { search(v.getChildAt(it)) }
            else -> null
        }
        var view = screens(a).firstNotNullOfOrNull { search(it) } ?: error("nothing shows \"$text\"")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun find(a: Activity, idName: String): View? {
        val id = a.resources.getIdentifier(idName, "id", a.packageName)
        return screens(a).firstNotNullOfOrNull { it.findViewById(id) }
    }

    private var dialogs = 0
    private var toasts = 0
    private var callbacks = 0
    private var requests = 0
    private var ball = false
    private var menu: Any? = null
    private var lastStarted: Intent? = null
    private var notifications = 0
    private var events = listOf<String>()
    private var shared: Any? = null
    private var invited: Any? = null

    private fun report(activity: ExampleGameActivity, name: String) {
        settle(activity)
        println("== $name")
        val shown = ShadowDialog.getShownDialogs()
        shown.drop(dialogs).forEach { println("  dialog: ${texts(it.window?.decorView)}") }
        dialogs = shown.size
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        val hasBall = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.any { it is FloatLayout }
        if (hasBall != ball) println("  float ball: ${if (hasBall) "shown" else "removed"}")
        ball = hasBall
        val popup = shadowOf(activity.application).latestPopupWindow
        if (popup != null && popup !== menu && popup.isShowing) println("  menu: ${texts(popup.contentView)}")
        menu = popup
        if (ShareDialog.lastShownContent !== shared) println("  facebook share: ${ShareDialog.lastShownContent?.contentUrl}")
        shared = ShareDialog.lastShownContent
        if (GameRequestDialog.lastShownContent !== invited) println("  facebook invite: ${GameRequestDialog.lastShownContent?.message}")
        invited = GameRequestDialog.lastShownContent
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity ?: break
            lastStarted = intent
            println("  started: ${intent.component?.className ?: intent.action} ${intent.data ?: ""} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it).let { v -> (v as? Array<*>)?.toList() ?: v } } ?: ""}")
        }
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        posted.drop(notifications).forEach {
            println("  notification: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)} (a tap opens ${shadowOf(it.contentIntent).savedIntent.component?.className})")
        }
        notifications = posted.size
        val sent = FirebaseAnalytics.loggedEvents.map { "firebase ${it.name}" } + AppEventsLogger.loggedEvents.map { "facebook ${it.name}" } +
            AppsFlyerLib.loggedEvents.map { "appsflyer ${it.name}" } + Adjust.trackedEvents.map { "adjust ${it.eventToken}" }
        val old = events.toMutableList()
        sent.filter { !old.remove(it) }.forEach { println("  event: $it") }
        events = sent
        activity.callbacks.drop(callbacks).forEach { println("  callback: $it") }
        callbacks = activity.callbacks.size
        server.requests.drop(requests).forEach { println("  server got: $it") }
        requests = server.requests.size
    }

    /** Lets background requests finish and their results reach the main thread. */
    private fun settle(activity: ExampleGameActivity) {
        var quiet = 0
        val deadline = System.currentTimeMillis() + 5000
        while (quiet < 25 && System.currentTimeMillis() < deadline) {
            val before = server.requests.size + activity.callbacks.size + ShadowDialog.getShownDialogs().size
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            if (server.requests.size + activity.callbacks.size + ShadowDialog.getShownDialogs().size == before) quiet++ else quiet = 0
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(root: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View?) {
            when (v) {
                is TextView -> if (v.isShown && v.text.isNotBlank()) out += v.text.toString()
                is WebView -> out += "web page ${shadowOf(v).lastLoadedUrl}"
                is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(root)
        return out
    }
}
