package com.zalbezo.gp.utils

object StringUtils {

    fun isNullOrEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    /**
     * The region of an ISO 4217 currency code: its first two letters are the ISO 3166 country
     * (USD -> US, TWD -> TW).
     */
    fun getCurrencyCode(currency: String): String = currency.trim().take(2).uppercase()
}
