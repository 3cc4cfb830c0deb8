/*
 * Starts the example game under Robolectric through the base test's startGame and checks what the
 * SDK start leaves behind: the Facebook init, the init events logged to the Firebase and Adjust
 * libraries, a price query answer, the shared-preference flags and the floating ball. The install
 * report must reach the server only on the first start. Resuming the activity must dismiss the
 * splash dialog, and changeAccount must sign out Google and Facebook and detach the float. The
 * tests read state from static lists and SpUtils preferences, so each one clears or sets what it
 * checks first.
 */
package com.zalbezo.start

import android.app.Activity
import android.content.Intent
import com.adjust.sdk.Adjust
import com.android.billingclient.api.StubStore
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalbezo.example.ExampleHost
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.floats.ui.FloatLayout
import com.zalbezo.gp.google.GoogleServiceManager
import com.zalbezo.gp.google.OnGoogleLoginListener
import com.zalbezo.gp.listener.OnSplashVideoListener
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** initSdk from the example game, the splash, changeAccount. */
class StartTest : GameTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the server again and waitFor sees requests that arrive later.
     */
    private val installs get() = server.requests("api/track/installInfoTrack")

    @Test
    fun initSdkRunsEachStep() {
        // Static lists that outlive a test, cleared so the any() checks only see this start's
        // events.
        Adjust.trackedEvents.clear()
        FirebaseAnalytics.loggedEvents.clear()
        val game = startGame()
        // Added after startGame because startGame resets StubStore. 990000 is a micros price:
        // 990000 / 1,000,000 = 0.99, hence "$0.99" below.
        StubStore.addProduct(game.sku, "inapp", "60 gems", 990000, "USD")
        game.call("querySinglePrice")
        // Both results come from background work, so waitFor keeps idling the main looper until
        // the report and the token are in.
        waitFor { installs.isNotEmpty() && SpUtils.getSpValue(app, "fcm_token", "") != "" }
        assertTrue(FacebookSdk.isInitialized())
        assertTrue(FirebaseAnalytics.loggedEvents.any { it.name == "gg_sdk_init" })
        assertTrue(Adjust.trackedEvents.any { it.eventToken == game.getString(R.string.adjust_sdk_init) })
        assertEquals("querySinglePrice $0.99", game.callbacks.last())
        assertEquals("0", SpUtils.getSpValue(app, "isChangeAccount", ""))
        assertFalse(FloatLayout.getInstance(game).isAttachedToWindow)
    }

    @Test
    fun installIsReportedOnceAcrossStarts() {
        // startGame clears the server's request log, so anything in installs after the second
        // start came from that start.
        startGame()
        waitForRequest("api/track/installInfoTrack")
        finishGame()
        startGame()
        // Gives a background report 300 ms to show up before checking that none was sent.
        Thread.sleep(300)
        assertTrue(installs.isEmpty())
    }

    @Test
    fun resumeDismissesSplash() {
        val controller = ExampleHost.start()
        val game = controller.get()
        var closed = false
        SplashView.show(game, object : OnSplashVideoListener {
            override fun onFinish() { closed = true }
        })
        val splash = latestDialog()!!
        assertTrue(splash.isShowing)
        controller.pause().resume()
        assertFalse(splash.isShowing)
        // onFinish may come later than the dismissal, through the main looper.
        waitFor { closed }
        controller.pause().stop().destroy()
    }

    @Test
    fun changeAccountSignsOutAndClosesFloat() {
        // Float flag, Google account and Facebook token are set before the start so changeAccount
        // has something to clear.
        SpUtils.putSpValue(app, "isShowFloat", "1")
        GoogleSignIn.setSignedInAccount("g-start", "player@example.com")
        AccessToken.setCurrentAccessToken(AccessToken("fb-token", "fb-start"))
        val game = startGame()
        GoogleServiceManager.getGoogleLoginInfo(game, object : OnGoogleLoginListener {
            override fun onSuccess(uid: String, name: String) {}
            override fun onError(msg: String) {}
        })
        // Answers the sign-in screen that getGoogleLoginInfo started, with RESULT_OK and an empty
        // Intent.
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertNotNull(GoogleSignIn.getLastSignedInAccount(game))
        assertTrue(FloatLayout.getInstance(game).isAttachedToWindow)
        game.call("changeAccount")
        waitFor { true } // the window manager detaches the ball on the main looper
        assertEquals("1", SpUtils.getSpValue(app, "isChangeAccount", ""))
        assertNull(GoogleSignIn.getLastSignedInAccount(game))
        assertNull(AccessToken.getCurrentAccessToken())
        assertFalse(FloatLayout.getInstance(game).isAttachedToWindow)
        // Clears the static signed-in account so later tests start signed out.
        GoogleSignIn.setSignedInAccount(null, null)
    }
}
