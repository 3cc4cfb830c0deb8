/*
 * Covers initServiceInfo, deleteAccount and freePurchase. initServiceInfo sends the role id to the
 * stub server and stores the switches it returns. Getters called afterwards report those values
 * back to the game's callback list. deleteAccount acts only when its confirmation is accepted, and
 * freePurchase succeeds only once for a role.
 */
package com.zalbezo.serviceinfo

import android.app.AlertDialog
import android.content.DialogInterface
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.testing.GameTest
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** initServiceInfo and its switches, deleteAccount, freePurchase. */
class ServiceInfoTest : GameTest() {

    /**
     * Clicks a button on the latest AlertDialog, so it must follow the call that showed the
     * dialog.
     */
    private fun click(which: Int) = (latestDialog() as AlertDialog).getButton(which).performClick()

    @Test
    fun serviceInfoStoresSwitches() {
        val game = startGame()
        game.roleId = "role-si"
        // Sets the switches that the stub server returns for this game and role.
        server.serviceInfo("1001", "role-si").apply { isShowBBS = "1"; paymentflag = "1"; afReportTopup = "1"; localCurrency = "1"; continentId = "4" }
        game.call("initServiceInfo")
        waitFor { game.callbacks.isNotEmpty() }
        assertEquals("role-si", server.requests("api/game/getActiveInfo").single()["role_id"])
        assertTrue(game.callbacks.last().startsWith("initServiceInfo onSuccess"))
        listOf("getLocalCurrency", "isLocalCurrency", "getContinentId", "showBbs").forEach(game::call)
        // The last three callbacks are the getters, so showBbs adds no callback; instead it shows
        // the dialog checked below.
        assertEquals(listOf("getLocalCurrency 1", "isLocalCurrency true", "getContinentId 4"), game.callbacks.takeLast(3))
        // Both the payment flag and the AppsFlyer top-up flag are stored as "1".
        assertEquals(listOf("1", "1"), listOf("paymentflag", "af_report_topup").map { SpUtils.getSpValue(game, it, "0") })
        assertTrue(latestDialog()!!.isShowing)
    }

    @Test
    fun deleteAccountOnlyOnConfirm() {
        val game = startGame()
        game.sdkUid = server.addAccount("del_user", "secret4")
        game.call("deleteAccount")
        click(DialogInterface.BUTTON_NEGATIVE)
        waitFor { true }
        assertTrue(server.requests("api/user/deleteAccount").isEmpty())
        // Cancelling sends no request and the user still exists.
        assertNotNull(server.userByName("del_user"))
        game.call("deleteAccount")
        click(DialogInterface.BUTTON_POSITIVE)
        // A confirmed delete is complete once "isChangeAccount" is stored as "1".
        waitFor { SpUtils.getSpValue(game, "isChangeAccount", "0") == "1" }
        assertEquals(game.sdkUid, server.requests("api/user/deleteAccount").single()["user_id"])
        var login: String? = null
        // Logs in through the repository on its own thread with runBlocking, then reads the code
        // back through waitFor.
        thread { login = runBlocking { EyouRepository().loginForEyou(hashMapOf("game_id" to "1001", "user_name" to "del_user", "password" to "secret4")).code } }
        waitFor { login != null }
        // The deleted account's login gets code 102, and the server's message is shown as a toast.
        assertEquals("102", login)
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast())
        game.call("deleteAccount")
        click(DialogInterface.BUTTON_POSITIVE)
        waitFor { ShadowToast.getTextOfLatestToast() != "Your account has been deleted" }
        // Deleting again shows the server's message that the account does not exist.
        assertEquals("account does not exist", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun freePurchaseIsTakenOnce() {
        val game = startGame()
        game.sdkUid = server.addAccount("free_user", "secret4")
        game.roleId = "role-free"
        server.addFreePurchase("role-free", game.sku)
        game.call("freePurchase")
        waitFor { game.callbacks.isNotEmpty() }
        assertEquals("googlePay onSuccess", game.callbacks.last())
        game.call("freePurchase")
        waitFor { game.callbacks.size == 2 }
        assertEquals("googlePay onFaile", game.callbacks.last())
        // Both calls reach the game, but only one free-purchase request reaches the server; the
        // second is refused with a toast.
        assertEquals(1, server.requests("api/pay/getFreePurchaseAction").size)
        assertEquals("no free purchase for this role", ShadowToast.getTextOfLatestToast())
    }
}
