/*
 * Checks the update-password form of an UpdatePwdDialog on a throttled click and, only when every
 * check passes, sends the values to the dialog's presenter. The checks run in a fixed order: a
 * country is chosen, all five fields are filled, and the two new passwords are equal. The first
 * check that fails shows a toast and stops the click. The verification token is read through
 * SpUtils under the key the dialog writes after a successful code request.
 */
package com.zalbezo.gp.bindphone

import android.view.View
import android.widget.Checkable
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.StringUtils

/**
 * Submits the password change through presenter.updatePwdByPhone, with the dialog as the callback.
 */
class ConfirmClickListener(
    private val mView: View,
    private val mLimit: Long,
    private val mDialog: UpdatePwdDialog
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentClick = System.currentTimeMillis()
        // A click counts only if more than mLimit ms have passed since the last accepted click on
        // mView. With a limit of 800, clicks at 1000 and 1500 let only the first one through.
        // Checkable views skip the limit.
        if (currentClick - mView.getLastClickTime() > mLimit || mView is Checkable) {
            // Only accepted clicks record a time, so rejected taps do not extend the waiting
            // window.
            mView.setLastClickTime(currentClick)
            if (StringUtils.isNullOrEmpty(mDialog.countryCodeStr) || StringUtils.isNullOrEmpty(mDialog.countryNameStr)) {
                toastShort(mDialog.activity, R.string.country_select_text)
                return
            }
            val phone = mDialog.et_phone.text.toString()
            val code = mDialog.et_code.text.toString()

            val oldPwd = mDialog.et_old_pwd.text.toString()
            val newPwd = mDialog.et_new_pwd.text.toString()
            val newPwd2 = mDialog.et_new_pwd_again.text.toString()


            if (StringUtils.isNullOrEmpty(phone) || StringUtils.isNullOrEmpty(code)
                || StringUtils.isNullOrEmpty(oldPwd) || StringUtils.isNullOrEmpty(newPwd)
                || StringUtils.isNullOrEmpty(newPwd2)) {
                toastShort(mDialog.activity, R.string.content_can_not_be_empty)
                return
            }

            // Compared exactly and untrimmed, so "abc" and "abc " count as different.
            if (newPwd != newPwd2) {
                toastShort(mDialog.activity, R.string.two_password_does_not_match)
                return
            }

            // Stays at the empty default until a code request has succeeded, and is passed on as
            // it is.
            val token = SpUtils.getSpValue(mDialog.activity, "phone_code_token", "")
            mDialog.presenter.updatePwdByPhone(
                mDialog.activity, mDialog.countryCodeStr,
                mDialog.sdkUid, phone, oldPwd,
                newPwd, token, code, mDialog)
        }
    }

}
