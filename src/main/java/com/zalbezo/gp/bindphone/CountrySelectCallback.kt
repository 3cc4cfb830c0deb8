/*
 * Receives the country picker's result for an UpdatePwdDialog. A selection shows and fills the
 * country views and saves the code and name on the dialog. Closing the picker shows the dialog
 * again.
 */
package com.zalbezo.gp.bindphone

import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener
import com.zalbezo.gp.ext.visible

class CountrySelectCallback(
    private val mDialog: UpdatePwdDialog
) :
    OnCountrySelectListener {
    override fun onCountrySelected(code: String, country: String) {
        mDialog.tv_plus.text = "+"
        mDialog.tv_country_code.visible()
        mDialog.tv_country_name.visible()
        mDialog.tv_country_code.text = code
        mDialog.tv_country_name.text = country
        mDialog.setCountryCode(code)
        mDialog.setCountryName(country)
    }

    /**
     * Undoes the dismiss made by CountrySelectClickListener before it opened the picker.
     */
    override fun onDismissed() {
        mDialog.dialog.show()
    }
}
