package com.zalbezo.testing

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.StubStore
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.example.ExampleHost
import com.zalbezo.stubserver.GameServer
import com.zalbezo.gp.network.ApiManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Base of the tests: the example game started under Robolectric, talking to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class GameTest {
    val server: GameServer get() = ExampleGameActivity.server
    private var controller: ActivityController<ExampleGameActivity>? = null

    /** A test class in another Robolectric sandbox has its own server: point the SDK back at this one. */
    @Before
    fun pointAtServer() {
        System.setProperty(ApiManager.BASE_URL_PROPERTY, server.baseUrl)
    }

    /** Starts the example game (initSdk runs in its onCreate). */
    fun startGame(): ExampleGameActivity {
        StubStore.reset()
        server.requests.clear()
        return ExampleHost.start().also { controller = it }.get()
    }

    @After
    fun finishGame() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Runs the main looper until [done] holds (background requests answer on it), or fails after 5 s. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the server has answered [path] [count] times and the answer reached the main thread. */
    fun waitForRequest(path: String, count: Int = 1) {
        waitFor { server.requests(path).size >= count }
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The texts a dialog shows, in layout order. */
    fun texts(dialog: Dialog?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View?) {
            when (v) {
                is TextView -> if (v.isShown && v.text.isNotBlank()) out += v.text.toString()
                is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(dialog?.window?.decorView)
        return out
    }
}
