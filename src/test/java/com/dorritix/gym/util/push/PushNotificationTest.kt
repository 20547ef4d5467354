/*
 * Drives the push helper end to end. CSPushHelper.init and bindAlias make the push service send
 * intents, and runPushEvents runs each one through CSLddMemberPushIntentService until that service
 * stops itself. A delivered JSON payload must then show up as a notification with its title and
 * body on the business channel. Unbinding the alias must turn push off, so that a later delivery
 * is refused. Each push step is followed by runPushEvents, because Robolectric only records
 * started services and the test has to run them itself.
 */
package com.dorritix.gym.util.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.igexin.sdk.PushManager
import im.ashen1.push.CSPushHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The push service started by the app hands its events to the declared intent service.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Runs each event the push service sent to the app's intent service, in order. */
    private fun runPushEvents() {
        while (true) {
            // The loop ends when the shadow has no started service left to hand out.
            val intent: Intent = shadowOf(app).nextStartedService ?: return
            assertEquals(CSLddMemberPushIntentService::class.java.name, intent.component?.className)
            val service = Robolectric.buildService(CSLddMemberPushIntentService::class.java, intent).create().get()
            // The service handles the intent and then calls stopSelf, and the poll below waits for
            // that; this ensures the next event or assertion sees a finished handler.
            service.onStartCommand(intent, 0, 1)
            // The 5 s deadline turns a handler that never stops into a test failure instead of an
            // endless loop.
            val deadline = System.currentTimeMillis() + 5_000
            while (!shadowOf(service).isStoppedBySelf) {
                assertTrue("push event not handled", System.currentTimeMillis() < deadline)
                Thread.sleep(10)
            }
        }
    }

    @Test
    fun payloadBecomesANotificationOnItsChannel() {
        CSPushHelper.init(app, false) {}
        CSPushHelper.bindAlias(app, "U1001")
        runPushEvents()

        assertTrue(
            PushManager.getInstance()
                .deliverMessage(app, """{"title":"新订单","body":"会员张三已付款"}""".toByteArray())
        )
        runPushEvents()

        val nm = app.getSystemService(NotificationManager::class.java)
        val n = shadowOf(nm).getNotification(617143570)
        assertEquals("业务通知", n.channelId)
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("会员张三已付款", n.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun unbindingTheAliasTurnsPushOff() {
        CSPushHelper.init(app, false) {}
        CSPushHelper.bindAlias(app, "U1001")
        runPushEvents()
        assertTrue(PushManager.getInstance().isPushTurnedOn(app))

        CSPushHelper.unbindAlias(app, "U1001")
        runPushEvents()
        assertFalse(PushManager.getInstance().isPushTurnedOn(app))
        // With push off, deliverMessage returns false even for an empty JSON object.
        assertFalse(PushManager.getInstance().deliverMessage(app, "{}".toByteArray()))
    }
}
