/*
 * Shows a full-screen dialog where the user enters a username, a password and its confirmation,
 * then sends a bind request through an AccountBindPresenter. Creating the object builds, shows and
 * wires the dialog at once: init runs showDialog, which looks up every view, before
 * bindClickListeners uses those lateinit views. The bind button goes through a debounce listener
 * that picks a tourist bind when bindType is "1" and an account bind otherwise. Both paths check
 * the fields, read stored ids through SpUtils and pass this dialog as the listener, whose
 * callbacks drive the loading view, the toasts and dismissal.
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
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.account.bind.AccountBindManager
import com.zalbezo.gp.account.bind.AccountBindPresenter
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.floatctrl.callbacks.OnRequestTouristBindListener
import com.zalbezo.gp.floatctrl.callbacks.OnRequestEyouAccountBindListener
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.widget.LoadingView

/**
 * 游客绑定对话框
 */
class TouristBindDialog(
    private val activity: Activity,
    private val bindType: String
) : OnRequestTouristBindListener, OnRequestEyouAccountBindListener {
    // 对话框容器，负责承载整体布局
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)

    // 关闭对话框图标
    private lateinit var closeIv: ImageView

    // 游客绑定按钮
    private lateinit var touristBindTv: TextView

    // 用户名输入框
    private lateinit var usernameEt: EditText

    // 用户名清空图标
    private lateinit var usernameClearIv: ImageView

    // 密码输入框
    private lateinit var pwdEt: EditText

    // 密码清空图标
    private lateinit var pwdClearIv: ImageView

    // 密码显示/隐藏图标
    private lateinit var pwdDisplayIv: ImageView

    // 再次确认密码输入框
    private lateinit var pwdAgainEt: EditText

    // 再次确认密码清空图标
    private lateinit var pwdAgainClearIv: ImageView

    // 再次确认密码显示/隐藏图标
    private lateinit var pwdAgainDisplayIv: ImageView

    // 加载视图，负责显示加载进度
    private val loadingView: LoadingView = LoadingView(activity)

    // 绑定逻辑
    private val presenter: AccountBindPresenter = AccountBindManager()

    /**
     * 初始化对话框，设置布局和样式，并显示对话框
     */
    init {
        // 显示对话框
        showDialog()
        // 设置键盘监听器，处理返回键事件
        setKeyListener()
        // 绑定点击事件
        bindClickListeners()
    }

    /**
     * 显示对话框
     */
    private fun showDialog() {
        // 设置对话框动画
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // 设置对话框软键盘模式
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // 请求无标题窗口
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 设置对话框布局
        dialog.setContentView(R.layout.dialog_float_tourist_binding)
        // 设置对话框不可取消
        dialog.setCancelable(false)

        // 隐藏状态栏和导航栏
        val mLayoutParams: WindowManager.LayoutParams = dialog.window!!.attributes
        // These flags are set on the window's attributes object, which only changes that object in
        // memory.
        mLayoutParams.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                or View.SYSTEM_UI_FLAG_FULLSCREEN) // 全屏
        // Assigning the attributes back is what makes the window apply the edited values.
        dialog.window!!.attributes = mLayoutParams
        // 设置对话框全屏
        dialog.window!!.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KITKAT and later, IMMERSIVE_STICKY lets a swipe show the bars for a moment
                // before they hide again; older versions fall back to LOW_PROFILE, which only dims
                // them.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
        // 获取布局中的控件
        closeIv = dialog.findViewById(R.id.iv_close)
        // Every lookup must run before bindClickListeners, because reading a lateinit field before
        // it is set throws.
        touristBindTv = dialog.findViewById(R.id.tv_tourist_bind)
        usernameEt = dialog.findViewById(R.id.et_username)
        usernameClearIv = dialog.findViewById(R.id.iv_username_clear)
        pwdEt = dialog.findViewById(R.id.et_pwd)
        pwdClearIv = dialog.findViewById(R.id.iv_pwd_clear)
        pwdDisplayIv = dialog.findViewById(R.id.iv_pwd_display)
        pwdAgainEt = dialog.findViewById(R.id.et_pwd_again)
        pwdAgainClearIv = dialog.findViewById(R.id.iv_pwd_again_clear)
        pwdAgainDisplayIv = dialog.findViewById(R.id.iv_pwd_again_display)
        // 显示对话框
        dialog.show()
    }

    /**
     * 设置键盘监听器，处理返回键事件
     */
    private fun setKeyListener() {
        // The dialog is not cancelable, so this listener is the only back-key path to dismissal.
        dialog.setOnKeyListener { dialogInterface: DialogInterface?, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                // The check ignores the key action, so both key-down and key-up match; requiring
                // repeatCount 0 stops a held key from repeating the call.
                if (event.repeatCount == 0) {
                    dialog.dismiss()
                }
            }
            // Returning false leaves the event unconsumed, so default key handling still runs.
            false
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // The click lambdas pass the clicked view along, but none of the handlers read it.
        closeIv.setOnClickListener{ dismissDialog(it)}
        usernameClearIv.setOnClickListener{ clearUsername(it)}
        pwdClearIv.setOnClickListener{ clearPassword(it)}
        pwdAgainClearIv.setOnClickListener{ clearPasswordAgain(it)}
        pwdDisplayIv.setOnClickListener{ togglePasswordDisplay(it)}
        pwdAgainDisplayIv.setOnClickListener{togglePasswordAgainDisplay(it)}
        // Only the bind button is debounced, with a window of 800 ms.
        touristBindTv.setOnClickListener(DebounceClickListener(touristBindTv, 800L))
    }

    private fun dismissDialog(it: View) {
        dialog.dismiss()
    }

    private fun clearUsername(it: View) {
        usernameEt.setText("")
    }

    private fun clearPassword(it: View) {
        pwdEt.setText("")
    }

    private fun clearPasswordAgain(it: View) {
        pwdAgainEt.setText("")
    }

    /**
     * Both fields use the same pair of icons, and each one toggles on its own state, so the two
     * fields can be in different modes.
     */
    private fun togglePasswordDisplay(it: View) {
        switchPasswordDisplay(
            pwdEt,
            pwdDisplayIv,
            R.drawable.ic_show_pwd,
            R.drawable.ic_hide_pwd
        )
    }

    private fun togglePasswordAgainDisplay(it: View) {
        switchPasswordDisplay(
            pwdAgainEt,
            pwdAgainDisplayIv,
            R.drawable.ic_show_pwd,
            R.drawable.ic_hide_pwd
        )
    }

    /**
     * This is an inner class so that it can read bindType and call the outer class's private bind
     * methods.
     */
    inner class DebounceClickListener(
        private val target: View,
        private val interval: Long
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a last click at 1000 and a new one at 1500 gives 500, which is not over
            // 800, so the click is ignored; at 1900 it gives 900 and passes. A Checkable target
            // always passes.
            if (currentTimeMillis - target.getLastClickTime() > interval || target is Checkable) {
                // The time is stored before dispatch, so a click that then fails validation still
                // starts a new 800 ms window.
                target.setLastClickTime(currentTimeMillis)
                // Only the exact string "1" selects the tourist bind; any other value, including
                // an empty one, selects the account bind.
                when (bindType) {
                    "1" -> getTouristBind()
                    else -> getAccountBind()
                }
            }
        }
    }

    /**
     * 游客绑定
     */
    private fun getTouristBind() {
        LogUtil.d("getTouristBind")
        val username = usernameEt.text.toString()
        val password = pwdEt.text.toString()
        val confirmPassword = pwdAgainEt.text.toString()
        // All three fields must pass the check, or the single empty-content toast is shown. The
        // text is not trimmed, so the passwords are compared exactly as typed.
        if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(
                password
            )
            && !StringUtils.isNullOrEmpty(confirmPassword)
        ) {
            // A mismatch returns before any stored value is read or any request is made.
            if (password != confirmPassword) {
                toastShort(activity, R.string.two_password_does_not_match)
                return
            }
            // Stored values default to "" and are passed on without any check here.
            val userId = SpUtils.getSpValue(activity, "userId", "")
            val tourUsername =
                SpUtils.getSpValue(activity, "tour_username", "")
            val tourPassword =
                SpUtils.getSpValue(activity, "tour_password", "")
            // Passing this dialog as the listener routes the presenter's callbacks back to the
            // overrides below.
            presenter.touristBind(
                activity,
                userId,
                username,
                password,
                tourUsername,
                tourPassword,
                this@TouristBindDialog
            )
        } else {
            toastShort(activity, R.string.content_can_not_be_empty)
        }
    }

    /**
     * 账号绑定
     */
    private fun getAccountBind() {
        LogUtil.d("getExampleAccountBind")
        val username = usernameEt.text.toString()
        val password = pwdEt.text.toString()
        val confirmPassword = pwdAgainEt.text.toString()
        if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(
                password
            ) && !StringUtils.isNullOrEmpty(
                confirmPassword
            )
        ) {
            // This is the same mismatch rule as the tourist path.
            if (password != confirmPassword) {
                toastShort(activity, R.string.two_password_does_not_match)
                return
            }
            val userId = SpUtils.getSpValue(activity, "userId", "")
            // The account bind sends only the stored userId, without the tourist credentials.
            presenter.eyouAccountBind(activity, userId, username, password, this@TouristBindDialog)
        } else {
            toastShort(activity, R.string.content_can_not_be_empty)
        }
    }

    /**
     * The loading view is shown when the presenter reports that the request has started.
     */
    override fun onStart() {
        loadingView.show()
    }

    /**
     * The loading view is hidden only in this callback.
     */
    override fun onSuccess() {
        loadingView.dismiss()
    }

    /**
     * Both finish callbacks show the same success text and close the dialog.
     */
    override fun onFinish() {
        toastShort(activity, R.string.tourist_bind_success_text)
        dialog.dismiss()
    }

    /**
     * Failure messages are appended to the fail text, and the dialog stays open so the user can
     * try again.
     */
    override fun onResult(result: String) {
        toastShort(activity, activity.getString(R.string.tourist_bind_fail_text) + result)
    }

    override fun onTouristBindFinish() {
        toastShort(activity, R.string.tourist_bind_success_text)
        dialog.dismiss()
    }

    /**
     * This matches onResult: the fail text plus the error, with the dialog left open.
     */
    override fun onFailure(error: String) {
        toastShort(activity, activity.getString(R.string.tourist_bind_fail_text) + error)
    }

    /**
     * 切换密码显示状态
     *
     * @param password EditText 对象，用于显示或隐藏密码
     * @param display ImageView 对象，用于显示切换图标
     * @param showResourceId int 显示密码时显示的图标
     * @param hideResourceId int 隐藏密码时显示的图标
     */
    private fun switchPasswordDisplay(
        password: EditText,
        display: ImageView,
        showResourceId: Int,
        hideResourceId: Int
    ) {
        // The field's own state decides: a masked field is shown, a shown one masked.
        if (password.transformationMethod is PasswordTransformationMethod) {
            // HideReturnsTransformationMethod shows the text in plain form, and the icon changes
            // to match.
            password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            display.setImageResource(showResourceId)
        } else {
            password.transformationMethod = PasswordTransformationMethod.getInstance()
            display.setImageResource(hideResourceId)
        }
        // Changing the transformation method can move the cursor, so it is put back. It uses the
        // trimmed length, so for "ab  " the cursor lands at index 2, not 4.
        val pwdText = getTrimmedText(password)
        if (pwdText != null) {
            password.setSelection(pwdText.length)
        }
    }

    /**
     * 获取输入框中去除首尾空白后的文本
     *
     * @param et 输入框
     * @return 去除首尾空白后的文本，输入框或其内容为空时返回 null
     */
    private fun getTrimmedText(et: EditText?): String? {
        // The scan first moves i forward past leading blanks, then moves length back past trailing
        // ones. Any char at or below a space counts as blank. Example: for " ab ", i becomes 1 and
        // length goes from 3 to 2, giving "ab".
        if (et != null && et.text != null) {
            val text = et.text.toString()
            var length = text.length - 1
            // 去除两侧的空格
            var i = 0
            var isStart = true
            while (i <= length) {
                val index = if (isStart) i else length
                val isBlank = text[index] <= ' '
                if (isStart) {
                    if (!isBlank) {
                        isStart = false
                    } else {
                        i++
                    }
                } else {
                    if (!isBlank) {
                        break
                    }
                    length--
                }
            }
            // For an empty or all-blank text the loop ends with i past length, so this returns ""
            // rather than null.
            return text.subSequence(i, length + 1).toString()
        }
        // Null comes back only when the field or its text is null.
        return null
    }
}
