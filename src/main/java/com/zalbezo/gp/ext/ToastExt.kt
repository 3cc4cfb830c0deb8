package com.zalbezo.gp.ext

import android.content.Context
import android.os.Looper
import android.widget.Toast

/**
 * Returns null and does nothing when the receiver is null. The application context keeps the toast
 * from holding an Activity.
 */
fun Context?.toastShort(text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, text, duration).show()
    } catch (e: Exception) {
        // This runs when the calling thread has no Looper. loop() doesn't return, so this thread
        // stays blocked here.
        Looper.prepare()
        Toast.makeText(applicationContext, text, duration).show()
        Looper.loop()
    }
}

fun Context?.toastShort(textId: Int, duration: Int = Toast.LENGTH_SHORT): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, textId, duration).show()
    } catch (e: Exception) {
        Looper.prepare()
        Toast.makeText(applicationContext, textId, duration).show()
        Looper.loop()
    }
}

fun toastShort(context: Context, textId: Int) = context.toastShort(textId)

fun toastShort(context: Context, text: String) = context.toastShort(text)

fun Context?.toastLong(text: CharSequence, duration: Int = Toast.LENGTH_LONG): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, text, duration).show()
    } catch (e: Exception) {
        Looper.prepare()
        Toast.makeText(applicationContext, text, duration).show()
        Looper.loop()
    }
}

fun Context?.toastLong(textId: Int, duration: Int = Toast.LENGTH_LONG): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, textId, duration).show()
    } catch (e: Exception) {
        Looper.prepare()
        Toast.makeText(applicationContext, textId, duration).show()
        Looper.loop()
    }
}
