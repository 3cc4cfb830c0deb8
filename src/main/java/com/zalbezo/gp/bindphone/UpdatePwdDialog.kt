/*
 * Builds and shows a full-screen, non-cancelable dialog for changing the password with a phone
 * verification code, and acts as the callback for both network requests. The init block inflates
 * the layout, looks up each view, and loads the country from SpUtils. It then wires the clear,
 * show/hide, close and request actions. The three throttled listeners read the dialog's internal
 * fields directly, and the country picker writes back through setCountryCode and setCountryName. A
 * code request saves its token through SpUtils. A finished update shows a toast, notifies listener
 * and dismisses the dialog.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.bind.AccountBindManager
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.floatctrl.callbacks.OnRequestGetPhoneCodeListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestUpdatePwdListener
import com.zalbezo.gp.floatctrl.callbacks.SimpleCallback
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.widget.LoadingView

/**
 * Building an instance shows the dialog at once. There is no separate show call.
 */
class UpdatePwdDialog(
    activity: Activity,
    serverId: String,
    roleId: String,
    sdkUid: String,
    private val listener: SimpleCallback
) : OnRequestGetPhoneCodeListener, OnRequestUpdatePwdListener {

    /**
     * Internal so the click listeners in this package can reach them.
     */
    internal val activity: Activity =  activity
    internal val sdkUid: String =  sdkUid

    internal val dialog: Dialog
    private val iv_close: ImageView
    internal val et_old_pwd: EditText
    private val iv_old_pwd_clear: ImageView
    private val iv_old_pwd_display: ImageView
    internal val et_new_pwd: EditText
    private val iv_new_pwd_clear: ImageView
    private val iv_new_pwd_display: ImageView
    private val tv_cancel: TextView
    private val tv_confirm: TextView

    internal val et_phone: EditText
    private val ic_phone_clear: ImageView
    internal val et_code: EditText
    private val iv_code_clear: ImageView
    private val tv_get_code: TextView
    internal val et_new_pwd_again: EditText
    private val iv_new_pwd_again_clear: ImageView
    private val iv_new_pwd_again_display: ImageView
    internal val tv_plus: TextView
    internal val tv_country_code: TextView
    internal val tv_country_name: TextView
    private val country_select_rl: RelativeLayout
    /**
     * Empty until a country is known. Both request listeners refuse to go on while either value is
     * empty.
     */
    internal var countryCodeStr = ""
    internal var countryNameStr = ""

    /**
     * Shown by onStart and hidden by the onSuccess that takes no arguments.
     */
    private val loadingView  = LoadingView(activity)
    /**
     * Shared by GetCodeClickListener and ConfirmClickListener, and each of them passes this dialog
     * as the request listener.
     */
    internal val presenter  = AccountBindManager()
    init {
        dialog = Dialog(this.activity, R.style.CommonDialogStyle)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        // Android requires requestWindowFeature to be called before setContentView, and throws
        // otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Must come before the findViewById calls below, which search this layout.
        dialog.setContentView(R.layout.dialog_float_update_pwd_byphone)
        // Back does not close the dialog on its own. The key listener below handles Back so that
        // listener.onComplete still runs.
        dialog.setCancelable(false)

        val params = dialog.window!!.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = params

        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // IMMERSIVE_STICKY exists only from KitKat on. Older versions fall back to LOW_PROFILE.
        flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            flags or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        dialog.window!!.decorView.systemUiVisibility = flags

        iv_close = dialog.findViewById(R.id.iv_close)
        et_old_pwd = dialog.findViewById(R.id.et_old_pwd)
        iv_old_pwd_clear = dialog.findViewById(R.id.iv_old_pwd_clear)
        iv_old_pwd_display = dialog.findViewById(R.id.iv_old_pwd_display)
        et_new_pwd = dialog.findViewById(R.id.et_new_pwd)

        iv_new_pwd_clear = dialog.findViewById(R.id.iv_new_pwd_clear)
        iv_new_pwd_display = dialog.findViewById(R.id.iv_new_pwd_display)
        tv_cancel = dialog.findViewById(R.id.tv_cancel)
        tv_confirm = dialog.findViewById(R.id.tv_confirm)
        et_code = dialog.findViewById(R.id.et_code)
        iv_code_clear = dialog.findViewById(R.id.iv_code_clear)
        et_phone = dialog.findViewById(R.id.et_phone)
        ic_phone_clear = dialog.findViewById(R.id.ic_phone_clear)
        tv_get_code = dialog.findViewById(R.id.tv_get_code)
        et_new_pwd_again = dialog.findViewById(R.id.et_new_pwd_again)
        iv_new_pwd_again_clear = dialog.findViewById(R.id.iv_new_pwd_again_clear)
        iv_new_pwd_again_display = dialog.findViewById(R.id.iv_new_pwd_again_display)
        tv_plus = dialog.findViewById(R.id.tv_plus)
        tv_country_code = dialog.findViewById(R.id.tv_country_code)
        tv_country_name = dialog.findViewById(R.id.tv_country_name)
        country_select_rl = dialog.findViewById(R.id.country_select_rl)
        countryCodeStr = SpUtils.getSpValue(activity, "country_code", "")
        countryNameStr = SpUtils.getSpValue(activity, "country_name", "")
        // A country is shown only if both values are saved. If either is missing, the prompt
        // appears in the "+" label and the code and name views are hidden.
        if (StringUtils.isNullOrEmpty(countryCodeStr) || StringUtils.isNullOrEmpty(countryNameStr)){
            tv_plus.text = activity.getString(R.string.country_select_text)
            tv_country_code.gone()
            tv_country_name.gone()
        }else{
            tv_plus.text = "+"
            tv_country_code.visible()
            tv_country_name.visible()
            tv_country_code.text = countryCodeStr
            tv_country_name.text = countryNameStr
        }
        dialog.show()

        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acts once per press, on the first release only, so holding Back does not call
                // onComplete again and again.
                if (event != null && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                    // Inside this lambda, dialog is the DialogInterface parameter, and this.dialog
                    // names the field.
                    this.dialog.dismiss()
                    listener.onComplete()
                }
            }
            // The event is not consumed. Because the dialog is non-cancelable, Back then does
            // nothing more.
            return@OnKeyListener false
        })

        // Close and cancel behave the same: they dismiss and notify without sending anything.
        iv_close.setOnClickListener { v: View? ->
            dialog.dismiss()
            listener.onComplete()
        }

        tv_cancel.setOnClickListener { v: View? ->
            dialog.dismiss()
            listener.onComplete()
        }

        ic_phone_clear.setOnClickListener { v: View? -> et_phone.setText("") }
        iv_code_clear.setOnClickListener { v: View? -> et_code.setText("") }
        iv_old_pwd_clear.setOnClickListener { v: View? -> et_old_pwd.setText("") }
        iv_new_pwd_clear.setOnClickListener { v: View? -> et_new_pwd.setText("") }
        iv_new_pwd_again_clear.setOnClickListener { v: View? -> et_new_pwd_again.setText("") }

        // Each eye icon toggles only its own field, based on that field's current masking.
        iv_old_pwd_display.setOnClickListener { v: View? -> togglePasswordVisibility(et_old_pwd, iv_old_pwd_display, R.drawable.ic_show_pwd, R.drawable.ic_hide_pwd) }
        iv_new_pwd_display.setOnClickListener { v: View? -> togglePasswordVisibility(et_new_pwd, iv_new_pwd_display, R.drawable.ic_show_pwd, R.drawable.ic_hide_pwd) }
        iv_new_pwd_again_display.setOnClickListener { v: View? -> togglePasswordVisibility(et_new_pwd_again, iv_new_pwd_again_display, R.drawable.ic_show_pwd, R.drawable.ic_hide_pwd) }

        // Each throttled listener watches the same view it is attached to and ignores repeated
        // taps within 800 ms of an accepted one.
        country_select_rl.setOnClickListener(
            CountrySelectClickListener(
                country_select_rl,
                800,
                  this
            )
        )

        tv_get_code.setOnClickListener(
            GetCodeClickListener(
                tv_get_code,
                800,
                  this
            )
        )

        tv_confirm.setOnClickListener(
            ConfirmClickListener(
                tv_confirm,
                800,
                  this
            )
        )
    }


    override fun onStart() {
        loadingView.show()
    }

    /**
     * Hides the loading view only. The success toast, the notification and the dismiss happen in
     * onFinish.
     */
    override fun onSuccess() {
        loadingView.dismiss()
    }

    override fun onFinish() {
        toastShort(activity, R.string.update_success_text)
        // listener is notified before the dialog is dismissed.
        listener.onComplete()
        dialog.dismiss()
    }

    override fun onFailure(msg: String) {
        // The server message is joined to the localized failure text with no separator, and the
        // dialog stays open so the user can try again.
        toastShort(activity, activity.getString(R.string.update_fail_text)+msg)
    }

    override fun onSuccess(token: String) {
        // Each successful request overwrites the saved token, so the update sends the newest
        // token.
        toastShort(activity, R.string.code_attention_get_text)
        SpUtils.putSpValue(activity, "phone_code_token", token)
    }

    override fun onCodeFailure(msg: String) {
        // The message is shown as received, with no prefix, unlike onFailure.
        toastShort(activity, msg)
    }


    /**
     * Switches the tapped field between plain and masked text, from that field's own state: a
     * masked field is shown, a shown one masked.
     */
    private fun togglePasswordVisibility(editText: EditText, showButton: ImageView, showResourceId: Int, hideResourceId: Int) {
        if (editText.transformationMethod is PasswordTransformationMethod) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            showButton.setImageResource(showResourceId)
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            showButton.setImageResource(hideResourceId)
        }
        // The cursor goes to the trimmed length. For "ab  " that is 2, after "b". For " ab" it is
        // also 2, which lies between "a" and "b".
        val trimmedText = getTrimmedText(editText)
        if (trimmedText != null) {
            editText.setSelection(trimmedText.length)
        }
    }

    // Text of the field without leading and trailing characters <= ' '
    private fun getTrimmedText(editText: EditText?): String? {
        // Returns null only when there is no field or no text.
        if (editText == null || editText.text == null) {
            return null
        }
        val s = editText.text.toString()
        // Side 0 moves st past leading characters up to ' ', then side 1 moves len back past
        // trailing ones. For "  ab " this gives st=2 and len=3, so the result is "ab".
        var len = s.length - 1
        var st = 0
        var side = 0
        while (st <= len) {
            val ch = if (side == 0) s[st] else s[len]
            val whitespace = ch <= ' '
            if (side == 0) {
                if (whitespace) {
                    ++st
                } else {
                    side = 1
                }
            } else {
                if (!whitespace) {
                    break
                }
                --len
            }
        }
        // An empty or all-blank text ends with st = len + 1, for example "   " gives st=3 and
        // len=2, so the result is "".
        return s.subSequence(st, len + 1).toString()
    }

    /**
     * Called by CountrySelectCallback. It updates only the in-memory value and saves nothing
     * through SpUtils.
     */
    internal fun setCountryCode(countryCode: String) {
        this@UpdatePwdDialog.countryCodeStr = countryCode
    }

    /**
     * Like setCountryCode, it only changes the in-memory field that the request listeners check.
     */
    internal fun setCountryName(countryName: String) {
        this@UpdatePwdDialog.countryNameStr = countryName
    }


}
