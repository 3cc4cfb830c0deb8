/*
 * Shows a full-screen dialog that cannot be cancelled, with two buttons for choosing English or
 * Spanish, and highlights the button that matches the current country value when it opens.
 * Construction builds and shows the window, attaches the back-key handler and then wires the two
 * click listeners. Picking the language already in effect stores its tag under the "lang"
 * preference key, notifies the listener and closes. Picking the other language opens a
 * confirmation dialog: confirm stores the tag and closes both dialogs, while cancel closes both
 * and kills the process.
 */
package com.zalbezo.gp.langselect

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Checkable
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.lang.LanContextWrapper
import com.zalbezo.gp.listener.OnLangListener
import com.zalbezo.gp.presenter.lang.LangDialogPresenter
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.widget.MaterialDialog

class LanguageSelectDialog constructor(
        private val activity: Activity,
        private val langListener: OnLangListener
) {

    /**
     * The dialog's window, views and listeners are all set up in init, and no method here builds a
     * second dialog.
     */
    private val dialog: Dialog = Dialog(activity, R.style.CommonDialogStyle)
    private val presenter: LangDialogPresenter = LangDialogPresenter(activity)
    /**
     * Assigned in setupWindow and read by the nested click listeners through the owner reference,
     * so setupWindow must run before any listener is attached.
     */
    lateinit var enSelectTv: TextView
    lateinit var esSelectTv: TextView
    /**
     * Built once and reused, so each switch to a different language reconfigures the same
     * confirmation dialog.
     */
    private val confirmDialog: MaterialDialog = MaterialDialog(activity)

    /**
     * The order matters: setupClickListeners reads enSelectTv and esSelectTv, which only
     * setupWindow assigns, so swapping these calls would throw on uninitialized lateinit
     * properties.
     */
    init {
        setupWindow()
        setupKeyListener()
        setupClickListeners()
    }

    private fun setupWindow() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        // Android only accepts window features before content is added, so this must stay ahead of
        // setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val attr = dialog.window!!.attributes
        attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = attr
        // API 19 and above get sticky immersive mode, where swiped-in system bars hide again by
        // themselves; older versions fall back to low-profile.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        // 设置新的 UI 标志
        dialog.window!!.decorView.systemUiVisibility = flag
        dialog.setContentView(R.layout.dialog_lang_start)
        // A back press does not close the dialog; it reaches the presenter through the key
        // listener instead.
        dialog.setCancelable(false)

        // The views exist only after setContentView above has inflated the layout.
        enSelectTv = dialog.findViewById(R.id.tv_lang_en_select)
        esSelectTv = dialog.findViewById(R.id.tv_lang_es_select)
        // Only an exact "es" highlights Spanish; any other value, including "en" or an empty
        // string, highlights English.
        val lang = LanContextWrapper.getCountry(activity).toString()
        if (lang == "es") {
            esSelectTv.setBackgroundResource(R.drawable.bg_lang_pre_btn)
            esSelectTv.setTextColor(Color.WHITE)
            enSelectTv.setBackgroundResource(R.drawable.bg_land_btn)
            enSelectTv.setTextColor(Color.BLACK)
        } else {
            enSelectTv.setBackgroundResource(R.drawable.bg_lang_pre_btn)
            enSelectTv.setTextColor(Color.WHITE)
            esSelectTv.setBackgroundResource(R.drawable.bg_land_btn)
            esSelectTv.setTextColor(Color.BLACK)
        }
        // The dialog appears as soon as the object is constructed, so callers do not call a show
        // method.
        dialog.show()
    }

    private fun setupKeyListener() {
        // Auto-repeated back events (repeatCount above 0) are skipped, and returning false leaves
        // the event unconsumed.
        dialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                presenter.onBackPressed()
            }
            false
        }
    }

    private fun setupClickListeners() {
        // Both buttons use an 800 ms throttle window.
        enSelectTv.setOnClickListener(EnClickListener(enSelectTv, 800, this))
        esSelectTv.setOnClickListener(EsClickListener(esSelectTv, 800, this))
    }

    /**
     * Throttles taps and moves the highlight to English, then commits at once or asks for
     * confirmation, depending on the current country value.
     */
    internal class EnClickListener(
            private val view: View,
            private val interval: Long,
            private val owner: LanguageSelectDialog,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Example: a last accepted tap at 10,000 ms and a new one at 10,500 gives 500, which
            // is not above 800, so the tap is ignored; at 10,900 it gives 900 and the tap is
            // accepted. A view that implements Checkable skips the throttle.
            if (currentTime - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(currentTime)
                // The highlight changes before any confirmation, so cancelling the confirmation
                // leaves English highlighted.
                owner.enSelectTv.setBackgroundResource(R.drawable.bg_lang_pre_btn)
                owner.enSelectTv.setTextColor(Color.WHITE)
                owner.esSelectTv.setBackgroundResource(R.drawable.bg_land_btn)
                owner.esSelectTv.setTextColor(Color.BLACK)
                val lang = LanContextWrapper.getCountry(owner.activity).toString()
                // This uses contains, so any value holding "en" counts as already English; "es"
                // gets the Spanish-to-English prompt and anything else gets the generic prompt.
                if (lang.contains("en")) {
                    SpUtils.putSpValue(owner.activity, "lang", "en-US")
                    owner.langListener.onSuccess()
                    owner.dialog.dismiss()
                } else if (lang.contains("es")) {
                    val msg = owner.activity.getString(R.string.lang_es_to_en)
                    owner.showConfirmDialog(msg, "en-US")
                } else {
                    val msg = owner.activity.getString(R.string.lang_to_en)
                    owner.showConfirmDialog(msg, "en-US")
                }
            }
        }
    }

    /**
     * Mirrors EnClickListener for Spanish, but the already-Spanish check is an exact match rather
     * than contains.
     */
    internal class EsClickListener(
            private val view: View,
            private val interval: Long,
            private val owner: LanguageSelectDialog,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(currentTime)
                owner.esSelectTv.setBackgroundResource(R.drawable.bg_lang_pre_btn)
                owner.esSelectTv.setTextColor(Color.WHITE)
                owner.enSelectTv.setBackgroundResource(R.drawable.bg_land_btn)
                owner.enSelectTv.setTextColor(Color.BLACK)
                val lang = LanContextWrapper.getCountry(owner.activity).toString()
                // Only exactly "es" commits directly; a value containing "en" gets the
                // English-to-Spanish prompt, and any other value, such as "es-MX", gets the
                // generic one.
                if (lang == "es") {
                    SpUtils.putSpValue(owner.activity, "lang", "es-MX")
                    owner.langListener.onSuccess()
                    owner.dialog.dismiss()
                } else if (lang.contains("en")) {
                    val msg = owner.activity.getString(R.string.lang_en_to_es)
                    owner.showConfirmDialog(msg, "es-MX")
                } else {
                    val msg = owner.activity.getString(R.string.lang_to_es)
                    owner.showConfirmDialog(msg, "es-MX")
                }
            }
        }
    }

    /**
     * When the activity is finishing, nothing is shown or stored and the language dialog stays as
     * it is.
     */
    private fun showConfirmDialog(msg: String, lang: String) {
        if (!activity.isFinishing) {
            confirmDialog.setMessage(msg)
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(R.string.confirm_text)) {
                        // The chosen tag is saved before the listener runs, so onSuccess can read
                        // the new "lang" value.
                        SpUtils.putSpValue(activity, "lang", lang)
                        langListener.onSuccess()
                        confirmDialog.dismiss()
                        dialog.dismiss()
                    }
                    .setNegativeButton(activity.getString(R.string.cancel_text)) {
                        dialog.dismiss()
                        confirmDialog.dismiss()
                        // Declining the switch ends the app's own process after both dialogs are
                        // dismissed.
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
            confirmDialog.show()
        }
    }
}
