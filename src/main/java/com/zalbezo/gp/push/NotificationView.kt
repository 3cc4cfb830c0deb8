/*
 * Posts a push notification and, alongside it, plays a one-second vibration and the bundled tone
 * directly. sendNotification runs that feedback first. On Android O and later it then registers
 * the "eyoupush" channel and builds through getChannelNotification. On older versions it builds
 * through getNotification, which adds default lights and vibration plus the caller's sound URI.
 * Both builders pick the "gzone" icons when the zalbezo_type string equals "gzone".
 */
package com.zalbezo.gp.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Vibrator

import com.zalbezo.common.R
import com.zalbezo.gp.utils.SingletonHolder
import com.facebook.FacebookSdk

class NotificationView private constructor(private val context: Context) {
    private lateinit var manager: NotificationManager
    private lateinit var notification: Notification
    /**
     * This is never changed, so each post uses id 0 and replaces the notification still showing
     * from the previous push rather than stacking.
     */
    private var notifyID = 0
    private lateinit var vibrator: Vibrator
    private lateinit var mediaPlayer: MediaPlayer
    private val name = "PUSH"
    fun createNotificationChannel() {
        val channelId = "eyoupush"
        // IMPORTANCE_HIGH lets the notification appear as a heads-up. Creating a channel whose id
        // already exists doesn't reset its importance, so calling this on every send keeps any
        // settings the user changed.
        val notificationChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
        getManager().createNotificationChannel(notificationChannel)
    }

    /**
     * Looks the service up again on each call and stores it in manager.
     */
    private fun getManager(): NotificationManager {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return manager
    }

    fun getChannelNotification(pendingIntent: PendingIntent?, content: String?): Notification.Builder {
        // The "gzone" value of zalbezo_type only swaps the small and large icons. Both branches
        // are otherwise identical.
        if (context.getString(R.string.zalbezo_type) == "gzone")
            // The channel id must equal the one createNotificationChannel registers, or O and
            // later won't show the notification. No sound is set here, so the channel's default
            // sound plays alongside the tone from notifyTip.
            return Notification.Builder(FacebookSdk.getApplicationContext(), "eyoupush")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small_gzone)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.app_icon_gzone
                    )
                )
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        else
            return Notification.Builder(FacebookSdk.getApplicationContext(), "eyoupush")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.app_icon
                    )
                )
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
    }

    fun getNotification(
        defaultSoundUri: Uri?,
        pendingIntent: PendingIntent?,
        content: String?
    ): Notification.Builder {
        if (context.getString(R.string.zalbezo_type) == "gzone")
            // Used only below O, where there are no channels, so sound, lights and vibration are
            // set on each notification itself.
            return Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small_gzone)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.app_icon_gzone
                    )
                )
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        else
            return Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_push_logo_small)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.app_icon
                    )
                )
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
    }

    /**
     * 震动效果
     */
    private fun vibrateScreen() {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.cancel()
        vibrator.vibrate(1000)
    }

    /**
     * 铃声提醒
     */
    private fun notifyTip() {
        // This tone plays on every post, independent of the sound URI passed to sendNotification.
        mediaPlayer = MediaPlayer.create(context, R.raw.notifyed)
        mediaPlayer.start()
        // Each player releases itself, so a newer tone in the field is not cut off.
        mediaPlayer.setOnCompletionListener { it.release() }
    }

    fun sendNotification(
        defaultSoundUri: Uri?,
        pendingIntent: PendingIntent?,
        message: String?
    ) {
        vibrateScreen()
        notifyTip()
        // Example: with sound "1" from the service, only the older-version branch uses
        // defaultSoundUri. On O and later that URI is dropped and the channel decides the sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            notification = getChannelNotification(pendingIntent, message).build()
            getManager().notify(notifyID, notification)
        } else {
            notification = getNotification(defaultSoundUri, pendingIntent, message).build()
            getManager().notify(notifyID, notification)
        }
    }


    /**
     * The constructor reference lets SingletonHolder build the view from a Context. Callers reach
     * it through getInstance(context), as MyFirebaseMessagingService does.
     */
    companion object : SingletonHolder<NotificationView, Context>(::NotificationView)
}
