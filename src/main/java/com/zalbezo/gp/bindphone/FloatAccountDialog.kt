/*
 * Shows a full-screen, non-cancelable account menu for one server, role and SDK user, and sends
 * each menu row to a follow-up screen. Constructing the object is enough to display it: the init
 * block builds and shows the dialog, then wires the back key and the row click handlers. The
 * phone-bind and password rows both ask AccountBindManager for the binding state, passing this
 * object as the listener. The onBind or onUnbind answer then picks which follow-up dialog opens.
 * When a follow-up dialog takes over, this dialog is dismissed and shown again from that dialog's
 * completion callback, so the same Dialog instance and its views are reused.
 */
package com.zalbezo.gp.bindphone

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.bind.AccountBindManager
import com.zalbezo.gp.floatctrl.callbacks.CancelListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestCheckBindPhoneListener
import com.zalbezo.gp.floatctrl.callbacks.SimpleCallback
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.googlepay.ui.MorePayActivity
import com.zalbezo.gp.customer.CustomerServiceHelper
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.lastClickTime
import com.zalbezo.gp.widget.LoadingView

/**
 * serverId, roleId and sdkUid are passed unchanged to the bind check, the customer-service helper,
 * the pay activity extras and the password and phone-bind dialogs.
 */
class FloatAccountDialog constructor(
    private val activity: Activity,
    private val serverId: String,
    private val roleId: String,
    private val sdkUid: String
) : OnRequestCheckBindPhoneListener {

    /**
     * One Dialog lives as long as this object; follow-up flows dismiss it and later call show() on
     * it again rather than building a new one.
     */
    private val dialog = Dialog(activity, R.style.CommonDialogStyle)

    private lateinit var closeIv: ImageView

    private lateinit var bindPhoneRL: RelativeLayout
    private lateinit var customerRL: RelativeLayout
    private lateinit var payRL: RelativeLayout
    private lateinit var updatePwdRL: RelativeLayout

    private lateinit var userIdTv: TextView

    /**
     * Bind-check results come back to this class through its OnRequestCheckBindPhoneListener
     * methods, because each call passes this@FloatAccountDialog.
     */
    private val presenter = AccountBindManager()
    private val loadingView = LoadingView(activity)

    /**
     * Bind type codes sent to checkBindPhone and matched again in onBind and onUnbind; any other
     * returned type is ignored.
     */
    private val phoneBindType = "0"
    private val emailBindType = "1"

    /**
     * Order matters: showDialog assigns the lateinit row views, and bindClickListeners would throw
     * UninitializedPropertyAccessException if it ran first.
     */
    init {
        showDialog()
        bindKeyListener()
        bindClickListeners()
    }

    private fun showDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)  // 软键盘不会自动弹出
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_float_account)
        // With cancel disabled, back presses and outside touches do not close the dialog on their
        // own, so bindKeyListener adds back-key dismissal explicitly.
        dialog.setCancelable(false)
        val uiFlags =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        val attributes = dialog.window!!.attributes
        attributes.systemUiVisibility = uiFlags
        dialog.window!!.attributes = attributes
        // These flags hide the status and navigation bars. On KITKAT and above, sticky immersive
        // mode lets bars that are swiped in hide again; older versions use low-profile instead.
        dialog.window!!.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE


        closeIv = dialog.findViewById(R.id.iv_close)
        bindPhoneRL = dialog.findViewById(R.id.bind_phone_rl)
        customerRL = dialog.findViewById(R.id.customer_rl)
        payRL = dialog.findViewById(R.id.pay_rl)
        updatePwdRL = dialog.findViewById(R.id.update_pwd_rl)
        userIdTv = dialog.findViewById(R.id.tv_userid)
        // The pay row appears only when the stored paymentflag is exactly "1". A missing value
        // defaults to "0" and hides the row.
        if (SpUtils.getSpValue(activity, "paymentflag", "0") == "1") {
            payRL.visible()
        } else {
            payRL.gone()
        }

        val userId = SpUtils.getSpValue(activity, "userId", "")
        // An empty stored userId hides the label; a value such as 12345 is shown as (ID:12345).
        if (StringUtils.isNullOrEmpty(userId)) {
            userIdTv.gone()
        } else {
            userIdTv.text = "(ID:${userId})"
            userIdTv.visible()
        }

        dialog.show()
    }


    private fun bindKeyListener() {
        dialog.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode && event != null && event.repeatCount == 0) {
                dialog.dismiss()
            }
            // Returning false leaves the event unconsumed, but with cancel disabled the default
            // handling does not close the dialog.
            return@setOnKeyListener false
        }
    }

    private fun bindClickListeners() {
        closeIv.setOnClickListener {
            dialog.dismiss()
        }
        bindPhoneRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // Throttle: a click is handled only if more than 800 ms have passed since the last
                // handled click on this row. For example, after a click handled at 1000 ms, a
                // click at 1500 is dropped (500) and one at 1900 is handled (900). A Checkable
                // view would bypass the check.
                if ((currentTime - bindPhoneRL.lastClickTime) > 800 || (bindPhoneRL is Checkable)) {
                    bindPhoneRL.lastClickTime = currentTime
                    // Type "0" asks about phone binding, so the answer is routed to the phone
                    // branches of onBind and onUnbind.
                    presenter.checkBindPhone(
                        activity,
                        serverId,
                        roleId,
                        sdkUid,
                        phoneBindType,
                        this@FloatAccountDialog
                    )
                }
            }
        })
        customerRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // Same 800 ms per-row throttle as the bind row.
                if ((currentTime - customerRL.lastClickTime > 800) || (customerRL is Checkable)) {
                    customerRL.lastClickTime = currentTime

                    CustomerServiceHelper.getInstance(activity)
                        .showCustomer(serverId, roleId, sdkUid)
                }
            }
        })
        updatePwdRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - updatePwdRL.lastClickTime > 800) || (updatePwdRL is Checkable)) {
                    updatePwdRL.lastClickTime = currentTime
                    // The password row sends emailBindType, so its answer lands in the "1"
                    // branches of onBind and onUnbind.
                    presenter.checkBindPhone(
                        activity,
                        serverId,
                        roleId,
                        sdkUid,
                        emailBindType,
                        this@FloatAccountDialog
                    )
                }
            }
        })
        payRL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - payRL.lastClickTime > 800) || (payRL is Checkable)) {
                    payRL.lastClickTime = currentTime
                    // This dialog stays open while the pay activity starts, and cText is sent as
                    // an empty string.
                    val intent = Intent(activity, MorePayActivity::class.java)
                    intent.putExtra("roleId", roleId)
                    intent.putExtra("serverId", serverId)
                    intent.putExtra("sdkUid", sdkUid)
                    intent.putExtra("cText", "")
                    activity.startActivity(intent)
                }
            }
        })
    }

    /**
     * These hooks show the loading view when the bind check starts and hide it when it has ended.
     */
    override fun onStart() {
        loadingView.show()
    }

    override fun onSuccess() {
        loadingView.dismiss()
    }

    /**
     * For the phone type, FloatBindDialog opens on top and this dialog stays showing. For the
     * email type, this dialog is hidden while UpdatePwdDialog runs and is shown again from its
     * onComplete.
     */
    override fun onBind(type: String) {
        LogUtil.d("onBind:type=$type")
        if (type == phoneBindType) {
            FloatBindDialog(activity)
        } else if (type == emailBindType) {
            dialog.dismiss()
            UpdatePwdDialog(
                activity,
                serverId,
                roleId,
                sdkUid,
                object : SimpleCallback {
                    override fun onComplete() {
                        dialog.show()
                    }
                })
        }
    }

    /**
     * For the phone type, this dialog is hidden and PhoneBindDialog opens directly. For the email
     * type, FloatUnbindDialog comes first and only its onSuccess opens PhoneBindDialog; this
     * dialog is not dismissed on that path, and onCancel does nothing.
     */
    override fun onUnbind(type: String) {
        LogUtil.d("onUnBind: type:$type")
        if (type == phoneBindType) {
            dialog.dismiss()
            PhoneBindDialog(
                activity,
                serverId,
                roleId,
                sdkUid,
                object : SimpleCallback {
                    override fun onComplete() {
                        dialog.show()
                    }
                })
        } else if (type == emailBindType) {
            FloatUnbindDialog(activity, object : CancelListener {
                override fun onSuccess() {
                    PhoneBindDialog(
                        activity,
                        serverId,
                        roleId,
                        sdkUid,
                        object : SimpleCallback {
                            override fun onComplete() {
                                dialog.show()
                            }
                        })
                }

                override fun onCancel() {

                }
            })
        }
    }

    /**
     * The message supplied by the manager is shown unchanged as a short toast.
     */
    override fun onError(msg: String) {
        activity.toastShort(msg)
    }

}
