package com.zalbezo.gp.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.appsflyer.AppsFlyerLib
import com.zalbezo.common.R
import com.zalbezo.gp.utils.LogUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives FCM tokens and messages, and turns each message into either a system notification or a
 * "wakescreen" broadcast, depending on whether the display is on.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Passes the refreshed token to AppsFlyer for uninstall tracking.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtil.d("Refreshed token: $token")

        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token)
    }

    /**
     * Data messages carry the text in "body" and an optional "sound";
     * "1" plays the bundled tone, anything else the default one.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The data payload and the notification payload are handled separately, so a message that
        // carries both leads to two sendNotification calls.
        if (remoteMessage.data.isNotEmpty()) {
            LogUtil.d("Fcm Message Received:${remoteMessage.data}")
            val messageBody: String? = remoteMessage.data["body"]
            // A data message without "body" is only logged.
            if (messageBody != null) {
                var sound: String? = remoteMessage.data["sound"]
                // A missing or empty "sound" becomes "0", so only an explicit "1" selects the
                // bundled tone.
                if (sound == null || sound == "") {
                    sound = "0" //所有带了声音参数且为1的,其他都是默认声音
                }
                sendNotification(messageBody, sound)
            }
        }

        //这里是FcM的控制台APP
        remoteMessage.notification?.let {
            LogUtil.d("Fcm Message Notification Body:${it.body}")
            // Console notifications carry no sound parameter, so they always use the default tone.
            // The body may be null.
            sendNotification(it.body, "0")
        }
    }


    /**
     * Shows a notification with the received FCM message, or broadcasts it
     * to wake the screen when the screen is off.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?, sound: String) {
        //判断屏幕状态
        val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = manager.isScreenOn
        LogUtil.d("当前屏幕状态:$isScreenOn")
        //点亮状态
        if (isScreenOn) {
            LogUtil.d("light screen status")
            // Tapping the notification opens the game through its launcher activity.
            val intent = packageManager.getLaunchIntentForPackage(packageName)!!
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
                }

            var defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (sound == "1") {
                // An android.resource URI that names the raw tone by resource id, so it can be
                // used as a notification sound.
                val notifyPath = "android.resource://${getPackageName()}/${R.raw.notifyed}"
                defaultSoundUri = Uri.parse(notifyPath)
            }
            NotificationView.getInstance(this)
                .sendNotification(defaultSoundUri, pendingIntent, messageBody)
        } else
        //熄屏状态
        {
            LogUtil.d("dark screen status")
            val broadcastIntent = Intent()
            // The action must match the one the receiver filters on; the package makes the broadcast
            // explicit, as manifest receivers get no implicit broadcasts from API 26 on.
            broadcastIntent.action = "wakescreen"
            broadcastIntent.setPackage(packageName)
            broadcastIntent.putExtra("push_msg", messageBody)
            sendBroadcast(broadcastIntent)
            LogUtil.d("send broadcast")
        }
    }
}
