/*
 * Opens the example game's web pages and checks the dialog each one shows: the address its WebView
 * last loaded, the JSON inside that address's Base64 secret parameter, and how the page's
 * JavaScript bridge, the back key or a close button dismisses it. The helpers find the WebView by
 * R.id.web, read Robolectric's WebView shadow and call bridge methods by reflection, as the page's
 * script would. The same checks cover the pay screen, opened by morePay and by googlePay when
 * manifest meta-data picks the web pay, and the terms links in the register dialog and the rebate
 * list.
 */
package com.zalbezo.web

import android.app.Dialog
import android.os.Looper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.util.Base64
import android.view.KeyEvent
import android.webkit.WebView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.googlepay.ui.MorePayActivity
import com.zalbezo.gp.payback.ServiceAgreementDialog
import com.zalbezo.gp.module.register.contract.RegisterResultListener
import com.zalbezo.gp.register.dialog.RegisterDialog
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.testing.GameTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The web openers: right screen, right address with the given parameters, and what closes them. */
class WebPagesTest : GameTest() {

    private fun web(d: Dialog?): WebView = d!!.findViewById(R.id.web)
    /**
     * The shadow keeps the address of the last loadUrl call.
     */
    private fun url(d: Dialog?): String = shadowOf(web(d)).lastLoadedUrl

    /**
     * Takes the text after "?secret=" up to the next "&" or the end, decodes it as Base64 and
     * parses it as JSON; an address without a secret fails to parse.
     */
    private fun secret(url: String): JSONObject =
        JSONObject(String(Base64.decode(url.substringAfter("?secret=").substringBefore("&"), Base64.DEFAULT)))

    /** Calls [method] on the page's "android" bridge, as the page's script would. */
    private fun bridge(d: Dialog?, method: String) {
        // The object the page sees as "android"; if none was added, the next line throws.
        val js = shadowOf(web(d)).getJavascriptInterface("android")
        // getMethod finds only a public method with no arguments; isAccessible lets it be invoked
        // even when the bridge class itself is not public.
        js.javaClass.getMethod(method).apply { isAccessible = true }.invoke(js)
    }

    /**
     * A full press: a Dialog's own back handling starts tracking on key down and acts on key up.
     */
    private fun back(d: Dialog) {
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun eachDialogOpenerLoadsItsPageWithTheGivenSecretAndItsBridgeClosesIt() {
        // Set before the calls so "100777" turns up as uid or user_id in the secrets.
        val game = startGame().apply { sdkUid = "100777" }
        // call, address, fields the secret must carry, bridge method that closes the page
        val pages = listOf(
            listOf("showCashBack", "https://activity.gamesdk.example/cashback/?secret=",
                mapOf("gameid" to "1001", "serverid" to "s1", "server" to "Server 1", "roleid" to "r1",
                    "role" to "Hero", "uid" to "100777", "level" to "10"), "closeJs"),
            listOf("showBbsDirect", "https://www.gamesdk.example/v2/sdk/bbs/2.0/?secret=", mapOf("game_id" to "1001"), "closeView"),
            listOf("showOfflineActivity", "https://activity.sdk.example/game/check-in/?secret=",
                mapOf("game_id" to "1001", "server_id" to "s1", "role_id" to "r1", "user_id" to "100777"), "closeView"),
            listOf("countDown", "https://www.sdk-vendor.example/v2/sdk/countdown/?secret=", mapOf("gameid" to "1001"), "closeWindow"),
            listOf("openFbActivity", "https://activity.gamesdk.example/fbactivity/?secret=",
                mapOf("gameid" to "1001", "serverid" to "s1", "roleid" to "r1", "uid" to "100777", "ctext" to "c1"), "closeJs"))
        // Each entry is a list of Any, hence the casts below.
        for ((call, address, fields, close) in pages) {
            val before = latestDialog()
            game.call(call as String)
            val dialog = latestDialog()
            // A different latest dialog proves that each call opened a new page.
            assertNotSame(call, before, dialog)
            assertTrue(call, dialog!!.isShowing)
            assertTrue(url(dialog), url(dialog).startsWith(address as String))
            val sent = secret(url(dialog))
            // optString gives "" for a missing key, so a missing field fails with the call and key
            // in the message.
            for ((k, v) in fields as Map<*, *>) assertEquals("$call $k", v, sent.optString(k as String))
            bridge(dialog, close as String)
            assertFalse(call, dialog.isShowing)
        }
    }

    @Test
    fun countdownNoticeOpensTheForumAndBackKeyClosesPagesWithoutHistory() {
        val game = startGame()
        game.call("countDown")
        val countdown = latestDialog()!!
        // The countdown page's notice opens the forum as a new dialog while the countdown stays
        // open.
        bridge(countdown, "showNotice")
        val bbs = latestDialog()!!
        assertTrue(url(bbs).startsWith("https://www.gamesdk.example/v2/sdk/bbs/2.0/?secret="))
        assertTrue(countdown.isShowing)

        game.call("openFbActivity")
        val fb = latestDialog()!!
        // Faked history: back must call goBack once and keep the page open; with no history, back
        // closes it.
        shadowOf(web(fb)).setCanGoBack(true)
        back(fb)
        assertEquals(1, shadowOf(web(fb)).goBackInvocations)
        assertTrue(fb.isShowing)
        shadowOf(web(fb)).setCanGoBack(false)
        back(fb)
        assertFalse(fb.isShowing)

        game.call("showOfflineActivity")
        val offline = latestDialog()!!
        // No history was faked here, so one press closes the page.
        back(offline)
        assertFalse(offline.isShowing)
    }

    @Test
    fun showBbsWithTheFlagUnsetToastsAndOpensNothing() {
        val game = startGame()
        SpUtils.putSpValue(game, "isShowBBS", "0")
        val before = latestDialog()
        game.call("showBbs")
        assertEquals(game.getString(R.string.no_bbs_text), ShadowToast.getTextOfLatestToast())
        // The same dialog object means showBbs opened nothing new.
        assertTrue(before === latestDialog())
    }

    @Test
    fun morePayAndEwebGooglePayOpenTheWebPayScreen() {
        val game = startGame().apply { sdkUid = "100778" }
        game.call("morePay")
        // Takes the recorded startActivity intent; buildActivity then runs the screen with it.
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(MorePayActivity::class.java.name, intent.component!!.className)
        val pay = Robolectric.buildActivity(MorePayActivity::class.java, intent).setup().get()
        val web = pay.findViewById<WebView>(R.id.web)
        // The role's game, server and role ids with the uid set above; note the capital C in
        // Ctext.
        assertEquals("https://mpay.vendor.example/index.php/Home/Index/index?gameid=1001&serverid=s1&uid=100778&roleid=r1&ctype=1&Ctext=c1",
            shadowOf(web).lastLoadedUrl)
        // a wallet-app link goes to another app, not into the page
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1"))
        assertEquals("weixin://wap/pay?id=1", shadowOf(pay).nextStartedActivity.dataString)
        pay.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(pay.isFinishing)

        // googlePay with manifest meta-data eyoupay=eweb takes the same screen with the role's extras
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).applicationInfo.metaData =
            Bundle().apply { putString("eyoupay", "eweb") }
        game.call("googlePay")
        val payIntent: Intent = shadowOf(game).nextStartedActivity
        assertEquals(MorePayActivity::class.java.name, payIntent.component!!.className)
        assertEquals(listOf("s1", "r1", "100778", "c1"), listOf("serverId", "roleId", "sdkUid", "cText").map { payIntent.getStringExtra(it) })
        val second = Robolectric.buildActivity(MorePayActivity::class.java, payIntent).setup().get()
        // This screen registers its bridge as "ncp", not "android" like the dialogs.
        val js = shadowOf(second.findViewById<WebView>(R.id.web)).getJavascriptInterface("ncp") as MorePayActivity.JsBridge
        // The page's script calls the bridge on its own thread; the screen closes on the UI thread.
        Thread { js.closeJs() }.apply { start(); join() }
        // Still open after join: the close was posted to the main looper, and idle runs it, which
        // also destroys the WebView.
        assertFalse(second.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isFinishing)
        assertTrue(shadowOf(second.findViewById<WebView>(R.id.web)).wasDestroyCalled())
    }

    @Test
    fun oneBackPressGoesOnePageBackAndForumLinksNoAppOpensAreLeftAlone() {
        val game = startGame()
        // The constructor shows the agreement dialog, so the latest dialog is that one.
        val pages = listOf("showCashBack", "showBbsDirect", "showOfflineActivity").map { game.call(it); latestDialog()!! } +
            ServiceAgreementDialog(game, "en").let { latestDialog()!! }
        for (page in pages) {
            shadowOf(web(page)).setCanGoBack(true)
            back(page)
            assertEquals(1, shadowOf(web(page)).goBackInvocations)
            assertTrue(page.isShowing)
        }

        // From here on, startActivity throws ActivityNotFoundException when no activity resolves
        // the intent.
        shadowOf(game.application).checkActivities(true)
        val bbs = pages[1]
        val js = shadowOf(web(bbs)).getJavascriptInterface("android")
        // openLink takes a String, so it needs its parameter type here and can't go through
        // bridge().
        js.javaClass.getMethod("openLink", String::class.java).invoke(js, "nothing-opens-this://page")
        assertTrue(bbs.isShowing)
        assertEquals(null, shadowOf(game).nextStartedActivity)
    }

    @Test
    fun agreementLinksOpenTheTermsForTheGameAndCloseButtonClosesThem() {
        // The new account's uid becomes sdkUid, so the register and rebate pages belong to this
        // user.
        val game = startGame().apply { sdkUid = server.addAccount("web_terms_user", "pw1234") }
        RegisterDialog(game, object : RegisterResultListener {
            override fun onCancel() {}
            override fun onRegisterResult(userId: String) {}
        })
        val registerDialog = latestDialog()!!
        registerDialog.findViewById<View>(R.id.tv_service_agreement).performClick()
        assertEquals("https://www.terms-host.example/home/sdk/regTerms?region=en", url(latestDialog()))
        latestDialog()!!.findViewById<View>(R.id.iv_close).performClick()
        registerDialog.findViewById<View>(R.id.tv_privacy_agreement).performClick()
        val privacy = latestDialog()!!
        assertEquals("https://www.terms-host.example/home/sdk/privacyPolicy?region=en", url(privacy))
        privacy.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(privacy.isShowing)

        // the rebate list's terms link
        server.addRebateItem(game.sdkUid, "gem_60", "60 gems", "0.99", "USD")
        game.call("payBack")
        // The rebate list comes from the server in the background, so wait until a new dialog
        // replaces the privacy page.
        waitFor { latestDialog() !== privacy }
        latestDialog()!!.findViewById<View>(R.id.tv_service_agreement).performClick()
        val terms = latestDialog()!!
        assertEquals("https://www.game-sdk.example/home/sdk/regTerms?region=en", url(terms))
        terms.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(terms.isShowing)
    }
}
