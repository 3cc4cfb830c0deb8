/*
 * Exercises the floating ball the game shows over its window: adding and removing it through the
 * window manager, dragging it to one side, and the menu popup a tap opens. Helpers send synthetic
 * touch events to the ball and read the popup the application showed last, so each test acts as a
 * player would. After each action, the tests check window views, SpUtils values, the analytics
 * stubs' event lists, dialogs, toasts or started activities.
 */
package com.zalbezo.floats

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.adjust.sdk.Adjust
import com.appsflyer.AppsFlyerLib
import com.facebook.share.widget.ShareDialog
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.floats.ui.FloatLayout
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

class FloatBallTest : GameTest() {

    /**
     * Counts the FloatLayout views attached to the activity's window manager, which shows whether
     * show and close added and removed exactly one.
     */
    private fun balls(a: ExampleGameActivity) =
        Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.count { it is FloatLayout }

    private fun touch(ball: FloatLayout, action: Int, x: Float) {
        // Each event's down time and event time are both the current uptime; y stays at 100, so
        // only the x position changes between events.
        val now = SystemClock.uptimeMillis()
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100f, 0))
    }

    /** A tap on the ball; returns the menu it opened. */
    private fun tap(ball: FloatLayout): PopupWindow {
        // A down and an up at the same x give no movement, so the ball treats them as a tap rather
        // than a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 20f)
        touch(ball, MotionEvent.ACTION_UP, 20f)
        // The popup is read back as the latest one shown in the application, so it belongs to the
        // most recent tap.
        return shadowOf(ball.context.applicationContext as android.app.Application).latestPopupWindow
    }

    private fun PopupWindow.click(id: Int) { contentView.findViewById<View>(id).performClick(); waitFor { true } }

    /**
     * Returns the shared FloatLayout instance for the activity, which showFloat has just set up.
     */
    private fun shownBall(a: ExampleGameActivity): FloatLayout {
        a.call("showFloat")
        return FloatLayout.getInstance(a)
    }

    @Test
    fun showAttachesTheBallOnceAndCloseRemovesIt() {
        val a = startGame()
        a.call("showFloat")
        // A second showFloat while the ball is shown must not add another view.
        a.call("showFloat")
        assertEquals(1, balls(a))
        a.call("closeFloat")
        assertEquals(0, balls(a))
    }

    @Test
    fun dragPastTheMiddleSnapsRightAndTheNextBallOpensItsMenuOnTheRight() {
        val a = startGame()
        val ball = shownBall(a)
        val width = a.resources.displayMetrics.widthPixels.toFloat()
        touch(ball, MotionEvent.ACTION_DOWN, 20f)
        // Moving to 70% of the screen width puts the ball past the middle; on a 1080-pixel-wide
        // screen that is x 756, right of 540.
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.7f)
        touch(ball, MotionEvent.ACTION_UP, width * 0.7f)
        // Advances the main looper clock by one second so the snap to the edge can finish before
        // its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val x = (ball.layoutParams as WindowManager.LayoutParams).x
        assertTrue(x >= width)
        // The snapped x and the right-side flag are both stored in SpUtils, and the stored x must
        // match the window position.
        assertEquals(x to true, SpUtils.getFloatX(a).toInt() to SpUtils.isDisplayRight(a))
        a.call("closeFloat")

        // A new ball reads the stored side, so its menu uses the right-side animation.
        val next = FloatLayout(a).also { it.showFloat("s1", "r1", "") }
        assertEquals(R.style.popupWindowRightAnimation, tap(next).animationStyle)
    }

    @Test
    fun firstTapReportsFunctionButtonOnce() {
        val a = startGame()
        // The stubs keep events in static lists, so they are cleared before counting.
        AppsFlyerLib.loggedEvents.clear(); Adjust.trackedEvents.clear()
        val ball = shownBall(a)
        tap(ball).click(R.id.ll_float_main)
        // The second tap must not report again: only the first tap's event is counted, and Adjust
        // gets one resource token.
        tap(ball)
        assertEquals(1, AppsFlyerLib.loggedEvents.count { it.name == "function_button" })
        assertEquals(listOf(a.getString(R.string.adjust_function_button)), Adjust.trackedEvents.map { it.eventToken })
    }

    @Test
    fun aTapWhileTheMenuIsOpenClosesItBeforeOpeningTheNext() {
        val ball = shownBall(startGame())
        val first = tap(ball)
        val second = tap(ball)
        // The second tap dismisses the open menu before showing a new one.
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
    }

    @Test
    fun touristBindEntryOnlyForAGuestOrUnboundAccount() {
        val a = startGame()
        val ball = shownBall(a)
        // A non-guest account ("istour" 0) that is bound ("eyou_is_bound" 1) gets no bind entry.
        SpUtils.putSpValue(a, "istour", "0"); SpUtils.putSpValue(a, "eyou_is_bound", "1")
        var menu = tap(ball)
        assertEquals(View.GONE, menu.contentView.findViewById<View>(R.id.ll_float_tour_bind).visibility)
        // Clicking an entry closes this menu, so the next tap opens a fresh one that reads the
        // changed flag.
        menu.click(R.id.ll_float_main)
        SpUtils.putSpValue(a, "istour", "1")
        menu = tap(ball)
        assertEquals(View.VISIBLE, menu.contentView.findViewById<View>(R.id.ll_float_tour_bind).visibility)
        menu.click(R.id.ll_float_tour_bind)
        // A guest's bind entry opens a dialog that asks for the password a second time.
        assertTrue(latestDialog()!!.findViewById<View>(R.id.et_pwd_again).isShown)
    }

    @Test
    fun hideConfirmedRemovesTheBallAndStoresTheFlag() {
        val a = startGame()
        val ball = shownBall(a)
        tap(ball).click(R.id.ll_float_hide)
        assertTrue(a.getString(R.string.float_hide_text) in texts(latestDialog()))
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        // Confirming hiding stores "isFloatRemove" as "1" and detaches the ball.
        assertEquals("1", SpUtils.getSpValue(a, "isFloatRemove", "0"))
        assertEquals(0, balls(a))
    }

    @Test
    fun shareAndFacebookEntriesUseTheServersLink() {
        val a = startGame()
        val ball = shownBall(a)
        // With an empty link and image from the server, the share entry shows only the failure
        // toast.
        server.setFbLink("", "")
        tap(ball).click(R.id.ll_float_share)
        waitForRequest("api/fb/getFloatFBLink")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.fb_link_fail_text)))

        server.setFbLink("https://www.facebook.com/zalbezo.game", "https://cdn.example/share.png")
        ShareDialog.lastShownContent = null
        tap(ball).click(R.id.ll_float_share)
        waitFor { ShareDialog.lastShownContent != null }
        assertEquals(server.fbLink, ShareDialog.lastShownContent.contentUrl.toString())

        tap(ball).click(R.id.ll_float_fb)
        // The Facebook entry makes the third request for the link, after the two from the share
        // entry, and opens it in a VIEW intent.
        waitForRequest("api/fb/getFloatFBLink", 3)
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to server.fbLink, opened.action to opened.dataString)
    }

    @Test
    fun accountForumAndAppEntriesReachTheirScreens() {
        val a = startGame()
        val ball = shownBall(a)
        tap(ball).click(R.id.ll_float_account)
        assertTrue(latestDialog()!!.findViewById<View>(R.id.update_pwd_rl).isShown)
        tap(ball).click(R.id.ll_float_bbs)
        assertEquals(a.getString(R.string.no_bbs_text), ShadowToast.getTextOfLatestToast())
        tap(ball).click(R.id.ll_float_app)
        // The app entry starts a market intent from the application context, not from the
        // activity.
        assertEquals("market://details?id=com.zalbezo.app", shadowOf(a.application).nextStartedActivity.dataString)
    }
}
