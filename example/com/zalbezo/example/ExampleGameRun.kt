package com.zalbezo.example

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the example game under Robolectric (the SDK's host here), runs the calls named in the
 * system property "example.calls" (comma-separated; all of ExampleGameActivity.CALLS by default)
 * and prints what the SDK did: dialogs and their texts, toasts, started activities, listener
 * callbacks and the requests the stand-in game server received.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGameRun {

    @Test
    fun run() {
        val calls = System.getProperty("example.calls")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: ExampleGameActivity.CALLS
        val activity = ExampleHost.start().get()
        report(activity, "start (initSdk)")
        for (name in calls) {
            activity.call(name)
            report(activity, name)
        }
    }

    private var dialogs = 0
    private var toasts = 0
    private var callbacks = 0
    private var requests = 0

    private fun report(activity: ExampleGameActivity, name: String) {
        settle(activity)
        println("== $name")
        val shown = ShadowDialog.getShownDialogs()
        shown.drop(dialogs).forEach { println("  dialog: ${texts(it)}") }
        dialogs = shown.size
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity ?: break
            println("  started: ${intent.component?.className ?: intent.action} ${intent.data ?: ""}")
        }
        activity.callbacks.drop(callbacks).forEach { println("  callback: $it") }
        callbacks = activity.callbacks.size
        val server = ExampleGameActivity.server
        server.requests.drop(requests).forEach { println("  server got: $it") }
        requests = server.requests.size
    }

    /** Lets background requests finish and their results reach the main thread. */
    private fun settle(activity: ExampleGameActivity) {
        var quiet = 0
        val deadline = System.currentTimeMillis() + 5000
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            val before = ExampleGameActivity.server.requests.size + activity.callbacks.size
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            if (ExampleGameActivity.server.requests.size + activity.callbacks.size == before) quiet++ else quiet = 0
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(dialog: Dialog): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View?) {
            when (v) {
                is TextView -> if (v.isShown && v.text.isNotBlank()) out += v.text.toString()
                is WebView -> out += "web page ${shadowOf(v).lastLoadedUrl}"
                is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(dialog.window?.decorView)
        return out
    }
}
