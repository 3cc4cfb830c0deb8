/*
 * Reads a text asset into one string, joining its lines with their line breaks dropped; any error
 * is printed and yields whatever was read so far, or "" if nothing was.
 */
package com.zalbezo.gp.utils

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object AssetsUtils {

    fun getFromAssets(context: Context, fileName: String?): String {
        var result = ""
        try {
            val assetsManager = context.applicationContext.resources.assets
            // A null fileName throws here and is caught below, so the result is "".
            val inputStream = assetsManager.open(fileName!!)
            val bf = BufferedReader(InputStreamReader(inputStream))
            var str: String? = ""
            // use closes the reader and the asset stream under it, also when reading fails.
            bf.use {
                while (bf.readLine().also { str = it } != null) {
                    result += str
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
