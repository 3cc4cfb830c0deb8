package com.zalbezo.gp.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the "wakescreen" broadcast that MyFirebaseMessagingService sends while the display is
 * off, and opens AlarmScreenActivity with the message under "push_msg".
 */
class WakeScreenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "wakescreen") return
        val alarm = Intent(context, AlarmScreenActivity::class.java)
        alarm.putExtra("push_msg", intent.getStringExtra("push_msg"))
        // A receiver has no task of its own to start the activity in.
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(alarm)
    }
}
