/*
 * Extension functions show a toast from a nullable Context, using either text or a string resource
 * id. A null receiver does nothing and returns null. Each one first tries to show the toast on the
 * calling thread. If that throws, it reposts the same toast to the main thread's executor. The
 * plain functions give a context-first form that always uses the short duration.
 */
package com.zalbezo.gp.ext

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * The application context is used so the toast does not hold on to an Activity. The result is Unit
 * when a toast was attempted and null when the receiver is null.
 */
fun Context?.toastShort(text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, text, duration).show()
    } catch (e: Exception) {
        // This runs when the calling thread has no Looper: the toast is shown from the main thread.
        ContextCompat.getMainExecutor(applicationContext).execute { Toast.makeText(applicationContext, text, duration).show() }
    }
}

/**
 * Same flow as the text version, except the string is looked up from the resource id.
 */
fun Context?.toastShort(textId: Int, duration: Int = Toast.LENGTH_SHORT): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, textId, duration).show()
    } catch (e: Exception) {
        ContextCompat.getMainExecutor(applicationContext).execute { Toast.makeText(applicationContext, textId, duration).show() }
    }
}

/**
 * These context-first wrappers always pass the default short duration.
 */
fun toastShort(context: Context, textId: Int) = context.toastShort(textId)

fun toastShort(context: Context, text: String) = context.toastShort(text)

/**
 * Only the default duration differs from toastShort, so a caller can still pass any value.
 */
fun Context?.toastLong(text: CharSequence, duration: Int = Toast.LENGTH_LONG): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, text, duration).show()
    } catch (e: Exception) {
        ContextCompat.getMainExecutor(applicationContext).execute { Toast.makeText(applicationContext, text, duration).show() }
    }
}

fun Context?.toastLong(textId: Int, duration: Int = Toast.LENGTH_LONG): Unit? = this?.run {
    try {
        Toast.makeText(applicationContext, textId, duration).show()
    } catch (e: Exception) {
        ContextCompat.getMainExecutor(applicationContext).execute { Toast.makeText(applicationContext, textId, duration).show() }
    }
}
