/*
 * Tells whether a package is installed: found package info means true, and NameNotFoundException
 * means false.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    fun isAppInstalled(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
