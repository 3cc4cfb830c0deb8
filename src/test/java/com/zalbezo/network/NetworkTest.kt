/*
 * Tests the shared request path. HttpUtils.doRequest runs the listener's suspending onStart, which
 * calls the repository, then delivers onResult or onError. The login helper stores the parsed
 * bean, whether onResult ran on the main looper, and whether onError fired. Tests point ApiManager
 * at the stub server, at a port with no server, or at a local HttpServer with a fixed body, and
 * the @After hook points it back. The last test checks that the country dialog's adapter gets its
 * section list.
 */
package com.zalbezo.network

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.LoginResultData
import com.zalbezo.gp.countryselect.dialog.CountrySelectDialog
import com.zalbezo.gp.countryselect.listener.OnCountrySelectListener
import com.zalbezo.gp.network.ApiManager
import com.zalbezo.gp.network.HttpUtils
import com.zalbezo.gp.network.OnResponseListener
import com.zalbezo.gp.repository.EyouRepository
import com.zalbezo.testing.GameTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/** The shared request layer (HttpUtils + EyouRepository + LoggingInterceptor) and the R-backed country list. */
class NetworkTest : GameTest() {
    private val context get() = RuntimeEnvironment.getApplication()
    private var result: LoginResultData? = null
    private var mainThread = false
    private var failed = false

    @After
    fun pointBack() {
        // Restores the stub server's URL after tests that moved ApiManager elsewhere, so later
        // tests reach it again.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, server.baseUrl)
    }

    private fun login(name: String, password: String) = HttpUtils.doRequest(context, object : OnResponseListener {
        // onStart keeps the parsed answer here, and onResult copies it to the test's result field.
        var answer: LoginResultData? = null
        override suspend fun onStart() {
            answer = EyouRepository().loginForEyou(hashMapOf("game_id" to "1001", "user_name" to name, "password" to password, "os" to "1"))
        }
        override fun onResult() {
            // Records whether delivery ran on the main looper, which the first test requires.
            mainThread = Looper.myLooper() == Looper.getMainLooper()
            result = answer
        }
        override fun onError() { failed = true }
    })

    @Test
    fun requestDeliversParsedBeanOnMainThread() {
        val uid = server.addAccount("net_user", "secret1")
        login("net_user", "secret1")
        waitFor { result != null }
        assertEquals(uid, result!!.data.user_id)
        assertTrue(mainThread)
    }

    @Test
    fun failedCallReachesOnErrorWithToast() {
        // Nothing listens on this local port, so the call fails and onError runs.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        login("nobody", "x")
        waitFor { failed }
        assertEquals(context.getString(R.string.network_error_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyDataArrayParsesAsObject() {
        // Port 0 lets the system pick a free port, which is read back from http.address.port.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        http.createContext("/") { ex ->
            val body = """{"status":"0","code":"102","message":"no","data":[]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        http.start()
        try {
            System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:${http.address.port}/")
            login("any", "x")
            waitFor { result != null || failed }
            assertEquals("102", result!!.code)
            // The empty array must still give a non-null data object along with code 102.
            assertNotNull(result!!.data)
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun countryListIsReadFromAssets() {
        val activity = startGame()
        val dialog = CountrySelectDialog(activity, object : OnCountrySelectListener {
            override fun onCountrySelected(countryCode: String, countryName: String) {}
            override fun onDismissed() {}
        })
        val titles = dialog.mAdapter.data.map { it.title }
        // The titles are the failure message; the list must have at least three sections and start
        // with "A".
        assertTrue(titles.toString(), titles.size >= 3 && titles.first() == "A")
    }
}
