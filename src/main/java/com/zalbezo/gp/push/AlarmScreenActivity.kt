/*
 * Shows a full-screen alert for a push message that arrives while the screen is off. The window
 * appears over the lock screen and turns the display on, a one-second vibration and the bundled
 * tone start, and a tap anywhere on the screen closes it. onNewIntent swaps in newer text and
 * wakes the screen, but only while the screen is off.
 */
package com.zalbezo.gp.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.PowerManager
import android.os.Vibrator
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalbezo.common.R
import com.zalbezo.gp.utils.singleClick

class AlarmScreenActivity : Activity() {
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var vibrator: Vibrator
    private lateinit var mScreenLayout: RelativeLayout
    private lateinit var mAppIconIv: ImageView
    private lateinit var mAppNameTv: TextView
    private lateinit var mMsgReceivedTv: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_screen)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        vibrateScreen()
        notifyTip()
        // initUI must run before initListener, because the listener reads mScreenLayout, which
        // stays unassigned until initUI and would throw if read earlier.
        initUI()
        initListener()
    }

    /**
     * 震动效果
     */
    private fun vibrateScreen() {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Cancelling first stops any vibration still running, so the 1000 ms pulse starts fresh.
        vibrator.cancel()
        vibrator.vibrate(1000)
    }

    /**
     * 铃声提醒
     */
    private fun notifyTip() {
        mediaPlayer = MediaPlayer.create(this, R.raw.notifyed)
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener { mediaPlayer.release() }
    }

    private fun initUI() {
        mScreenLayout = findViewById(R.id.screen_layout)
        mAppIconIv = findViewById(R.id.iv_game_icon)
        mAppNameTv = findViewById(R.id.tv_game_app)
        mMsgReceivedTv = findViewById(R.id.tv_receive_message)

        mAppIconIv.setImageResource(R.drawable.app_icon)
        mAppNameTv.text = getString(R.string.app_name)
        // "push_msg" is the extra key that MyFirebaseMessagingService puts in its wake broadcast;
        // onNewIntent reads the same key.
        mMsgReceivedTv.text = intent.getStringExtra("push_msg").toString()
    }

    fun initListener() {
        mScreenLayout.singleClick {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // 获取屏幕电源状态
        val isScreenOn = powerManager.isScreenOn
        // 熄屏时亮屏
        if (!isScreenOn) {
            // If the intent lacks the extra, the text becomes the word "null", since toString on a
            // null String? returns it. With the screen already on, this branch is skipped and the
            // old text stays.
            mMsgReceivedTv.text = intent!!.getStringExtra("push_msg").toString()
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. Releasing it
            // right after leaves nothing held, and the window's FLAG_KEEP_SCREEN_ON from onCreate
            // keeps the display lit while the activity is visible.
            val wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        or PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright"
            )
            wakeLock.acquire()
            wakeLock.release()
        }
    }
}
