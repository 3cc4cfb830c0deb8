/*
 * Shows a login dialog that cannot be cancelled, and turns its five buttons (account, guest,
 * register, Google and Facebook) into one login result. Account, guest, Google and Facebook all
 * end in login(), which adds the shared fields, runs the request through HttpUtils.doRequest and,
 * on status "1", hands off to onLoginSuccess. Registration skips the request and goes straight to
 * onLoginSuccess. onLoginSuccess is the only path to onLoginListener.onSuccess: it stores the
 * session in shared preferences, tracks the login, closes the dialog and then reports the user id.
 * Google and Facebook first get an identity from their SDK managers, and only their success
 * callbacks call login().
 */
package com.zalbezo.gp.login.ui.helper

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.facebook.FBUserInfo
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.google.GoogleServiceManager
import com.zalbezo.gp.google.OnGoogleLoginListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.module.register.contract.RegisterResultListener
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.register.dialog.RegisterDialog
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.AESEncode
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.singleClick
import com.zalbezo.gp.widget.LoadingView

/**
 * Constructing it starts the login flow; the user id reaches the game through onLoginListener.
 */
class LoginHelper(private val activity: Activity, private val onLoginListener: OnLoginListener) {
    /**
     * Built before init runs; init sets up its window and content and then shows it.
     */
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)
    /**
     * Shown for the length of each request in login() and dismissed in both onResult and onError.
     */
    private val loadingView = LoadingView(activity)
    private val repository = EyouRepository()
    /**
     * Both fields are assigned in init, and only after setContentView has inflated the layout they
     * come from.
     */
    private val usernameEt: EditText
    private val pwdEt: EditText

    init {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // The keyboard starts hidden, and the window resizes when the keyboard opens so the input
        // fields stay visible.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_login)
        // The game needs a user: only a login closes the dialog.
        dialog.setCancelable(false)
        usernameEt = dialog.findViewById(R.id.et_username)
        pwdEt = dialog.findViewById(R.id.et_pwd)
        // With singleClick, a fast double tap sends one login request, not two.
        dialog.findViewById<TextView>(R.id.tv_login).singleClick { accountLogin() }
        dialog.findViewById<TextView>(R.id.tv_guest_login).singleClick {
            // The guest login sends only the device id; login() adds the shared fields.
            login(GUEST, hashMapOf("device_id" to DeviceUtils.getAndroidId(activity).toString()), repository::loginForDeviceId)
        }
        // The login dialog stays open under RegisterDialog, so cancelling registration returns to
        // it.
        dialog.findViewById<TextView>(R.id.tv_register).singleClick { RegisterDialog(activity, RegisterResult()) }
        // Only the success callbacks of GoogleLogin and FacebookLogin send a request; until then
        // no loading view is shown.
        dialog.findViewById<TextView>(R.id.tv_google_login).singleClick { GoogleServiceManager.getGoogleLoginInfo(activity, GoogleLogin()) }
        dialog.findViewById<TextView>(R.id.tv_facebook_login).singleClick { FacebookManager.facebookLogin(activity, FacebookLogin()) }
        dialog.show()
    }

    private fun accountLogin() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        val username = usernameEt.text.toString().trim()
        val password = pwdEt.text.toString()
        // An empty field is refused here; nothing is sent.
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
            activity.toastShort(R.string.username_password_uncomplete_text)
            return
        }
        // Only this call passes the username and password through, so only an account login stores
        // credentials in onLoginSuccess.
        login(ACCOUNT, hashMapOf("user_name" to username, "password" to password), repository::loginForEyou, username, password)
    }

    /**
     * Sends one login request with the fields every login carries; a refusal shows the server's
     * message and keeps the dialog open.
     */
    private fun login(
        loginType: String, params: HashMap<String, String>,
        request: suspend (HashMap<String, String>) -> LoginResultData,
        username: String = "", password: String = ""
    ) {
        // These keys are written into the caller's map and overwrite any entry with the same name.
        params["game_id"] = activity.getString(R.string.zalbezo_id)
        params["os"] = "1"
        // host_lang falls back to "en-US" when no language is stored. A stored "def" is sent as it
        // is, unlike LanContextWrapper.getLanguage, which would replace it with the device
        // language.
        params["host_lang"] = SpUtils.getSpValue(activity, "lang", "en-US")
        // Only the password is filtered out of the log line; device ids and social ids are logged.
        LogUtil.d("login $loginType params:${params.filterKeys { it != "password" }}")
        loadingView.show()
        HttpUtils.doRequest(activity, object : OnResponseListener {
            // The result is written in onStart off the main thread and read in onResult, which per
            // OnResponseListener runs only after onStart has returned.
            lateinit var result: LoginResultData

            override suspend fun onStart() {
                result = request(params)
            }

            override fun onResult() {
                loadingView.dismiss()
                LogUtil.d("login $loginType onResult:$result")
                // Any status other than "1", including a missing one, shows the server message,
                // reports onFailure and keeps the dialog open for another try.
                if (result.status == "1") {
                    // The username and password are empty here for every login type except the
                    // account login.
                    onLoginSuccess(loginType, result.data.user_id.toString(), result.data.eyou_is_bound.toString(), username, password)
                } else {
                    activity.toastShort(result.message.toString())
                    onLoginListener.onFailure(result.message.toString())
                }
            }

            override fun onError() {
                loadingView.dismiss()
                // The dialog stays open after a network failure, so the user can retry or choose
                // another login.
                onLoginListener.onFailure(activity.getString(R.string.network_error_text))
            }
        }, isShowToast = true)
    }

    /**
     * Preferences are written before onSuccess, so the game's callback already finds userId and
     * the guest flag stored.
     */
    private fun onLoginSuccess(loginType: String, userId: String, eyouIsBound: String, username: String, password: String) {
        SpUtils.putSpValue(activity, "userId", userId)
        // istour is "1" only for GUEST; registration and every other type store "0".
        SpUtils.putSpValue(activity, "istour", if (loginType == GUEST) "1" else "0")
        SpUtils.putSpValue(activity, "eyou_is_bound", eyouIsBound)
        // Credentials are kept only when a user name came in. The password is stored as
        // AESEncode's output, not as typed.
        if (username.isNotEmpty()) {
            SpUtils.putSpValue(activity, "username", username)
            SpUtils.putSpValue(activity, "password", AESEncode().encrypt(password))
        }
        // The login type passed here is one of the companion's names, for example "Guest".
        LaunchMonitor.getInstance(activity).loginTrack(userId, loginType)
        // The dialog is dismissed before onSuccess, so the game's callback runs with it already
        // closed.
        dialog.dismiss()
        onLoginListener.onSuccess(userId)
    }

    /** The registered user is logged in as it is: no second request. */
    private inner class RegisterResult : RegisterResultListener {
        /**
         * Cancelling registration does nothing here; the login dialog remains the user's way
         * forward.
         */
        override fun onCancel() {
        }

        override fun onRegisterResult(userId: String) {
            // Registration counts as bound ("1") and passes empty credentials, so no username or
            // password is stored.
            onLoginSuccess(ACCOUNT, userId, "1", "", "")
        }
    }

    private inner class GoogleLogin : OnGoogleLoginListener {
        override fun onSuccess(uid: String, name: String) {
            login(GOOGLE, hashMapOf("google_id" to uid, "google_name" to name), repository::loginForGoogle)
        }

        /**
         * A failed Google sign-in only shows a toast: onLoginListener is not told, and the dialog
         * stays open.
         */
        override fun onError(msg: String) {
            activity.toastShort(msg)
        }
    }

    private inner class FacebookLogin : FacebookManager.OnFacebookLoginListener {
        override fun onSuccess(fbUserInfo: FBUserInfo) {
            // Facebook sends all three of id, name and email to login().
            val params = hashMapOf("fb_id" to fbUserInfo.id.toString(), "fb_name" to fbUserInfo.name.toString(), "fb_email" to fbUserInfo.email.toString())
            login(FACEBOOK, params, repository::loginForFB)
        }

        override fun onError(msg: String) {
            activity.toastShort(msg)
        }

        /**
         * Cancelling Facebook sign-in is silent, and the dialog stays open.
         */
        override fun onCancel() {
        }
    }

    /**
     * These names are the loginType passed to LaunchMonitor.loginTrack and shown in the debug
     * logs; GUEST also decides istour.
     */
    private companion object {
        const val ACCOUNT = "Zalbezo"
        const val GUEST = "Guest"
        const val GOOGLE = "Google"
        const val FACEBOOK = "Facebook"
    }
}
