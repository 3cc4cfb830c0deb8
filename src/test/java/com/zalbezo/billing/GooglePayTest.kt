/*
 * Checks the game's Google Play payment, pre-order and price calls against the test store and the
 * game server. Each test sets up purchases or orders, makes the call and waits for the game's
 * recorded callbacks. It then checks server orders, requests, consumption and logged events.
 */
package com.zalbezo.billing

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.StubStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalbezo.example.ExampleGameActivity
import com.zalbezo.googleplay.EyouSdkFacade
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.stubserver.GameServer
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** googlePay, googlePreOrder and the price queries against the billing stand-in and the server. */
class GooglePayTest : GameTest() {

    /**
     * Each test gets its own server account as sdkUid, so ordersOf sees only that test's orders.
     */
    private fun game(name: String): ExampleGameActivity =
        startGame().also { it.sdkUid = server.addAccount(name, "secret1") }

    private fun ordersOf(a: ExampleGameActivity) = server.orders.values.filter { it.userId == a.sdkUid }

    @Test
    fun paidPurchaseIsCreditedConsumedAndReported() {
        val a = game("gp_paid")
        // Earlier events are cleared so the gg_purchase check sees only this purchase.
        FirebaseAnalytics.loggedEvents.clear()
        StubStore.setNextPurchasePaid(true)
        a.call("googlePay")
        waitFor { a.callbacks.isNotEmpty() }
        assertEquals(listOf("googlePay onSuccess"), a.callbacks)
        assertTrue(ordersOf(a).single().credited)
        assertTrue(StubStore.unconsumedPurchases().isEmpty())
        assertTrue(FirebaseAnalytics.loggedEvents.any { it.name == "gg_purchase" })
    }

    @Test
    fun unpaidPurchaseFailsWithNothingCredited() {
        // Without setNextPurchasePaid the purchase is not paid, so the game hears onFaile and the
        // server is never asked to credit it.
        val a = game("gp_unpaid")
        a.call("googlePay")
        waitFor { a.callbacks.isNotEmpty() }
        assertEquals(listOf("googlePay onFaile"), a.callbacks)
        assertTrue(server.requests("api/pay/getGoogleCallBack").isEmpty())
        assertTrue(ordersOf(a).none { it.credited })
    }

    @Test
    fun receiptAlreadyCreditedIsConsumedAndReportedAsFailure() {
        val a = game("gp_409")
        // An order with receipt token-old is already on the server, and the store holds an
        // unconsumed purchase for it. The call fails and asks for no new order, yet still consumes
        // that purchase.
        val order = GameServer.Order("GP-old", a.sdkUid, "r1")
        order.receiptToken = "token-old"
        server.orders[order.orderId] = order
        StubStore.addPurchase(a.packageName, a.sku, order.orderId, "USD$0.99")
        a.call("googlePay")
        waitFor { a.callbacks.isNotEmpty() }
        assertEquals("googlePay onFaile", a.callbacks.first())
        assertTrue(server.requests("api/pay/getGoogleOrder").isEmpty())
        assertTrue(StubStore.unconsumedPurchases().isEmpty())
    }

    @Test
    fun preOrderClaimsAndConsumesTheRegistrationPurchase() {
        val a = game("gp_pre")
        server.addPreRegistrationReward(a.sku)
        // The purchase has no order id and no price. The claim is recorded under its token for
        // this user, and success comes through the googlePay callback name.
        val purchase = StubStore.addPurchase(a.packageName, a.sku, null, null)
        a.call("googlePreOrder")
        waitFor { a.callbacks.isNotEmpty() }
        assertEquals(listOf("googlePay onSuccess"), a.callbacks)
        assertEquals(a.sdkUid, server.claimedPreRegistration[purchase.purchaseToken])
        assertTrue(StubStore.unconsumedPurchases().isEmpty())
    }

    @Test
    fun priceQueriesGiveTheStorePrices() {
        val a = startGame()
        a.call("querySinglePrice")
        a.call("queryMorePriceByCurrency")
        // other starts as an empty list, so the null check below passes only if the EUR query's
        // listener ran with null.
        var other: List<SkuDetails>? = emptyList()
        EyouSdkFacade.queryMorePriceByCurrency(a, arrayListOf(a.sku), "EUR", object : OnMoreSkuDetailsListener {
            override fun querySuccess(list: List<SkuDetails>?) { other = list }
        })
        waitFor { a.callbacks.size == 2 }
        assertEquals(listOf("querySinglePrice $0.99", "queryMorePriceByCurrency [gem_60 $0.99]"), a.callbacks)
        assertEquals(null, other)
    }

    @Test
    fun emptySkuIsRefusedBeforeAnyRequest() {
        val a = game("gp_nosku")
        // An empty sku is refused at once with a toast, which is checked with no wait, and no
        // getGoogleOrder request is made.
        a.sku = ""
        a.call("googlePay")
        assertEquals("sku不能为0或空", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("api/pay/getGoogleOrder").isEmpty())
    }
}
