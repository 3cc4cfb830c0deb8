package com.zalbezo.gp.countryselect.listener

/**
 * Receives the picked country or region and the notice that the picker panel closed.
 */
interface OnCountrySelectListener {
    /**
     * 国家或地区被选中
     * @param countryCode 国家/地区代码
     * @param countryName 国家/地区名称
     */
    fun onCountrySelected(countryCode: String, countryName: String)

    /**
     * 国家选择面板被关闭
     */
    fun onDismissed()
}
