/*
 * Requests a verification code for the entered phone number when a throttled click is accepted. It
 * needs a chosen country and a non-empty phone field, and otherwise shows a toast and returns.
 */
package com.zalbezo.gp.bindphone

import android.view.View
import android.widget.Checkable
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.utils.StringUtils

class GetCodeClickListener(
    private val mView: View,
    private val mLimit: Long,
    private val mDialog: UpdatePwdDialog
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentClick = System.currentTimeMillis()
        if (currentClick - mView.getLastClickTime() > mLimit || mView is Checkable) {
            mView.setLastClickTime(currentClick)
            // Both the code and the name must be set, even though only the code is sent.
            if (StringUtils.isNullOrEmpty(mDialog.countryCodeStr) || StringUtils.isNullOrEmpty(mDialog.countryNameStr)) {
                toastShort(mDialog.activity, R.string.country_select_text)
                return
            }
            val phone = mDialog.et_phone.text.toString()
            if (StringUtils.isNullOrEmpty(phone)) {
                toastShort(mDialog.activity, R.string.phone_edit_input_text)
                return
            }
            // The dialog is the callback. Its onSuccess(token) saves the token that
            // ConfirmClickListener later sends with the update.
            mDialog.presenter.getPhoneCode(mDialog.activity, mDialog.sdkUid, phone, mDialog.countryCodeStr, mDialog)
        }
    }

}
