package com.zalbezo.gp.lang

import android.content.Context
import com.zalbezo.gp.utils.SpUtils
import java.util.Locale

object LanContextWrapper {

    /**
     * The language in force as a tag such as "en-US" or "es-MX": the one stored under "lang",
     * or the device's when none is stored or it is "def" (follow the device).
     */
    fun getLanguage(context: Context): String {
        val stored = SpUtils.getSpValue(context, "lang", "")
        return if (stored.isEmpty() || stored == "def") Locale.getDefault().toLanguageTag() else stored
    }

    /**
     * The language code alone, lower case: "en", "es".
     */
    fun getCountry(context: Context): String =
        getLanguage(context).substringBefore('-').lowercase(Locale.ROOT)
}
