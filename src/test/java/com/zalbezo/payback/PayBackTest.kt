/*
 * Checks the rebate list that the game's "payBack" call opens. Rows come from rebate items added
 * to the stub server for the game's account. Tapping a row's button buys the item through
 * StubStore, reports the order to the server and replaces the dialog with a reloaded list. Tests
 * wait until the dialog is shown and settled() reports no running request in HttpUtils' scope, so
 * rows and follow-up dialogs are complete before they are checked.
 */
package com.zalbezo.payback

import android.app.Dialog
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StubStore
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.testing.GameTest
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** PayBackPresenter's rebate list, PayBackDialog and replenishing a row. */
class PayBackTest : GameTest() {

    /**
     * Each test registers its own account name, so rebate items and requests do not mix between
     * tests.
     */
    private fun game(name: String): ExampleGameActivity =
        startGame().also { it.sdkUid = server.addAccount(name, "secret1") }

    private fun rows(dialog: Dialog): RecyclerView = dialog.findViewById(R.id.lv_pay_pack_list)

    /** No request of the SDK is still running or waiting to deliver its answer. */
    private fun settled() = HttpUtils.mScope.coroutineContext.job.children.none { it.isActive }

    private fun openList(a: ExampleGameActivity): Dialog {
        a.call("payBack")
        // A shown dialog alone is not enough, since its rows may still be loading.
        waitFor { latestDialog()?.isShowing == true && settled() }
        return latestDialog()!!
    }

    @Test
    fun pendingRowsShowAndATapReplenishes() {
        val a = game("pb_two")
        // Two items with the same goods; only the first order id is kept, to check which row the
        // tap paid for.
        val first = server.addRebateItem(a.sdkUid, a.sku, "60 gems", "0.99", "USD")
        server.addRebateItem(a.sdkUid, a.sku, "60 gems", "0.99", "USD")
        val dialog = openList(a)
        val list = rows(dialog)
        assertEquals(2, list.childCount)
        // Both labels start with "Repa", so this filter catches pending and done rows alike.
        assertEquals(listOf("Repay", "Repay"), texts(dialog).filter { it.startsWith("Repa") })

        // Makes the next StubStore purchase come back paid.
        StubStore.setNextPurchasePaid(true)
        list.getChildAt(0).findViewById<View>(R.id.tv_pay_back_operation).performClick()
        // Waits until a new dialog has replaced this one and the reload has finished.
        waitFor { latestDialog() !== dialog && settled() }
        assertEquals(first, server.requests("api/pay/getPayBackCallBack").single()["order_id"])
        assertTrue(server.rebates.first { it.orderId == first }.done)
        // No purchase is left unconsumed after the replenish.
        assertTrue(StubStore.unconsumedPurchases().isEmpty())
        assertFalse(dialog.isShowing)
        val reloaded = latestDialog()!!
        assertNotSame(dialog, reloaded)
        // Only the tapped row changes to "Repaid".
        assertEquals(listOf("Repaid", "Repay"), texts(reloaded).filter { it.startsWith("Repa") })
    }

    @Test
    fun emptyListOpensNothing() {
        val a = game("pb_none")
        a.call("payBack")
        waitFor { server.requests("api/pay/getPayBackList").isNotEmpty() && settled() }
        // With no rebate items, the list request is made but no dialog is ever shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        assertNull(latestDialog())
    }

    @Test
    fun agreementLinkOpensTheRegionsTerms() {
        val a = game("pb_terms")
        server.addRebateItem(a.sdkUid, a.sku, "60 gems", "0.99", "USD")
        val dialog = openList(a)
        dialog.findViewById<View>(R.id.tv_service_agreement).performClick()
        val terms = latestDialog()!!
        assertNotSame(dialog, terms)
        val web = terms.findViewById<WebView>(R.id.web)
        // The terms page's URL carries region "en".
        assertEquals("https://www.game-sdk.example/home/sdk/regTerms?region=en", shadowOf(web).lastLoadedUrl)
    }
}
