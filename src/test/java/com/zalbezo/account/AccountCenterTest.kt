/*
 * Drives the account dialogs against the test game server under Robolectric. Each test logs a user
 * in by writing the server account's id where the SDK looks for it, then opens a dialog, types
 * into and clicks its views, and checks requests, toasts and server state. The helpers find the
 * newest showing dialog that holds a given view id, because loading spinners and earlier dialogs
 * stay in the shown list.
 */
package com.zalbezo.account

import android.app.AlertDialog
import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.bindphone.FloatAccountDialog
import com.zalbezo.gp.bindphone.PhoneBindDialog
import com.zalbezo.gp.bindphone.TouristBindDialog
import com.zalbezo.gp.floatctrl.callbacks.SimpleCallback
import com.zalbezo.gp.floats.ui.FloatLayout
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.stubserver.GameServer
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountCenterTest : GameTest() {

    /** Logged in as login does: an account on the server and its "userId" stored. */
    private fun loggedIn(a: ExampleGameActivity, name: String, guest: Boolean = false): GameServer.User {
        // Guests are made directly with a g-prefixed id and flagged guest. Other users go through
        // addAccount with old-pw, the password the password test later gives as the correct one.
        val user = if (guest) GameServer.User("g$name").also { it.guest = true; server.users[it.id] = it }
        else server.users.getValue(server.addAccount(name, "old-pw"))
        SpUtils.putSpValue(a, "userId", user.id)
        a.sdkUid = user.id
        return user
    }

    /** The showing dialog that holds view id (loading spinners come and go in between). */
    private fun shown(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * The dialog is looked up when click runs. A test can pass one explicitly to click in a dialog
     * that is no longer the newest holder of that id.
     */
    private fun click(id: Int, dialog: Dialog = shown(id)) { dialog.findViewById<View>(id).performClick(); waitFor { true } }

    private fun type(id: Int, text: String) = shown(id).findViewById<EditText>(id).setText(text)

    private fun toast(): String = ShadowToast.getTextOfLatestToast().toString()

    /** Waits out the 800 ms repeat-tap guard the rows and buttons have. */
    private fun later() = Thread.sleep(810)

    /**
     * The country list is measured and laid out by hand at 480 by 4000 pixels because a
     * RecyclerView creates no rows without a layout pass. The first row holds a nested list whose
     * first entry is clicked, and the bind test later sees that choice as area 61.
     */
    private fun pickFirstCountry() {
        click(R.id.country_select_rl)
        val list = shown(R.id.rv_country_select).findViewById<RecyclerView>(R.id.rv_country_select)
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        val inner = list.getChildAt(0).findViewById<RecyclerView>(R.id.rv_country_select)
        inner.getChildAt(0).findViewById<View>(R.id.country_select_rl).performClick()
        waitFor { true }
    }

    /**
     * The code typed is the one the server issued for this phone; the !! fails the test when none
     * was issued.
     */
    private fun getCode(phone: String) {
        type(R.id.et_phone, phone)
        click(R.id.tv_get_code)
        waitForRequest("api/bind/getPhoneCode")
        type(R.id.et_code, server.lastCode(phone)!!)
    }

    @Test
    fun bindPhoneFromTheFloatMenuThenTheRowSaysAlreadyBound() {
        val a = startGame()
        val user = loggedIn(a, "phone_user")
        a.call("showFloat")
        val ball = FloatLayout.getInstance(a)
        val now = SystemClock.uptimeMillis()
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20f, 20f, 0))
        // A down and an up at the same point and time make a tap, after which the ball's popup
        // holds the account entry.
        shadowOf(a.application).latestPopupWindow.contentView.findViewById<View>(R.id.ll_float_account).performClick()
        val account = shown(R.id.bind_phone_rl)
        assertTrue("(ID:${user.id})" in texts(account))

        click(R.id.bind_phone_rl)
        waitForRequest("api/bind/checkBindPhone")
        pickFirstCountry()
        getCode("5550101")
        // The token of the last issued code must already be stored under phone_code_token before
        // confirm is pressed.
        assertEquals(server.codes.last().token, SpUtils.getSpValue(a, "phone_code_token", ""))
        click(R.id.tv_confirm)
        waitForRequest("api/bind/bindPhone")
        assertEquals(a.getString(R.string.bind_success_text), toast())
        assertEquals("61" to "5550101", user.area to user.phone)

        // The second tap on the same row must come after the 800 ms guard and goes to the account
        // dialog still open. Its second checkBindPhone request now answers that the phone is
        // already bound.
        later()
        click(R.id.bind_phone_rl, account)
        waitForRequest("api/bind/checkBindPhone", 2)
        assertTrue(a.getString(R.string.phone_already_bound_text) in texts(latestDialog()))
    }

    @Test
    fun changePasswordWithTheIssuedCodeAfterAWrongOldPasswordIsRefused() {
        val a = startGame()
        // The user already has a phone and an area, and the country is stored, so no country pick
        // comes before getCode.
        val user = loggedIn(a, "pwd_user").also { it.phone = "5550202"; it.area = "61" }
        SpUtils.putSpValue(a, "country_code", "61"); SpUtils.putSpValue(a, "country_name", "Australia")
        // Constructing the dialog is enough for shown() to find it; no show call follows.
        FloatAccountDialog(a, "s1", "r1", user.id)
        click(R.id.update_pwd_rl)
        waitForRequest("api/bind/checkBindPhone")
        getCode("5550202")
        type(R.id.et_old_pwd, "wrong"); type(R.id.et_new_pwd, "new-pw"); type(R.id.et_new_pwd_again, "new-pw")
        click(R.id.tv_confirm)
        waitForRequest("api/bind/updatePwdByPhone")
        // A refused change shows the failure text followed by the server's message.
        assertEquals(a.getString(R.string.update_fail_text) + "incorrect old password", toast())

        later()
        type(R.id.et_old_pwd, "old-pw")
        click(R.id.tv_confirm)
        waitForRequest("api/bind/updatePwdByPhone", 2)
        assertEquals(a.getString(R.string.update_success_text), toast())
        assertEquals("new-pw", user.password)
    }

    @Test
    fun getCodeWithoutACountryAsksForOne() {
        val a = startGame()
        loggedIn(a, "no_country")
        PhoneBindDialog(a, "s1", "r1", a.sdkUid, object : SimpleCallback { override fun onComplete() {} })
        type(R.id.et_phone, "5550303")
        click(R.id.tv_get_code)
        assertEquals(a.getString(R.string.country_select_text), toast())
        // Without a stored country, the check stops before any getPhoneCode request is made.
        assertTrue(server.requests("api/bind/getPhoneCode").isEmpty())
    }

    @Test
    fun touristBindSucceedsAndAMismatchedPasswordIsRefused() {
        val a = startGame()
        val guest = loggedIn(a, "guest1", guest = true)
        TouristBindDialog(a, "2")
        type(R.id.et_username, "mismatch"); type(R.id.et_pwd, "pw-1"); type(R.id.et_pwd_again, "pw-2")
        click(R.id.tv_tourist_bind)
        assertEquals(a.getString(R.string.two_password_does_not_match), toast())
        // Mismatched passwords are caught before any eyouAccountBind request.
        assertTrue(server.requests("api/bind/eyouAccountBind").isEmpty())

        TouristBindDialog(a, "1")
        type(R.id.et_username, "bound_guest"); type(R.id.et_pwd, "pw-1"); type(R.id.et_pwd_again, "pw-1")
        click(R.id.tv_tourist_bind)
        waitForRequest("api/bind/touristBind")
        assertEquals(a.getString(R.string.tourist_bind_success_text), toast())
        assertEquals("bound_guest" to false, guest.username to guest.guest)
        // The new password is stored encrypted under password, and AESEncode decrypts it back.
        assertEquals("pw-1", AESEncode().decrypt(SpUtils.getSpValue(a, "password", "")))
    }

    @Test
    fun unboundPasswordRowAsksToBindAPhoneAndConfirmOpensPhoneBind() {
        val a = startGame()
        loggedIn(a, "unbound_pwd")
        FloatAccountDialog(a, "s1", "r1", a.sdkUid)
        click(R.id.update_pwd_rl)
        waitForRequest("api/bind/checkBindPhone")
        val ask = latestDialog() as AlertDialog
        assertTrue(a.getString(R.string.phone_not_bound_text) in texts(ask))
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        // The opened dialog has a code button but no old-password field, which tells phone binding
        // apart from the password-change dialog.
        assertNull(shown(R.id.tv_get_code).findViewById<View>(R.id.et_old_pwd))
    }
}
