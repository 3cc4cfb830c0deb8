package com.zalbezo.gp.utils

import android.view.View
import android.widget.Checkable
import java.util.WeakHashMap

// Last accepted click per view (0 when none); weak keys so views are not kept alive.
private val clickTimes = WeakHashMap<View, Long>()

var View.lastClickTime: Long
    get() = clickTimes[this] ?: 0L
    set(value) {
        clickTimes[this] = value
    }

@JvmName("getLastClickTimeExt")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("setLastClickTimeExt")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

@JvmName("getLastClickTimeOf")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("setLastClickTimeOf")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

/**
 * Runs block only when more than 800 ms have passed since the view's last accepted click;
 * Checkable views always pass, as in the SDK's own click listeners.
 */
fun <T : View> T.singleClick(block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 800 || this is Checkable) {
            lastClickTime = now
            block(this)
        }
    }
}
