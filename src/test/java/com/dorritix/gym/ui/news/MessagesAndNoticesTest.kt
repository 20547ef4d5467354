/*
 * Covers the message box and the check-ins on system notices, against a fresh stub server with a
 * signed-in user. The first test opens the box through a deep link routed from the main activity.
 * It opens one message type, then reads the server store to see that only that type turned read.
 * The other two tests open one notice directly and compare its server-side signup list before and
 * after the check-in button. One does so on success; the other changes the store under the open
 * screen first, so the server refuses.
 */
package com.dorritix.gym.ui.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.sysnotify.SystemNotificationDetailActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.route.CSRouterHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.GymServer
import stubs.server.arr
import stubs.server.int
import stubs.server.str
import java.util.concurrent.TimeUnit

/** The message centre (/message/box) and reading a type marks it read; a system notice's check-in. */
@RunWith(RobolectricTestRunner::class)
class MessagesAndNoticesTest {

    private lateinit var server: GymServer
    private lateinit var main: com.dorritix.gym.ui.main.MainActivity

    @Before
    fun setUp() {
        server = GymTest.startServer()
        // Deep links are routed from the main activity that sign-in returns.
        main = GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun readingAMessageTypeMarksOnlyThatTypeRead() {
        CSRouterHelper.touch(main, "lddgym://launcher/message/box")
        val box = GymTest.start(CSNewsIndexActivity::class.java, shadowOf(main).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(box.window.decorView).contains("李娜提交了售卡审批，请及时处理") }
        // The type row is found by its title text, not by its position.
        val approvals = WorkKit.views<View>(box.window.decorView, R.id.item_cmci_title).first { (it as android.widget.TextView).text == "审批消息" }
        WorkKit.row(approvals).performClick()

        val detail = GymTest.start(CSMessageDetailActivity::class.java, shadowOf(box).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(detail.window.decorView).contains("新的审批") }
        val mine = server.store.all("messages").filter { it.str("userId") == "B2001" }
        // Polled, because the server marks messages read after the detail loads; every type 0
        // message of the user must read "1".
        GymTest.waitFor { mine.filter { it.int("messageType") == 0 }.all { it.str("readStatus") == "1" } }
        // One type 1 message that is still unread proves that only the opened type was marked.
        assertTrue(mine.any { it.int("messageType") == 1 && it.str("readStatus") == "0" })
    }

    @Test
    fun aNoticeIsCheckedInOnceConfirmed() {
        val a = GymTest.start(SystemNotificationDetailActivity::class.java,
            SystemNotificationDetailActivity.obtain(GymTest.app, "SN002")).get()
        GymTest.waitFor { GymTest.texts(a.window.decorView).contains("门店运营培训报名") }
        val button = a.findViewById<View>(R.id.asnd_bottom_button)
        // A selected button still takes a check-in.
        assertTrue(button.isSelected)
        button.performClick()
        WorkKit.confirm(a)
        val notice = server.store.find("notices", "id", "SN002")!!
        GymTest.waitFor { notice.arr("signups").size() == 1 }
        // The success tip closes after 2 s; then the button no longer takes a check-in.
        GymTest.waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); !button.isSelected }
        button.performClick()
        // The button is no longer selected, so this tap sends nothing and the signup count stays
        // at one.
        assertEquals(1, notice.arr("signups").size())
    }

    @Test
    fun aCheckInRefusedByTheServerIsToldAndNotStored() {
        val a = GymTest.start(SystemNotificationDetailActivity::class.java,
            SystemNotificationDetailActivity.obtain(GymTest.app, "SN002")).get()
        GymTest.waitFor { GymTest.texts(a.window.decorView).contains("门店运营培训报名") }
        // The last place goes to someone else while the notice is open.
        val notice = server.store.find("notices", "id", "SN002")!!
        notice.addProperty("signupLimitQuantity", 1)
        // The place is filled while the screen is open, so the button is still active and the
        // refusal can only come from the server.
        notice.arr("signups").add(stubs.server.obj("userId" to "B9999"))
        a.findViewById<View>(R.id.asnd_bottom_button).performClick()
        WorkKit.confirm(a)
        GymTest.waitFor { GymTest.lastToast() == "名额已满" }
        // The one entry is the one added above, so the refused check-in was not stored.
        assertEquals(1, notice.arr("signups").size())
    }
}
