/*
 * Shows a full-screen, non-cancelable dialog that lists countries read from the bundled
 * country.json asset, and reports the outcome to the caller's OnCountrySelectListener.
 * Construction does all the work: the init block builds and shows the window, wires the list and
 * the back key, then binds the close icon. That order matters because later steps use views found
 * in initWindow. Every exit path (back key, close icon, the list adapter's callbacks) dismisses
 * the dialog before forwarding to the caller's listener.
 */
package com.zalbezo.gp.countryselect.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.CountrySelectResultData
import com.zalbezo.gp.countryselect.adapter.CountryListAdapter
import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener
import com.zalbezo.gp.network.MoshiHelper
import com.zalbezo.gp.utils.AssetsUtils
import com.squareup.moshi.JsonAdapter

class CountrySelectDialog(private val activity: Activity, private val listener: OnCountrySelectListener) {

    /**
     * Initialized as a property above the init block, so it already exists when every init step
     * runs.
     */
    private val dialog = Dialog(activity, R.style.CommonDialogStyle)

    init {
        // initWindow must run first because it assigns the lateinit views that initAdapter and
        // bindCloseButton read; running those first would throw
        // UninitializedPropertyAccessException.
        initWindow()
        initAdapter()

        bindCloseButton()
    }

    private lateinit var mCloseIv: ImageView
    private lateinit var mCountrySelectRv: RecyclerView

    private fun initWindow() {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // The no-title feature has to be requested before setContentView, because the framework
        // rejects feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_country_select)
        // With cancel off, back presses do not close the dialog by themselves; the key listener
        // set in initAdapter handles them instead.
        dialog.setCancelable(false)
        val params = dialog.window!!.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog.window!!.attributes = params
        // On KITKAT (API 19) and above the hidden bars use sticky immersive mode; older versions
        // fall back to low-profile mode.
        val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        dialog.window!!.decorView.systemUiVisibility = options

        mCloseIv = dialog.findViewById(R.id.iv_close)
        mCountrySelectRv = dialog.findViewById(R.id.rv_country_select)
        // The dialog becomes visible here, before initAdapter sets up the list adapter and its
        // data.
        dialog.show()
    }


    lateinit var mAdapter: CountryListAdapter

    class CountryResultTypeToken : MoshiHelper.TypeToken<CountrySelectResultData>()

    private fun initAdapter() {
        /**
         * Acts only on the back key's release with repeat count zero, so one press closes the
         * dialog once; returning false still passes the event on to the dialog.
         */
        dialog.setOnKeyListener{ _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                listener.onDismissed()
            }
            return@setOnKeyListener false
        }
        /**
         * Wraps the caller's listener so that any selection or dismissal coming from the list
         * closes this dialog before forwarding.
         */
        mAdapter = CountryListAdapter(object : OnCountrySelectListener {
            override fun onCountrySelected(countryCode: String, countryName: String) {
                dialog.dismiss()
                listener.onCountrySelected(countryCode, countryName)
            }

            override fun onDismissed() {
                dialog.dismiss()
                listener.onDismissed()
            }
        })
        mCountrySelectRv.layoutManager = LinearLayoutManager(activity)
        mCountrySelectRv.adapter = mAdapter
        //读取assets
        val json = AssetsUtils.getFromAssets(activity, "country.json").toString()
        /**
         * The TypeToken subclass carries the generic type CountrySelectResultData, from which
         * Moshi builds its adapter.
         */
        val type = CountryResultTypeToken().type
        val adapter: JsonAdapter<CountrySelectResultData> = MoshiHelper.moshi.adapter(type)

        /**
         * Malformed JSON makes fromJson throw, and the exception propagates out of the
         * constructor; a JSON null yields null, so list stays null and the adapter receives null.
         */
        val resultData: CountrySelectResultData? = adapter.fromJson(json)
        val list = resultData?.list
        mAdapter.setNewInstance(list?.toMutableList())
    }

    private fun bindCloseButton() {
        // The close icon dismisses and then calls onDismissed, matching the back-key path.
        mCloseIv.setOnClickListener {
            dialog.dismiss()
            listener.onDismissed()
        }
    }
}
