/*
 * Builds and runs a full-screen, non-cancelable registration dialog that is shown as soon as it is
 * constructed, and forwards the entered username, password and optional email to a
 * RegisterPresenterImpl. The dialog passes itself to the presenter as the RegisterListener, so
 * loading, success and error callbacks come back into this class. On success it records tracking
 * events, reports the user id to the RegisterResultListener and closes. Back key and back icon
 * close it and report onCancel instead. Most buttons use nested listener classes that drop repeat
 * taps within 800 ms and reach the dialog's private views through the reference they are given.
 */
package com.zalbezo.gp.register.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.adjust.AdjustTracker
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.module.register.contract.RegisterListener
import com.zalbezo.gp.module.register.contract.RegisterResultListener
import com.zalbezo.gp.module.register.presenter.RegisterPresenter
import com.zalbezo.gp.module.register.presenter.RegisterPresenterImpl
import com.zalbezo.gp.utils.ImageSaveUtil
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.lastClickTime
import com.zalbezo.gp.widget.CommonDialog
import com.zalbezo.gp.widget.LoadingView
import com.zalbezo.gp.webdialog.PolicyDialog
import java.security.SecureRandom

/**
 * Each instance owns one Dialog; construction has the side effect of showing it, so callers should
 * create one per registration attempt.
 */
class RegisterDialog(private val activity: Activity, onGetRegisterResultListener: RegisterResultListener): RegisterListener {
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)
    private val resultListener: RegisterResultListener = onGetRegisterResultListener

    private lateinit var backIv: ImageView

    private lateinit var usernameEt: EditText
    private lateinit var pwdEt: EditText
    private lateinit var pwdDisplayIv: ImageView
    private lateinit var quickRegisterTv: TextView
    private lateinit var registerTv: TextView

    private lateinit var registerLayout: LinearLayout
    private lateinit var emailEt: EditText
    private lateinit var serviceAgreementTv: TextView
    private lateinit var privacyAgreementTv: TextView
    private lateinit var privacySelectCb: CheckBox

    /**
     * False means the next toggle reveals the password; togglePwdVisibility flips it after each
     * switch.
     */
    private var pwdVisible = false
    private val presenter: RegisterPresenter
    private val loadingView = LoadingView(activity)

    /**
     * initViews must run first: it assigns every lateinit view that bindKeyListener and bindClicks
     * read, and reading one earlier would throw UninitializedPropertyAccessException.
     */
    init {
        presenter = RegisterPresenterImpl()
        initViews()
        bindKeyListener()
        bindClicks()
    }

    private fun initViews() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Android requires requestWindowFeature before setContentView, otherwise it throws, so
        // this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_register)
        dialog.setCancelable(false)

        val attributes = dialog.window!!.attributes
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // The modified attributes are assigned back to the window so the new flags take effect.
        dialog.window!!.attributes = attributes
        // KitKat and later get sticky immersive mode, where hidden bars return after a swipe and
        // hide again. Older versions fall back to low-profile flags.
        val defaultUI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        dialog.window!!.decorView.systemUiVisibility = defaultUI

        backIv = dialog.findViewById(R.id.iv_back)
        usernameEt = dialog.findViewById(R.id.et_username)
        pwdEt = dialog.findViewById(R.id.et_pwd)
        pwdDisplayIv = dialog.findViewById(R.id.iv_pwd_display)
        quickRegisterTv = dialog.findViewById(R.id.tv_quick_register)
        registerTv = dialog.findViewById(R.id.tv_register)

        registerLayout = dialog.findViewById(R.id.layout_register)
        emailEt = dialog.findViewById(R.id.et_email)
        serviceAgreementTv = dialog.findViewById(R.id.tv_service_agreement)
        privacyAgreementTv = dialog.findViewById(R.id.tv_privacy_agreement)
        privacySelectCb = dialog.findViewById(R.id.cb_privacy_select)

        // Shown only after every view is looked up, so the dialog is visible once the constructor
        // finishes.
        dialog.show()
    }

    private fun bindKeyListener() {
        dialog.setOnKeyListener { dialoginterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Handling only the key-up of the first event (repeatCount 0) means one press, even
                // held, dismisses and reports onCancel once. Returning false still passes the key to
                // default handling.
                if (keyEvent != null && keyEvent.repeatCount == 0 && keyEvent.action == KeyEvent.ACTION_UP) {
                    dialog.dismiss()
                    resultListener.onCancel()
                }
            }
            false
        }
    }

    private fun bindClicks() {
        backIv.setOnClickListener { onBackClick(it) }
        // The four text buttons share an 800 ms repeat-tap window. The back icon and password-eye
        // icon react to every tap.
        quickRegisterTv.setOnClickListener(QuickRegisterClickListener(quickRegisterTv, 800L, this))
        pwdDisplayIv.setOnClickListener { onPwdDisplayClick(it) }
        serviceAgreementTv.setOnClickListener(ServiceAgreementClickListener(serviceAgreementTv, 800L, this))
        privacyAgreementTv.setOnClickListener(PrivacyAgreementClickListener(privacyAgreementTv, 800L, this))
        registerTv.setOnClickListener(RegisterClickListener(registerTv, 800L, this))
    }

    /**
     * Does the same as the back key, but without the key-event checks.
     */
    private fun onBackClick(v: View) {
        dialog.dismiss()
        resultListener.onCancel()
    }

    private fun onPwdDisplayClick(v: View) {
        togglePwdVisibility(pwdEt, pwdDisplayIv, R.drawable.ic_show_pwd, R.drawable.ic_hide_pwd)
    }

    override fun showLoading() {
        loadingView.show()
    }

    override fun hideLoading() {
        loadingView.dismiss()
    }

    /**
     * Runs in this order: attribution and Adjust tracking, then the result callback with the id,
     * then a toast, then dismiss. A listener that reads the dialog during onRegisterResult still
     * finds it open.
     */
    override fun onRegisterSuccess(userId: String) {
        LaunchMonitor.getInstance(activity).registrationTrack(userId, "Zalbezo")
        AdjustTracker.getInstance(activity).track(activity.getString(R.string.adjust_registration))
        resultListener.onRegisterResult(userId)
        activity.toastShort(activity.getString(R.string.register_success_text))
        dialog.dismiss()
    }

    /**
     * Only shows the message; the dialog stays open with the entered values so the user can retry.
     */
    override fun onRegisterError(error: String) {
        activity.toastShort(error)
    }

    /**
     * On the first call pwdVisible is false, so the text is revealed with showResId. The next call
     * masks it again with hideResId.
     */
    private fun togglePwdVisibility(editText: EditText, imageView: ImageView, showResId: Int, hideResId: Int) {
        if (!pwdVisible) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(showResId)
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(hideResId)
        }
        // Puts the cursor at the trimmed length. For "ab  " that is 2, not the raw end at 4. A
        // null EditText gives null, and the selection is left unchanged.
        val selection = getTrimmedText(editText)?.length
        if (selection != null) editText.setSelection(selection)
        pwdVisible = !pwdVisible
    }

    // Strips leading and trailing characters up to and including the space character
    private fun getTrimmedText(editText: EditText?): String? {
        val text = editText?.text
        return text?.toString()?.trim { it <= ' ' }
    }

    // Click listeners below ignore repeated clicks within the interval, except on checkable views
    class QuickRegisterClickListener(private val target: View, private val interval: Long, private val dialog: RegisterDialog): View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // The time is stored only when a click passes. With an 800 ms interval, taps at 1000
            // and 1500 ms keep 1000, so a tap at 1900 ms (900 later) is accepted.
            if (now - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = now
                LaunchMonitor.getInstance(dialog.activity).track("fastClick")
                // Each factor (random in [0,1) × 9 + 1) × 10000 falls in 10000..99999. Joining two
                // gives a ten-digit string; for example, 0.5 gives 55000, so 0.5 and 0.5 give
                // "5500055000".
                dialog.usernameEt.setText( ((Math.random() * 9 + 1) * 10000).toInt().toString() + ((Math.random() * 9 + 1) * 10000).toInt())
                // nextInt(900000) gives 0..899999, and adding 100000 shifts this to
                // 100000..999999. For example, 0 becomes "100000".
                dialog.pwdEt.setText((SecureRandom().nextInt(900000) + 100000).toString()) //六位数密码
                CommonDialog.Builder(dialog.activity)
                        .setTitle(dialog.activity.getString(R.string.quick_registration_title_text)) //弹出对话框
                        .setMessage(dialog.activity.getString(R.string.quick_registration_comment_text)).setMessageColor(Color.BLACK)
                        .setNegativeButton(dialog.activity.getString(R.string.permission_cancel_text), DismissClickListener)
                        .setPositiveButton(dialog.activity.getString(R.string.quick_registration_screenshot_text), SaveScreenshotClickListener(dialog)).create().show()
            }
        }

    }

    /**
     * A stateless singleton shared by every prompt; it closes whichever DialogInterface it is
     * given.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Closes the prompt before capturing registerLayout, so the prompt is not open during the
     * capture. If no bitmap is produced, nothing is saved and no message is shown.
     */
    class SaveScreenshotClickListener(private val dialog: RegisterDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            val bitmap = ImageSaveUtil.getViewBitmap(dialog.registerLayout)
            if (bitmap != null) {
                ImageSaveUtil.saveAlbum(dialog.activity, bitmap, Bitmap.CompressFormat.PNG, 70, true)
            }
        }
    }

    class ServiceAgreementClickListener(private val target: View, private val interval: Long, private val dialog: RegisterDialog): View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = now
                // Only constructs the PolicyDialog with the "service" key; the instance is not
                // kept.
                PolicyDialog(dialog.activity, "service")
            }
        }
    }

    class PrivacyAgreementClickListener(private val target: View, private val interval: Long, private val dialog: RegisterDialog): View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = now
                // Same as the service listener, but with the "privacy" key.
                PolicyDialog(dialog.activity, "privacy")
            }
        }
    }

    class RegisterClickListener(private val target: View, private val interval: Long, private val dialog: RegisterDialog): View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = now
                val username = dialog.usernameEt.text.toString()
                val password = dialog.pwdEt.text.toString()
                val email = dialog.emailEt.text.toString()
                val isPrivacySelected = dialog.privacySelectCb.isChecked

                // The tap time is already recorded, so after ticking the box a retry within 800 ms
                // is ignored.
                if (!isPrivacySelected) {
                    dialog.activity.toastShort(R.string.privacy_unselect)
                    return
                }
                // Sends a null-or-empty email as "". Username and password are passed untrimmed,
                // exactly as typed.
                if (StringUtils.isNullOrEmpty(email)) {
                    dialog.presenter.register(dialog.activity, username, password, "", dialog)
                } else {
                    dialog.presenter.register(dialog.activity, username, password, email, dialog)
                }
            }
        }

    }
}
