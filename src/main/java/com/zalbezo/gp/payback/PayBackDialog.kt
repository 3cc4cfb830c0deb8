/*
 * Shows a full-screen dialog that Back does not cancel; it lists pay-back entries for one server,
 * role and user, and starts a repayment through GooglePayManager when an entry's action label is
 * tapped. The constructor runs three steps in a fixed order. showDialog sets up the window, picks
 * the layout, finds the views, builds the tip text and shows the dialog. initList wires the list,
 * the key listener and the pay listener. bindClickListeners wires the remaining buttons. The later
 * steps read lateinit views that only showDialog assigns. The data list is shared by the adapter
 * and the tap handler. When a payment succeeds, the dialog closes and a PayBackPresenter is
 * created with the same ids.
 */
package com.zalbezo.gp.payback

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.PayBackListResultItem
import com.zalbezo.gp.billing.GooglePayManager
import com.zalbezo.gp.customer.CustomerServiceHelper
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.pay.PayBackPresenter
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.StringUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import java.util.Locale

class PayBackDialog(
    private val activity: Activity,
    private val serverId: String,
    private val roleId: String,
    private val sdkUid: String,
    private val limitTime: String,
    private val data: MutableList<PayBackListResultItem>
) {

    /**
     * Built during field initialisation, so it exists before the init block calls showDialog.
     */
    private val dialog = Dialog(activity, R.style.CommonDialogStyle)
    /**
     * These lateinit views are assigned only in showDialog. Touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var laterTv: TextView
    private lateinit var agreementTv: TextView
    private lateinit var customerIv: ImageView
    private lateinit var payPackRv: RecyclerView
    private lateinit var payBackHourTv: TextView
    private val adapter = PayBackAdapter()

    /**
     * The order matters: initList and bindClickListeners use views that showDialog looks up.
     */
    init {
        showDialog()
        initList()
        bindClickListeners()
    }

    private fun showDialog() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the layout selection.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //辅助隐藏虚拟按键
        val params: WindowManager.LayoutParams = dialog.window!!.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = params
        // Both branches hide the navigation and status bars and lay out behind them. On KitKat and
        // later, the bars come back only briefly after a swipe. Older versions fall back to
        // low-profile mode.
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        dialog.window!!.decorView.systemUiVisibility = flag
        // When isScreenChange reports true, the landscape layout is used; otherwise the portrait
        // one. Both layouts must contain every id looked up below.
        if (ScreenUtils.isScreenChange(activity)) {
            // 横屏数据
            dialog.setContentView(R.layout.dialog_pay_back_lands)
        } else {
            //竖屏
            dialog.setContentView(R.layout.dialog_pay_back_port)
        }

        laterTv = dialog.findViewById(R.id.tv_pay_back_later)
        agreementTv = dialog.findViewById(R.id.tv_service_agreement)
        customerIv = dialog.findViewById(R.id.iv_pay_pack_customer)
        payPackRv = dialog.findViewById(R.id.lv_pay_pack_list)
        payBackHourTv = dialog.findViewById<TextView>(R.id.pay_back_tips_content_one_tv)

        // The tip is built from the before and after strings around limitTime. With limitTime
        // "48", Thai gives before+"48"+after with no spaces. Arabic gives after+" 48 "+before,
        // with the pieces reversed. Every other language gives before+" 48 "+after. An empty
        // limitTime uses the generic tip text instead.
        if (!StringUtils.isNullOrEmpty(limitTime)) {
            val local = Locale.getDefault().language
            if (local == "th") {
                val result = activity.getText(R.string.pay_back_tips_content_one_before_text)
                    .toString() +
                        limitTime +
                        activity.getText(R.string.pay_back_tips_content_one_after_text)
                payBackHourTv.text = result
            } else if (local == "ar") {
                val result = activity.getText(R.string.pay_back_tips_content_one_after_text)
                    .toString() + " " +
                        limitTime + " " +
                        activity.getText(R.string.pay_back_tips_content_one_before_text)
                payBackHourTv.text = result
            } else {
                val result = activity.getText(R.string.pay_back_tips_content_one_before_text)
                    .toString() + " " +
                        limitTime + " " +
                        activity.getText(R.string.pay_back_tips_content_one_after_text)
                payBackHourTv.text = result
            }
        } else {
            payBackHourTv.text = activity.getText(R.string.pay_back_tips_content_one_text)
        }

        // Not cancelable, so the dialog closes only through the key listener, the later button, or
        // a successful payment.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun initList() {

        payPackRv.layoutManager = LinearLayoutManager(activity)
        payPackRv.adapter = adapter
        // onItemChildClick reads from data[position], not from the adapter's list, so both must stay
        // in the same order.
        adapter.setNewInstance(data)
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            onDialogKey(dialogInterface, keyCode, event)
        }

        // Only views registered by id here have their taps forwarded to the item-child click
        // listener.
        adapter.addChildClickViewIds(R.id.tv_pay_back_operation)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->  onItemChildClick(baseQuickAdapter, view, position)}
        // Sets this dialog's callback on the instance returned by getInstance(activity). A failure
        // is only logged and leaves the dialog open.
        GooglePayManager.getInstance(activity).setGooglePayListener(object : OnGooglePayListener {
            override fun onFaile() {
                LogUtil.d("GooglePayBack Error")
            }

            override fun onSuccess() {
                LogUtil.d("GooglePayBack Success")
                dialog.dismiss()
                // The new presenter is not stored here.
                PayBackPresenter(activity, serverId, roleId, sdkUid)
            }
        })
    }

    /**
     * Back dismisses on its first event with repeatCount 0, which is the key-down; auto-repeats
     * from a held key are skipped. Returning false leaves the event unconsumed.
     */
    private fun onDialogKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event?.let {
                if (it.repeatCount == 0) {

                    dialog.dismiss()
                }
            }
        }

        return false
    }

    /**
     * Copies the tapped entry's fields from data[position] as strings, logs them, and passes them
     * to payBack. A null field arrives as the text "null".
     */
    private fun onItemChildClick( baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        when (view.id) {
            R.id.tv_pay_back_operation -> {
                val productName = data[position].product.toString()
                val sku = data[position].sku.toString()
                val orderId = data[position].orderId.toString()
                val amount = data[position].amount.toString()
                val currency = data[position].currency.toString()
                LogUtil.d("position:$position")
                LogUtil.d("sku:$sku")
                LogUtil.d("orderId:$orderId")
                LogUtil.d("amount:$amount")
                LogUtil.d("currency:$currency")
                LogUtil.d("productName:$productName")

                // The outcome comes back through the listener set in initList, not through a
                // return value here.
                GooglePayManager.getInstance(activity)
                    .payBack(serverId, roleId, sdkUid, sku, orderId, amount, currency)
            }
        }


    }

    private fun bindClickListeners() {

        laterTv.setOnClickListener { onLaterClick(it) }
        customerIv.setOnClickListener {
            // 800ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // Example: with the last accepted tap at 1000 ms, a tap at 1500 ms (500 ms later) is
            // dropped and a tap at 1900 ms (900 ms later) passes. A view that implements Checkable
            // always passes.
            if (currentTimeMillis - getLastClickTime(customerIv) > 800L || customerIv is Checkable) {
                setLastClickTime(customerIv, currentTimeMillis)
                CustomerServiceHelper.getInstance(activity).showCustomer(serverId, roleId, sdkUid)
            }
        }
        agreementTv.setOnClickListener {
            // 800ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(agreementTv) > 800L || agreementTv is Checkable) {
                setLastClickTime(agreementTv, currentTimeMillis)
                // Only the language code is checked, so every Chinese locale gets "zh"; all other
                // languages get "en".
                val local = Locale.getDefault().language
                if (local == "zh") {
                    ServiceAgreementDialog(activity, "zh")
                } else {
                    ServiceAgreementDialog(activity, "en")
                }
            }
        }
    }

    /**
     * Only closes the dialog; the clicked view is not used.
     */
    private fun onLaterClick(view: View) {
        dialog.dismiss()
    }

}
