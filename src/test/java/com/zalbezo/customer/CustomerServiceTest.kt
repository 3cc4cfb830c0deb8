/*
 * Checks the customer-service entry. The game's "openCustomer" call must start a VIEW intent whose
 * URL is the customer URL followed by a token that the stub server issued for the signed-in user.
 * A second test makes the server reject the token request by changing its signing secret. It
 * expects no page, a network-error toast and no token for that user. It then calls the account
 * service directly against an unreachable base URL and checks that the listener hears a single
 * failure.
 */
package com.zalbezo.customer

import android.content.Intent
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.login.callback.LoginListener
import com.zalbezo.gp.login.service.EyouAccountService
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.network.KrApiConstants
import com.zalbezo.stubserver.customerSignSecret
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Customer service: a token from the backend, then the customer page. */
class CustomerServiceTest : GameTest() {

    @Test
    fun openCustomerOpensThePageWithTheTokenIssuedForTheUser() {
        val game = startGame().apply { sdkUid = server.addAccount("cs_user_1", "pw1234") }
        game.call("openCustomer")
        waitFor { shadowOf(game).peekNextStartedActivity() != null }
        val page = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // removePrefix returns the string unchanged when the prefix is missing, so the next
        // assertion holds only if the data string really starts with the customer URL.
        val token = page.dataString!!.removePrefix(KrApiConstants.CUSTOMER_URL)
        assertEquals(KrApiConstants.CUSTOMER_URL + token, page.dataString)
        // The stub server maps each token it issued to a user id, which ties the opened page to
        // this account.
        assertEquals(game.sdkUid, server.customerTokens[token])
    }

    @Test
    fun refusedTokenOpensNothingAndTellsThePlayer() {
        val game = startGame().apply { sdkUid = server.addAccount("cs_user_2", "pw1234") }
        // With the server's secret changed, the SDK's request to it is rejected.
        server.customerSignSecret = "another secret"
        try {
            game.call("openCustomer")
            waitFor { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            // The finally restores the secret even when the wait fails, so later tests on the same
            // server are not rejected.
            server.customerSignSecret = "SIGN_SECRET_PLACEHOLDER"
        }
        assertNull(shadowOf(game).nextStartedActivity)
        assertEquals(game.getString(R.string.network_error_text), ShadowToast.getTextOfLatestToast())
        // No issued token may map to this user id.
        assertEquals(null, server.customerTokens.values.firstOrNull { it == game.sdkUid })

        // No server answers: the caller still hears of the failure.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        val heard = mutableListOf<String>()
        EyouAccountService().getCustomerToken(game, "s1", "r1", game.sdkUid, object : LoginListener {
            override fun onLoginSuccess(customerToken: String) { heard += "success" }
            override fun onLoginFailure() { heard += "failure" }
        })
        waitFor { heard.isNotEmpty() }
        // The whole list is compared, so a success, or a failure reported twice, also fails the
        // test.
        assertEquals(listOf("failure"), heard)
    }
}
