/*
 * Follows scanned QR deep links through the QR wrapper screen. A link with channel 3 binds the
 * device with the shared MAC to a store chosen from a dialog. A link with channel 2 checks in a
 * lesson on that device. The check-in is refused until the test adds and settles a course order
 * for the bound store; after that, the server records the watched duration on the account.
 */
package com.dorritix.gym.ui.operation

import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.operation.qr.OpQrFuncWrapperActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.route.CSRouterHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.RoutesOperation
import stubs.server.obj
import stubs.server.o
import stubs.server.str

/** Scanned QR links: a training device is bound to a store, then a lesson is checked in on it. */
@RunWith(RobolectricTestRunner::class)
class OpQrTest {

    private lateinit var server: GymServer
    private lateinit var main: MainActivity
    /**
     * The binding and the lesson link both carry this MAC, so the check-in finds the device bound
     * here.
     */
    private val mac = "AA:BB:CC:00:11:22"

    @Before
    fun setUp() {
        server = GymTest.startServer()
        main = GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun scanned(query: String): OpQrFuncWrapperActivity {
        // Appends the query string to the QR route and returns the screen it starts.
        CSRouterHelper.touch(main, "lddgym://launcher/qr?$query")
        return GymTest.start(OpQrFuncWrapperActivity::class.java, shadowOf(main).nextStartedActivity).get()
    }

    @Test
    fun deviceIsBoundToTheChosenStoreThenALessonIsCheckedInOnIt() {
        val bind = scanned("channel=3&mac=$mac")
        val submit = bind.findViewById<View>(R.id.foqfbs_btn_submit)
        submit.performClick()
        // Submitting before a store is chosen is refused with a toast.
        assertEquals("数据异常", GymTest.lastToast())
        bind.findViewById<View>(R.id.foqfbs_store_selector).performClick()
        val storeName = server.store.shop("S1101")!!.str("storeName")!!
        GymTest.waitFor { WorkKit.views<View>(bind.window.decorView, R.id.item_dialog_pdd_content).any { storeName in GymTest.texts(it) } }
        WorkKit.row(WorkKit.views<View>(bind.window.decorView, R.id.item_dialog_pdd_content).first { storeName in GymTest.texts(it) }).performClick()
        submit.performClick()
        // Polled, because the binding is stored on the server only after the request completes.
        GymTest.waitFor { server.store.find("opDevices", "macLocation", mac)?.str("storeId") == "S1101" }

        // The store has not bought the course yet: the check-in is refused.
        val lesson = "channel=2&courseid=K8201&lessonid=H1&mac=$mac&qrid=Q1"
        scanned(lesson)
        GymTest.waitFor { GymTest.lastToast() == "门店未购买该课程" }

        RoutesOperation.seeded(server.store).add("opOrders", obj("orderId" to "OPK1", "unifiedOrderNumber" to "UNK1", "accountId" to "P1001", "clubId" to "C1001",
            "orderType" to 3, "productId" to "K8201", "orderStatus" to 0, "specs" to listOf(obj("specId" to "S1101"))))
        // Settling the K8201 order with spec S1101 makes the course bought for the bound store.
        RoutesOperation.settle(server.store, "OPK1")
        val check = scanned(lesson)
        GymTest.waitFor { GymTest.texts(check.window.decorView).any { "前台接待" in it } }
        val account = server.store.accountByMobile(GymTest.MOBILE)!!
        // The time recorded for lesson H1 must equal the totalDuration of the first hour of the
        // course's first chapter in the store.
        assertEquals(account.o("opWatched").o("K8201").str("H1"), server.store.find("trainCourses", "courseId", "K8201")!!
            .let { k -> k.getAsJsonArray("chapters")[0].asJsonObject.getAsJsonArray("hours")[0].asJsonObject.str("totalDuration") })
    }
}
