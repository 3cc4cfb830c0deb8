/*
 * Runs the ad, push, LINE and Facebook entry points of the example game under Robolectric, and
 * checks the callbacks the game records, toasts, notifications and started activities. Tests that
 * change shared sign-in or session state put it back in finally or at their end, so later tests
 * start signed out. The ad tests reset IronSource first so that no ad from another test is loaded.
 */
package com.zalbezo.ads

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.widget.TextView
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.login.LoginManager
import com.ironsource.mediationsdk.IronSource
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineLoginApi
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.push.AlarmScreenActivity
import com.zalbezo.gp.push.MyFirebaseMessagingService
import com.zalbezo.ironsourcesdk.IronSourceManager
import com.zalbezo.ironsourcesdk.OnAdRewardListener
import com.zalbezo.ironsourcesdk.OnRewardListener
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVibrator

/** Rewarded video, push messages, LINE login, Facebook invite. */
class RewardPushLineTest : GameTest() {

    /**
     * With no ad loaded, the game shows the ad_not toast and records no callback. A direct call
     * with an OnRewardListener reports onFaile before returning, since the check follows with no
     * wait.
     */
    @Test
    fun rewardVideoWithoutAdShowsAdNot() {
        IronSource.reset()
        val game = startGame()
        game.call("showRewardVideo")
        waitFor { true }
        assertEquals(game.getString(R.string.ad_not), ShadowToast.getTextOfLatestToast())
        assertTrue(game.callbacks.isEmpty())
        IronSourceManager.getInstance().showRewardVideo(game, "s1", "r1", "u1", "DefaultRewardedVideo", object : OnRewardListener {
            override fun onSuccess() { game.callbacks += "onSuccess" }
            override fun onFaile() { game.callbacks += "onFaile" }
        })
        assertEquals(listOf("onFaile"), game.callbacks)
    }

    @Test
    fun noAdToastFromAWorkerThreadShowsOnTheMainThreadAndTheThreadGoesOn() {
        IronSource.reset()
        val game = startGame()
        val ads = IronSourceManager.getInstance()
        // The three showRewardVideo overloads and toastShort itself each run on a worker thread,
        // and each must show exactly one ad_not toast once the main looper runs.
        val calls = listOf<() -> Unit>(
            { ads.showRewardVideo(game, "s1", "r1", "u1", "DefaultRewardedVideo", object : OnAdRewardListener {
                override fun onFinish() {}
                override fun onSuccess() {}
                override fun onFaile(msg: String) {}
            }) },
            { ads.showRewardVideo(game, "s1", "r1", "u1", "DefaultRewardedVideo", object : OnRewardListener {
                override fun onSuccess() {}
                override fun onFaile() {}
            }) },
            { ads.showRewardVideo(game, "s1", "r1", "u1", "DefaultRewardedVideo") },
            { game.toastShort(game.getString(R.string.ad_not)) })
        for (call in calls) {
            val shown = ShadowToast.shownToastCount()
            // The thread is a daemon so a stuck call cannot keep the test JVM alive; join waits at
            // most 2000 ms, and the next assert fails if the call is still running.
            val worker = Thread(call).apply { isDaemon = true; start(); join(2000) }
            assertFalse(worker.isAlive)
            // The toast is posted to the main looper, so it only counts once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown + 1, ShadowToast.shownToastCount())
            assertEquals(game.getString(R.string.ad_not), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun rewardVideoWithAdRewardsThenFinishes() {
        IronSource.reset()
        // With an ad loaded, the reward comes before the close callback. The server parameters
        // checked next carry the game id from resources, the s1 server, the r1 role and the
        // placement name.
        IronSource.loadTestAd("gems", 10)
        val game = startGame()
        game.call("showRewardVideo")
        waitFor { game.callbacks.size >= 2 }
        assertEquals(listOf("showRewardVideo onSuccess", "showRewardVideo onFinish"), game.callbacks)
        val params = IronSource.getRewardedVideoServerParameters()
        assertEquals(game.getString(R.string.zalbezo_id), params["game_id"])
        assertEquals("s1", params["server_id"])
        assertEquals("r1", params["role_id"])
        assertEquals("DefaultRewardedVideo", params["place_name"])
    }

    private fun push(body: String) {
        // Robolectric's MediaPlayer plays only sources it is told about; the bundled tone is one.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // The service gets the body and a sound flag of 1 as extras, and is started once with
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService::class.java,
            Intent().putExtra("body", body).putExtra("sound", "1")).create().startCommand(0, 1)
    }

    @Test
    fun dataMessageNotifiesWhileScreenOnAndWakesWhileOff() {
        val app = RuntimeEnvironment.getApplication()
        startGame()
        push("Castle under attack")
        // single fails unless exactly one notification was posted while the screen was on.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Castle under attack", posted.extras.getString(Notification.EXTRA_TEXT))
        // A tap on it opens the game.
        val tap = shadowOf(posted.contentIntent)
        assertTrue(tap.isActivity)
        assertEquals(ExampleGameActivity::class.java.name, tap.savedIntent.component!!.className)

        // With the screen reported off, the next push starts AlarmScreenActivity, whose intent is
        // then used to build that screen.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsScreenOn(false)
        push("Energy full")
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = shadowOf(app).nextStartedActivity
        assertEquals(AlarmScreenActivity::class.java.name, alarm.component!!.className)
        // Vibrator state is cleared just before the alarm screen is built, so isVibrating reflects
        // that screen.
        ShadowVibrator.reset()
        val screen = Robolectric.buildActivity(AlarmScreenActivity::class.java, alarm).setup().get()
        assertEquals("Energy full", screen.findViewById<TextView>(R.id.tv_receive_message).text.toString())
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun lineLoginSucceedsThenIsRemembered() {
        LineLoginApi.setSignedInAccount("U_line_ok", "Ann")
        val game = startGame()
        game.call("lineLogin")
        // The first login opens LINE's login screen for a result, which the test feeds back as
        // RESULT_OK.
        waitFor { shadowOf(game).peekNextStartedActivityForResult() != null }
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitFor { game.callbacks.isNotEmpty() }
        // The second call gets no result fed back and still succeeds with the same user id, so the
        // first login was kept.
        game.call("lineLogin")
        waitFor { game.callbacks.size >= 2 }
        assertEquals(listOf("lineLogin onSuccess U_line_ok", "lineLogin onSuccess U_line_ok"), game.callbacks)
        // Logging out runs in the background, so the wait ends only once the stored token no
        // longer verifies. Clearing the signed-in account keeps it from reaching later tests.
        LineManager.logout()
        waitFor { !LineApiClientBuilder(game, "line-channel").build().verifyToken().isSuccess }
        LineLoginApi.setSignedInAccount(null, null)
    }

    @Test
    fun lineLoginWhoseProfileCannotBeHadEndsInAnError() {
        // A session for line-channel is stored before the game starts; with it, lineLogin ends in
        // a single onError carrying line_connect_error.
        LineApiClient.storeSession("line-channel", LineAccessToken("tok"), LineProfile("U_line_np"), false)
        try {
            val game = startGame()
            game.call("lineLogin")
            waitFor { game.callbacks.isNotEmpty() }
            assertEquals(listOf("lineLogin onError " + game.getString(R.string.line_connect_error)), game.callbacks)
        } finally {
            // The session is cleared even when an assert fails.
            LineManager.logout()
            waitFor { !LineApiClientBuilder(RuntimeEnvironment.getApplication(), "line-channel").build().verifyToken().isSuccess }
        }
    }

    @Test
    fun lineLoginCancelled() {
        LineLoginApi.setSignedInAccount(null, null)
        val game = startGame()
        game.call("lineLogin")
        waitFor { shadowOf(game).peekNextStartedActivityForResult() != null }
        // A cancelled result gives exactly one onCancel callback.
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        waitFor { game.callbacks.isNotEmpty() }
        assertEquals(listOf("lineLogin onCancel"), game.callbacks)
    }

    @Test
    fun inviteSendsTheDecodedMessage() {
        LoginManager.setSignedInAccount("fb_invite_1", "Bo", "bo@example.com")
        try {
            val game: ExampleGameActivity = startGame()
            game.call("inviteFacebook")
            // The request dialog and the onSuccess callback are checked with no wait, so both
            // happen within the call.
            assertEquals("Come play with me", GameRequestDialog.lastShownContent.message)
            assertEquals(listOf("inviteFacebook onSuccess"), game.callbacks)
        } finally {
            LoginManager.setSignedInAccount(null, null, null)
        }
    }
}
