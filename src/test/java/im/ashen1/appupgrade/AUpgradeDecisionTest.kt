/*
 * Runs the app-upgrade flow against a local GymServer. The start-up task schedules a check job,
 * and AUService posts to /staff/upgrade/checkversion and opens AUpgradeActivity when a newer
 * version is listed. setUp starts the server and inserts a client_set row so the app's API base
 * points at it; tearDown shuts the server down. publish adds an appVersions record, and since the
 * installed build is version 1, code 2 counts as newer. The tests cover the download handed to the
 * installer, a retry after a failed download, no screen for the same version, a forced version,
 * and the About screen's manual check.
 */
package im.ashen1.appupgrade

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.R
import com.dorritix.gym.ui.mine.settings.about.SettingsAboutActivity
import com.dorritix.gym.util.startup.StartUp4Upgrade
import com.google.gson.JsonObject
import im.ashen1.appupgrade.view.AUService
import im.ashen1.appupgrade.view.AUpgradeActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.GymServer

/**
 * The scheduled version check against the backend stand-in, the upgrade screen it opens,
 * and the download handed to the installer.
 */
@RunWith(RobolectricTestRunner::class)
class AUpgradeDecisionTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * lateinit because each test's setUp creates a fresh server.
     */
    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymServer().start()
        // The debugger hook's client_set points the app (and so the upgrade module) at the stand-in.
        app.contentResolver.insert(
            Uri.parse("content://com.dorritix.gym.debuggerclient/client_set"),
            ContentValues().apply {
                put("pkgName", app.packageName)
                // staffBase is the server's staff API root, which matches the /staff/... paths
                // seen in its log.
                put("api", server.staffBase)
            }
        )
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * The uid V$code is what the upgrade record later reports as updateId, and the versionCode is
     * stored as a string.
     */
    private fun publish(code: String, forceUpdate: Int, needDialog: Int) {
        server.store.add("appVersions", JsonObject().apply {
            addProperty("uid", "V$code")
            addProperty("targetPackage", "com.dorritix.gym")
            addProperty("versionName", "1.0.$code")
            addProperty("versionCode", code)
            addProperty("needDialog", needDialog)
            addProperty("forceUpdate", forceUpdate)
            addProperty("updateContent", "修复已知问题")
            // fileUrl is a bare name, so both the download URI and the cached file end in
            // app-release.apk.
            addProperty("fileUrl", "app-release.apk")
        })
    }

    /**
     * Polls with a 10 s deadline and idles the main looper between checks, so callbacks posted to
     * the main thread actually run.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Schedules the check as the app start does, runs the job, and returns what it started. */
    private fun runScheduledCheck(): Intent? {
        // Stores the installed build's version from the manifest: the seeded published version 1.
        StartUp4Upgrade().create(app)
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // The check scheduled at app start waits 4 s, so the test runs the job directly instead of
        // waiting.
        assertEquals(4_000L, scheduler.getPendingJob(Ashley.JOB_ID)!!.minLatencyMillis)
        // The job is started with null parameters and therefore has no needToast extra, unlike the
        // manual check below.
        Robolectric.buildService(AUService::class.java).create().get().onStartJob(null)
        // The service cancels its job once the answer has been handled.
        idleUntil("the check's answer") { scheduler.getPendingJob(Ashley.JOB_ID) == null }
        // The server log shows the check reached the server and got a 200 answer.
        assertTrue(server.log.any { it.startsWith("POST /staff/upgrade/checkversion -> 200") })
        // Returns null when the check started no activity.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun newerVersionIsShownDownloadedAndHandedToTheInstaller() {
        publish("2", forceUpdate = 0, needDialog = 1)

        val intent = runScheduledCheck()!!
        assertEquals(AUpgradeActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(AUpgradeActivity::class.java, intent).setup().get()
        assertEquals("版本 v1.0.2", activity.findViewById<TextView>(R.id.au_upgrade_version).text.toString())
        // A version that is not forced shows the later button.
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.au_upgrade_later).visibility)

        activity.findViewById<Button>(R.id.au_upgrade_confirm).performClick()
        var install: Intent? = null
        idleUntil("the installer") {
            install = shadowOf(activity).nextStartedActivity
            install != null
        }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer gets a content URI under the upgrade provider's authority, not a file
        // path.
        assertEquals(
            "content://com.dorritix.gym.ashley.upgrade.provider/upgrade/app-release.apk",
            install!!.data.toString()
        )
        // The read grant on that URI lets the installer open the file.
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val file = File(app.cacheDir, "upgrade/app-release.apk")
        // The downloaded body is saved under cacheDir/upgrade with the name taken from fileUrl.
        assertEquals("placeholder package", file.readText())
        idleUntil("the upgrade record") { server.store.all("upgradeRecords").isNotEmpty() }
        // The record posted after the download names the published version by its uid.
        assertEquals("V2", server.store.all("upgradeRecords")[0].get("updateId").asString)
    }

    @Test
    fun downloadThatCannotReachTheServerOffersARetry() {
        publish("2", forceUpdate = 0, needDialog = 1)
        val activity = Robolectric.buildActivity(AUpgradeActivity::class.java, runScheduledCheck()!!).setup().get()
        val confirm = activity.findViewById<Button>(R.id.au_upgrade_confirm)
        // The network is gone by the time the file is asked for.
        server.shutdown()
        confirm.performClick()
        // The button is disabled during the download and enabled again once it fails.
        idleUntil("the failed download") { confirm.isEnabled }
        assertEquals("重新下载", confirm.text.toString())
    }

    @Test
    fun sameVersionOpensNothing() {
        // Nothing beyond the seeded version 1 is published, so no activity starts.
        assertNull(runScheduledCheck())
    }

    @Test
    fun forcedVersionCannotBeDismissed() {
        publish("2", forceUpdate = 1, needDialog = 0)

        val intent = runScheduledCheck()!!
        val activity = Robolectric.buildActivity(AUpgradeActivity::class.java, intent).setup().get()
        // A forced version hides the later button and ignores the back press.
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.au_upgrade_later).visibility)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun manualCheckRunsAtOnceAndReportsItsFailures() {
        Ashley.init(app, false)
        // Mine -> 关于我们 -> 检查更新
        Robolectric.buildActivity(SettingsAboutActivity::class.java).setup().get()
            .findViewById<View>(R.id.asa_check_update).performClick()
        val job = app.getSystemService(JobScheduler::class.java).getPendingJob(Ashley.JOB_ID)!!
        // The manual check is scheduled with no delay and a needToast extra, unlike the 4 s
        // automatic check.
        assertEquals(0L, job.minLatencyMillis)
        assertTrue(job.extras.getBoolean("needToast"))
        // Run with its extras and nothing newer published, the manual check (About's) says so.
        Robolectric.buildService(AUService::class.java).create().get()
            .onStartJob(JobParameters(null, null, Ashley.JOB_ID, job.extras, null, null, 0, false, false, false, null, null, null))
        idleUntil("the check's answer") { app.getSystemService(JobScheduler::class.java).getPendingJob(Ashley.JOB_ID) == null }
        // One more idle lets the toast posted after the answer appear before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已更新到最新版~", ShadowToast.getTextOfLatestToast())
    }
}
