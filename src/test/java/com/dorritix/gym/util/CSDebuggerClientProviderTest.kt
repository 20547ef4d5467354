/*
 * Writes override domains through the app's debugger content provider and checks that the app's
 * HTTP clients and domain constants use them. A MockWebServer on the loopback address answers
 * every request with the same 200 JSON body. nextPath takes recorded requests in order, so each
 * call must be followed by its own nextPath before the next call. The second test checks that
 * neither an empty value nor a row for another package replaces an override already stored.
 */
package com.dorritix.gym.util

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.base.Constants
import com.dorritix.gym.repo.CSApiFactory
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Overrides stored through the debugger provider replace the fixed domains of the app.
 */
@RunWith(RobolectricTestRunner::class)
class CSDebuggerClientProviderTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Insert URI whose rows carry pkgName plus one column per domain key.
     */
    private val clientSet = Uri.parse("content://com.dorritix.gym.debuggerclient/client_set")

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer()
        // Every request gets the same body, so each call succeeds whatever its path and the test
        // asserts only on the path that was recorded.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"code":200,"msg":"ok"}""")
        }
        // Port 0 lets the system pick a free port; the override URLs are then built from
        // server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun set(vararg pairs: Pair<String, String>) {
        app.contentResolver.insert(clientSet, ContentValues().apply {
            // pkgName selects whose overrides the row sets; set always writes for this app's own
            // package.
            put("pkgName", app.packageName)
            pairs.forEach { put(it.first, it.second) }
        })
    }

    /**
     * Blocks for up to 5 seconds for the next recorded request; !! fails the test if none arrived.
     */
    private fun nextPath(): String = server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath

    @Test
    fun storedOverridesReachTheUrlsRetrofitCalls() {
        set(
            "api" to server.url("/staff/").toString(),
            "apiAuth" to server.url("/auth/").toString(),
            "h5" to server.url("/h5/").toString(),
            "apiVgop" to server.url("/op/").toString(),
            "apiPayCenter" to server.url("/pay/").toString()
        )

        runBlocking { CSApiFactory.common.logout() }
        // The path is the /staff/ override prefix followed by the call's relative path, which
        // shows the base URL was replaced.
        assertEquals("/staff/account/loginOut", nextPath())
        // token() returns a Call that is run with execute, unlike the suspending calls that need
        // runBlocking.
        CSApiFactory.common.token().execute()
        assertEquals("/auth/oauth/token", nextPath())
        runBlocking { CSApiFactory.op.mineOrderResendEmail(orderId = "O1") }
        assertEquals("/op/app/order/resend/email", nextPath())
        // The h5 and pay overrides send no request to check here, so the constants that hold them
        // are compared instead.
        assertEquals(server.url("/h5/").toString(), Constants.WEB_DOMAIN)
        assertEquals(server.url("/pay/").toString(), Constants.DOMAIN_PAY_CENTER)

        // query_client takes the package name as its selection; its api column must hold the value
        // set stored.
        val cursor = app.contentResolver.query(
            Uri.parse("content://com.dorritix.gym.debuggerclient/query_client"),
            null, app.packageName, null, null
        )!!
        cursor.moveToFirst()
        assertEquals(server.url("/staff/").toString(), cursor.getString(cursor.getColumnIndexOrThrow("api")))
        cursor.close()
    }

    @Test
    fun emptyFieldsAndOtherPackagesKeepTheStoredOverride() {
        set("api" to server.url("/staff/").toString())
        set("api" to "")
        // A row for another package must leave this app's override alone, just as the empty api
        // above must not clear it.
        app.contentResolver.insert(clientSet, ContentValues().apply {
            put("pkgName", "cn.liandodo.customer")
            put("api", "http://127.0.0.1:1/other/")
        })
        assertEquals(server.url("/staff/").toString(), Constants.BASE_DOMAIN)
    }
}
