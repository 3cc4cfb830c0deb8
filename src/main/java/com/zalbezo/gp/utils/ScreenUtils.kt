/*
 * Reads the current orientation, and the display width in pixels, from the context's resources.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.content.res.Configuration

object ScreenUtils {

    /**
     * True in landscape.
     */
    fun isScreenChange(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
