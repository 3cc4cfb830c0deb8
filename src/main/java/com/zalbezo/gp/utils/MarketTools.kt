package com.zalbezo.gp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketTools {

    private const val GOOGLE_PLAY = "com.android.vending"

    /**
     * Opens pkg's details page in the store app marketPkg; only logs when that store is missing.
     */
    fun startMarket(activity: Activity, pkg: String, marketPkg: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
        intent.setPackage(marketPkg)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtil.d("market not found:$marketPkg")
        }
    }

    /**
     * Google Play's page for pkg; without the Play app, the web page.
     */
    fun startGooglePlay(context: Context, pkg: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
        intent.setPackage(GOOGLE_PLAY)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(web)
        }
    }
}
