/*
 * Drives the SDK's login dialog through the game's "login" call and reads what the game heard from
 * its callback list. Account, guest, register, Google and Facebook logins are checked against the
 * stub server's users and the values stored in SpUtils. The Google and Facebook paths finish only
 * after the test answers the sign-in screen the SDK started for a result. loginResult moves a
 * shared index past each callback it reads, so a test must read results in the order they arrive.
 */
package com.zalbezo.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.view.KeyEvent
import android.view.View
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.login.service.EyouAccountService
import com.zalbezo.gp.module.register.contract.RegisterResultListener
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.register.dialog.RegisterDialog
import com.zalbezo.gp.ui.register.callback.RegisterListener
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.testing.GameTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login dialog opened by EyouSdkFacade.login, each kind of login and register. */
class LoginTest : GameTest() {
    /**
     * Set by each test before any helper runs, because every helper reads it.
     */
    private lateinit var game: ExampleGameActivity
    /**
     * Number of callbacks that loginResult has already consumed; JUnit 4 makes a new instance for
     * each test, so it starts at 0 each time.
     */
    private var seen = 0

    /**
     * Clears the Google and Facebook stubs' signed-in accounts so an account set in one test
     * cannot answer a login in another.
     */
    @After
    fun signOut() {
        GoogleSignIn.setSignedInAccount(null, null)
        LoginManager.setSignedInAccount(null, null, null)
    }

    private fun openLogin(): Dialog {
        game.call("login")
        return latestDialog()!!
    }

    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** The next thing the game heard from the login, printed with its kind. */
    private fun loginResult(kind: String): String {
        // Waits for a callback past those already read, returns it and advances seen; with seen 0
        // and one callback, it returns callbacks[0] and seen becomes 1.
        waitFor { game.callbacks.size > seen }
        return game.callbacks[seen++].also { println("$kind login -> $it") }
    }

    /**
     * Assumes the latest dialog after "login" is the login dialog, fills in both fields and taps
     * the login button.
     */
    private fun accountLogin(name: String, password: String): Dialog = openLogin().apply {
        type(R.id.et_username, name)
        type(R.id.et_pwd, password)
        click(R.id.tv_login)
    }

    @Test
    fun accountLoginReachesGameAndStoresUser() {
        game = startGame()
        val uid = server.addAccount("login_acc", "secret1")
        val dialog = accountLogin("login_acc", "secret1")
        assertEquals("login onSuccess $uid", loginResult("account"))
        assertFalse(dialog.isShowing)
        assertEquals(uid, SpUtils.getSpValue(game, "userId", ""))
        assertEquals("0", SpUtils.getSpValue(game, "istour", ""))
        assertEquals("login_acc", SpUtils.getSpValue(game, "username", ""))
    }

    @Test
    fun emptyFieldOrWrongPasswordKeepsDialogWithMessage() {
        game = startGame()
        server.addAccount("login_wrong", "secret1")
        val dialog = accountLogin("login_wrong", "")
        assertEquals(game.getString(R.string.username_password_uncomplete_text), ShadowToast.getTextOfLatestToast())
        // An empty password is rejected on the device, so no login request reaches the server.
        assertTrue(server.requests("api/user/loginForEyou").isEmpty())

        dialog.type(R.id.et_pwd, "nope")
        Thread.sleep(850) // the button ignores a second tap within 800 ms
        dialog.click(R.id.tv_login)
        // The server's message is passed to the game in the failure callback and also shown as a
        // toast, while the dialog stays open.
        assertEquals("login onFailure incorrect password", loginResult("wrong password"))
        assertEquals("incorrect password", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun guestLoginTwiceIsOneGuest() {
        game = startGame()
        waitFor { SpUtils.getSpValue(game, "advertId", "").isNotEmpty() } // the device id settles
        openLogin().click(R.id.tv_guest_login)
        val first = loginResult("guest")
        openLogin().click(R.id.tv_guest_login)
        // Equal callback strings mean the second guest login got the same uid.
        assertEquals(first, loginResult("guest again"))
        assertEquals("1", SpUtils.getSpValue(game, "istour", ""))
    }

    @Test
    fun registeredUserIsLoggedInAndCanLogInAgain() {
        game = startGame()
        val login = openLogin()
        login.click(R.id.tv_register)
        latestDialog()!!.apply {
            type(R.id.et_username, "login_reg")
            type(R.id.et_pwd, "secret2")
            // The privacy box must be ticked before registering.
            findViewById<CheckBox>(R.id.cb_privacy_select).isChecked = true
            click(R.id.tv_register)
        }
        val registered = loginResult("register")
        val uid = server.userByName("login_reg")!!.id
        assertEquals("login onSuccess $uid", registered)
        assertEquals(1, server.requests("api/user/registerForEyou").size)
        // Registering logs the player in with the register request alone; no separate login
        // request is sent.
        assertTrue(server.requests("api/user/loginForEyou").isEmpty())
        assertFalse(login.isShowing)
        accountLogin("login_reg", "secret2")
        assertEquals("login onSuccess $uid", loginResult("registered account"))
    }

    @Test
    fun oneBackPressCancelsRegisterOnceAndAFailedRequestEndsInAFailure() {
        game = startGame()
        var cancels = 0
        // The constructed RegisterDialog is dropped; the test relies on its construction showing
        // it, and takes the shown dialog from latestDialog.
        val register = RegisterDialog(game, object : RegisterResultListener {
            override fun onCancel() { cancels++ }
            override fun onRegisterResult(userId: String) {}
        }).let { latestDialog()!! }
        register.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // A full back press, down then up, must close the dialog and call onCancel exactly once.
        register.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(register.isShowing)
        assertEquals(1, cancels)

        // No server answers: the loading ends and the failure is reported.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        val heard = mutableListOf<String>()
        EyouAccountService().register(game, "login_down", "secret3", "", object : RegisterListener {
            override fun onRegisterStart() { heard += "start" }
            override fun onRegisterFinish() { heard += "finish" }
            override fun onRegisterSuccess(uid: String) { heard += "success" }
            override fun onRegisterFailure(msg: String) { heard += "failure $msg" }
        })
        waitFor { heard.size >= 3 }
        // The order is start, finish, then a failure carrying the network-error text; success is
        // never called.
        assertEquals(listOf("start", "finish", "failure " + game.getString(R.string.network_error_text)), heard)
    }

    private fun answerLoginScreen() {
        // Takes the activity the SDK started for a result and answers RESULT_OK with an empty
        // intent; the SDK then reads the account from the stubbed sign-in library.
        val started = shadowOf(game).nextStartedActivityForResult
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, Intent())
    }

    @Test
    fun googleAndFacebookLoginsComeBackThroughOnActivityResult() {
        game = startGame()
        GoogleSignIn.setSignedInAccount("g-login", "player@example.com")
        openLogin().click(R.id.tv_google_login)
        answerLoginScreen()
        val google = loginResult("Google")
        // single fails unless exactly one stored user has this Google id, so a login must not
        // create a duplicate user.
        assertEquals("login onSuccess " + server.users.values.single { it.googleId == "g-login" }.id, google)

        LoginManager.setSignedInAccount("fb-login", "Fay Book", "fay@example.com")
        openLogin().click(R.id.tv_facebook_login)
        answerLoginScreen()
        val facebook = loginResult("Facebook")
        val fbUser = server.users.values.single { it.fbId == "fb-login" }
        assertEquals("login onSuccess " + fbUser.id, facebook)
        // The email from the Facebook profile is stored on the new user.
        assertEquals("fay@example.com", fbUser.email)
    }
}
