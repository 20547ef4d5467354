/*
 * Signs in, checks the work tab's to-do badge, then opens the to-do list and follows the first
 * item's button toward the approval detail. The started intents are read from Robolectric shadows.
 * The list is run from its captured intent, while the approval detail is checked only through its
 * intent's class and extras and is never started.
 */
package com.dorritix.gym.ui.work.todo

import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.busi.exapprove.ExApproveDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer

/** The work tab's to-do counter and the to-do list, whose items open the approval. */
@RunWith(RobolectricTestRunner::class)
class WorkTodoTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun counterAndListShowThePendingApprovals() {
        // signIn returns the main screen, which the test searches for the badge and the buttons.
        val main = GymTest.signIn(server)
        val badge = { main.findViewById<TextView>(R.id.fmwh_header_todo_unread_count) }
        // Tab 1; tapped again while the user's info reloads the tabs and returns to the first.
        GymTest.waitFor { main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick(); badge()?.isShown == true }
        // The badge is expected to read 2, matching the two approvals the list shows below.
        assertEquals("2", badge().text.toString())

        main.findViewById<View>(R.id.fmwh_header_btn_todo_container).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainWorkTodoListActivity::class.java.name, next.component?.className)
        // Starting the captured intent runs the list with the extras the main screen gave it.
        val todo = GymTest.start(MainWorkTodoListActivity::class.java, next).get()
        GymTest.waitFor { GymTest.texts(todo.window.decorView).contains("私教课审批") }
        assertTrue(GymTest.texts(todo.window.decorView).contains("售卡审批"))
        assertTrue(GymTest.texts(todo.window.decorView).contains("李娜申请为刘洋购买私教课10节"))

        // The newest (H4002) comes first; its button opens that approval as its approver.
        WorkKit.views<View>(todo.window.decorView, R.id.item_work_todo_btn_doit).first().performClick()
        val open = shadowOf(todo).nextStartedActivity
        assertEquals(ExApproveDetailActivity::class.java.name, open.component?.className)
        // The detail is opened with the case id and an origin type of 1; the -1 default makes a
        // missing extra fail the check.
        assertEquals("H4002", open.getStringExtra("approveCaseId"))
        assertEquals(1, open.getIntExtra("originType", -1))
    }
}
