/*
 * Opens the country picker from the update-password dialog when a throttled click is accepted. The
 * dialog is dismissed first, and CountrySelectCallback shows it again when the picker is closed.
 */
package com.zalbezo.gp.bindphone

import android.view.View
import android.widget.Checkable
import com.zalbezo.gp.countryselect.dialog.CountrySelectDialog
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime

class CountrySelectClickListener(
    private val mView: View,
    private val mLimit: Long,
    private val mDialog: UpdatePwdDialog
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentClick = System.currentTimeMillis()
        // Within mLimit ms of the last accepted click, taps are ignored unless mView is Checkable.
        if (currentClick - mView.getLastClickTime() > mLimit || mView is Checkable) {
            mView.setLastClickTime(currentClick)
            mDialog.dialog.dismiss()
            // The dialog reaches the picker only through the callback, which writes the result
            // back.
            CountrySelectDialog(mDialog.activity, CountrySelectCallback(mDialog))
        }
    }

}
