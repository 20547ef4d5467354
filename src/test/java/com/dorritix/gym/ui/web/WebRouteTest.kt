package com.dorritix.gym.ui.web

import android.net.Uri
import android.webkit.WebView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.StartPath
import com.dorritix.gym.StartPath.idle
import com.dorritix.gym.StartPath.waitFor
import com.dorritix.gym.ui.route.CSRouteProxyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer

/** The /web route opens GlobalWebActivity on the page it names. */
@RunWith(RobolectricTestRunner::class)
class WebRouteTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = StartPath.freshStart()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theWebRouteOpensThePageItNames() {
        for (page in listOf("protocolFiles/venuePrivacy.html", "protocolFiles/venueAgreement.html")) {
            val url = server.h5Base + page
            // Uri.encode escapes the page URL's colon and slashes so they stay inside the url
            // parameter. The loaded URL is later compared with the unencoded form.
            val target = "lddgym://launcher/web?url=" + Uri.encode(url)
            val proxy = Robolectric.buildActivity(
                CSRouteProxyActivity::class.java, CSRouteProxyActivity.obtain(GymTest.app, target)
            ).setup().get()
            // Peeks, so the intent stays queued for nextStartedActivity on the next line.
            waitFor("the route") { shadowOf(proxy).peekNextStartedActivity() != null }
            val web = shadowOf(proxy).nextStartedActivity
            assertEquals(GlobalWebActivity::class.java.name, web.component!!.className)
            assertTrue(proxy.isFinishing)

            val a = Robolectric.buildActivity(GlobalWebActivity::class.java, web).setup().get()
            // Lets the posted page load run before lastLoadedUrl is read.
            idle()
            assertEquals(url, shadowOf(a.findViewById<WebView>(R.id.agw_web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun aLinkOfAnotherSchemeIsNotRouted() {
        // The https scheme with the same /web path must not be routed: the proxy finishes and no
        // activity is queued.
        val proxy = Robolectric.buildActivity(
            CSRouteProxyActivity::class.java,
            CSRouteProxyActivity.obtain(GymTest.app, "https://example.org/web?url=x")
        ).setup().get()
        idle()
        assertTrue(proxy.isFinishing)
        assertNull(shadowOf(proxy).nextStartedActivity)
    }
}
