package com.zalbezo.ads

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.login.LoginManager
import com.ironsource.mediationsdk.IronSource
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineLoginApi
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.line.LineManager
import com.zalbezo.gp.push.AlarmScreenActivity
import com.zalbezo.gp.push.MyFirebaseMessagingService
import com.zalbezo.ironsourcesdk.IronSourceManager
import com.zalbezo.ironsourcesdk.OnRewardListener
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Issue 15: rewarded video, push messages, LINE login, Facebook invite. */
class RewardPushLineTest : GameTest() {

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
    fun rewardVideoWithAdRewardsThenFinishes() {
        IronSource.reset()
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
        Robolectric.buildService(MyFirebaseMessagingService::class.java,
            Intent().putExtra("body", body).putExtra("sound", "1")).create().startCommand(0, 1)
    }

    @Test
    fun dataMessageNotifiesWhileScreenOnAndWakesWhileOff() {
        val app = RuntimeEnvironment.getApplication()
        push("Castle under attack")
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Castle under attack", posted.extras.getString(Notification.EXTRA_TEXT))

        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsScreenOn(false)
        push("Energy full")
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = shadowOf(app).nextStartedActivity
        assertEquals(AlarmScreenActivity::class.java.name, alarm.component!!.className)
        val screen = Robolectric.buildActivity(AlarmScreenActivity::class.java, alarm).setup().get()
        assertEquals("Energy full", screen.findViewById<TextView>(R.id.tv_receive_message).text.toString())
    }

    @Test
    fun lineLoginSucceedsThenIsRemembered() {
        LineLoginApi.setSignedInAccount("U_line_ok", "Ann")
        val game = startGame()
        game.call("lineLogin")
        waitFor { shadowOf(game).peekNextStartedActivityForResult() != null }
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitFor { game.callbacks.isNotEmpty() }
        game.call("lineLogin")
        waitFor { game.callbacks.size >= 2 }
        assertEquals(listOf("lineLogin onSuccess U_line_ok", "lineLogin onSuccess U_line_ok"), game.callbacks)
        LineManager.logout()
        waitFor { !LineApiClientBuilder(game, "line-channel").build().verifyToken().isSuccess }
        LineLoginApi.setSignedInAccount(null, null)
    }

    @Test
    fun lineLoginCancelled() {
        LineLoginApi.setSignedInAccount(null, null)
        val game = startGame()
        game.call("lineLogin")
        waitFor { shadowOf(game).peekNextStartedActivityForResult() != null }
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
            assertEquals("Come play with me", GameRequestDialog.lastShownContent.message)
            assertEquals(listOf("inviteFacebook onSuccess"), game.callbacks)
        } finally {
            LoginManager.setSignedInAccount(null, null, null)
        }
    }
}
