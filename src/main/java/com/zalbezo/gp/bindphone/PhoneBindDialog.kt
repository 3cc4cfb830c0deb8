/*
 * Builds and shows a full-screen dialog where the user picks a country, enters a phone number,
 * asks for a verification code and then binds the phone through an AccountBindPresenter. The init
 * block runs initDialog, initKeyListener and initClickListeners in that order, so the views exist
 * before any listener touches them. The class is itself the listener handed to the presenter for
 * both the code request and the bind request. The token from a successful code request is saved
 * under "phone_code_token" and read back when confirm is pressed. The close button, cancel button,
 * back key and a successful bind each call dialogListener.onComplete.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.EditText
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.bind.AccountBindManager
import com.zalbezo.gp.account.bind.AccountBindPresenter
import com.zalbezo.gp.countryselect.dialog.CountrySelectDialog
import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.floatctrl.callbacks.OnRequestGetPhoneCodeListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.SimpleCallback
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.widget.LoadingView

/**
 * @Description 绑定手机号 Dialog
 */
class PhoneBindDialog(
    private var activity: Activity,
    private var serverId: String,
    private var roleId: String,
    private var sdkUid: String,
    dialogListener: SimpleCallback
) : OnRequestGetPhoneCodeListener, OnRequestBindPhoneListener {

    /**
     * Created as a field initializer; the init block sits at the end of the class, so it runs
     * after every field here is set.
     */
    private var dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)

    private var dialogListener: SimpleCallback = dialogListener
    private var loadingView = LoadingView(activity)
    private var presenter: AccountBindPresenter = AccountBindManager()

    /**
     * Empty means no country is chosen yet. Both values must be non-empty before get-code or
     * confirm will call the presenter.
     */
    private var countryCode = ""
    private var countryName = ""

    /**
     * Bound in initDialog; reading any of these before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var closeIv: ImageView
    private lateinit var plusTv: TextView
    private lateinit var countryCodeTv: TextView
    private lateinit var countryNameTv: TextView
    private lateinit var countrySelectRl: RelativeLayout
    private lateinit var phoneEt: EditText
    private lateinit var clearPhoneIv: ImageView
    private lateinit var getCodeTv: TextView
    private lateinit var codeEt: EditText
    private lateinit var clearCodeIv: ImageView
    private lateinit var cancelTv: TextView
    private lateinit var confirmTv: TextView

    /**
     * 初始化 Dialog
     */
    fun initDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        // Android requires window features to be requested before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_float_bind_phone)
        // Back and outside touches do not close the dialog on their own; the back key is handled
        // in initKeyListener instead.
        dialog.setCancelable(false)
        val attrs = dialog.window!!.attributes
        attrs.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        dialog.window!!.attributes = attrs
        // From KitKat on, IMMERSIVE_STICKY lets the bars appear briefly on a swipe and then hide
        // again; older versions fall back to LOW_PROFILE.
        val uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        else
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        dialog.window!!.decorView.systemUiVisibility = uiOptions
        closeIv = dialog.findViewById(R.id.iv_close)
        plusTv = dialog.findViewById(R.id.tv_plus)
        countryCodeTv = dialog.findViewById(R.id.tv_country_code)
        countryNameTv = dialog.findViewById(R.id.tv_country_name)
        countrySelectRl = dialog.findViewById(R.id.country_select_rl)
        phoneEt = dialog.findViewById(R.id.et_phone)
        clearPhoneIv = dialog.findViewById(R.id.iv_phone_clear)
        getCodeTv = dialog.findViewById(R.id.tv_get_code)
        codeEt = dialog.findViewById(R.id.et_code)
        clearCodeIv = dialog.findViewById(R.id.iv_code_clear)
        cancelTv = dialog.findViewById(R.id.tv_cancel)
        confirmTv = dialog.findViewById(R.id.tv_confirm)

        // Restores the country saved in preferences. A missing value defaults to empty, which
        // leaves the picker in its unselected state below.
        countryCode = SpUtils.getSpValue(activity, "country_code", "")
        countryName = SpUtils.getSpValue(activity, "country_name", "")

        // If either value is missing, the plus label shows the select prompt and both country
        // views are hidden. This keeps the label from showing a half-filled country.
        if (StringUtils.isNullOrEmpty(countryCode) || StringUtils.isNullOrEmpty(countryName)) {
            plusTv.text = activity.getString(R.string.country_select_text)
            gone(countryCodeTv)
            gone(countryNameTv)
        } else {
            plusTv.text = "+"
            visible(countryCodeTv)
            visible(countryNameTv)
            countryCodeTv.text = countryCode
            countryNameTv.text = countryName
        }

        // Shown as part of construction, so callers need no separate show call.
        dialog.show()
    }

    /**
     * 设置拦截物理键回退事件
     */
    fun initKeyListener() {
        // Acts only on the release of the back key with repeatCount 0, so the key-down and
        // held-key repeats are ignored. A null event fails the check. The listener returns false
        // either way.
        dialog.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event?.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                dialogListener.onComplete()
            }
            false
        }
    }

    /**
     * 显示加载框
     */
    override fun onStart() {
        // Presenter callback that shows the loading view; the argument-less onSuccess dismisses
        // it.
        loadingView.show()
    }

    /**
     * 隐藏加载框
     */
    override fun onSuccess() {
        loadingView.dismiss()
    }

    /**
     * 验证码获取成功
     */
    override fun onSuccess(token: String) {
        toastShort(activity, R.string.code_attention_get_text)
        // Overwrites any earlier token. Confirm sends whatever token was saved last, or the empty
        // default if none was saved.
        SpUtils.putSpValue(activity, "phone_code_token", token)
    }

    /**
     * 提示错误信息
     */
    override fun onCodeFailure(error: String) {
        toastShort(activity, error)
    }

    /**
     * 绑定成功
     */
    override fun onFinish() {
        toastShort(activity, R.string.bind_success_text)
        // Notifies the caller before dismissing, the reverse of the close and cancel handlers.
        dialogListener.onComplete()
        dialog.dismiss()
    }

    /**
     * 绑定失败
     */
    override fun onFailure(error: String) {
        // The error text is appended to the localized bind-failure prefix.
        toastShort(activity, activity.getString(R.string.bind_fail_text) + error)
    }

    /**
     * 初始化点击事件
     */
    fun initClickListeners() {
        closeIv.setOnClickListener {
            dialog.dismiss()
            dialogListener.onComplete()
        }
        cancelTv.setOnClickListener {
            dialog.dismiss()
            dialogListener.onComplete()
        }
        clearPhoneIv.setOnClickListener {
            phoneEt.setText("")
        }
        clearCodeIv.setOnClickListener {
            codeEt.setText("")
        }
        // Debounce: a click is accepted only if more than 800 ms have passed since the last
        // accepted click, or if the view is Checkable. For example, clicks at 1000, 1500 and 1900
        // ms: the first is accepted, the second is ignored (500 ≤ 800) and the third is accepted
        // (900 > 800). Ignored clicks do not update the stored time.
        countrySelectRl.setOnClickListener { v ->
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(v)
            if (currentTime - lastClickTime > 800 || v is Checkable) {
                setLastClickTime(v, currentTime)
                // Hides this dialog while the country picker is open; onDismissed shows the same
                // Dialog object again, so any text already typed is kept.
                dialog.dismiss()
                CountrySelectDialog(activity, object : OnCountrySelectListener {
                    override fun onDismissed() {
                        dialog.show()
                    }

                    override fun onCountrySelected(code: String, country: String) {
                        plusTv.text = "+"
                        visible(countryCodeTv)
                        visible(countryNameTv)
                        countryCodeTv.text = code
                        countryNameTv.text = country

                        // The fields must be updated, not just the labels, because the get-code
                        // and confirm checks read these fields. A selection made here is not
                        // written back to preferences.
                        this@PhoneBindDialog.countryCode = code
                        this@PhoneBindDialog.countryName = country
                    }
                })
            }
        }
        getCodeTv.setOnClickListener { v ->
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(v)
            if (currentTime - lastClickTime > 800 || v is Checkable) {
                setLastClickTime(v, currentTime)
                // The country is checked before the phone number, so a missing country is reported
                // first.
                if (StringUtils.isNullOrEmpty(countryCode) || StringUtils.isNullOrEmpty(countryName)) {
                    toastShort(activity, R.string.country_select_text)
                } else {
                    val phone = phoneEt.text.toString()
                    if (StringUtils.isNullOrEmpty(phone)) {
                        toastShort(activity, R.string.phone_edit_input_text)
                    } else {
                        // Passes this object, so the results come back through onStart, onSuccess
                        // and onCodeFailure above.
                        presenter.getPhoneCode(activity, sdkUid, phone, countryCode, this)
                    }
                }
            }
        }
        confirmTv.setOnClickListener { v ->
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(v)
            if (currentTime - lastClickTime > 800 || v is Checkable) {
                setLastClickTime(v, currentTime)
                if (StringUtils.isNullOrEmpty(countryCode) || StringUtils.isNullOrEmpty(countryName)) {
                    toastShort(activity, R.string.country_select_text)
                } else {
                    val phone = phoneEt.text.toString()
                    val code = codeEt.text.toString()
                    // An empty phone number or an empty code both produce the same single toast.
                    if (StringUtils.isNullOrEmpty(phone) || StringUtils.isNullOrEmpty(code)) {
                        toastShort(activity, R.string.content_can_not_be_empty)
                    } else {
                        // The token is read when confirm is clicked, so it reflects the most
                        // recent successful code request.
                        val token = SpUtils.getSpValue(activity, "phone_code_token", "")
                        presenter.bindPhone(
                            activity, serverId, roleId, sdkUid, phone, countryCode, token, code, this
                        )
                    }
                }
            }
        }
    }

    /**
     * The order matters: initDialog binds the views that initClickListeners attaches handlers to.
     */
    init {
        initDialog()
        initKeyListener()
        initClickListeners()
    }
}
