/*
 * Tests the membership pool against a stub server whose setUp, unlike the other tests here, does
 * not sign in. The first test signs in itself. It selects every pool row, picks a staff member in
 * POSelectCoachActivity and confirms, then checks the owner stored for each member and that every
 * request matched a route. The second test opens the pool from the work grid, taps a row into the
 * member's detail, and claims the member through the detail's button.
 */
package com.dorritix.gym.ui.work.opensea

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.adapter.MemberShipSeasListAdapter
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.indexable.IndexableLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.Store
import stubs.server.str

/** The membership pool lists the members nobody owns; chosen ones are assigned to a staff member, a row's member is claimed. */
@RunWith(RobolectricTestRunner::class)
class ResPoolTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        // Sign-in is left to each test.
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun assignsPoolMembersToTheChosenStaff() {
        GymTest.signIn(server)
        val a = GymTest.start(MembershipSeasActivity::class.java).get()
        lateinit var fm: FragmentMberSeas
        // Polls until a pool fragment's adapter has rows, then keeps that fragment.
        GymTest.waitFor {
            a.supportFragmentManager.fragments.filterIsInstance<FragmentMberSeas>()
                .firstOrNull { f -> (f.mListView()?.adapter as? MemberShipSeasListAdapter)?.datas?.isNotEmpty() == true }
                ?.also { fm = it } != null
        }
        val rows = (fm.mListView()!!.adapter as MemberShipSeasListAdapter).datas
        // owned members (张伟 of B2001) stay out of the pool; 赵磊 and 孙悦 have no advisor
        assertEquals(setOf("赵磊", "孙悦"), rows.map { it.name }.toSet())
        fm.toggleBatchProcess(true)
        // Every listed row is selected before the bottom button is pressed.
        rows.forEach { it.setSelected(true) }
        fm.mBottomContainer()!!.findViewById<TextView>(R.id.cs_tmp_block_view0).performClick()
        // The bottom button must start the staff picker for a result.
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(POSelectCoachActivity::class.java.name, pick.component?.className)

        // buildActivity(...).setup() takes the picker through create, start and resume with the
        // captured intent.
        val picker = Robolectric.buildActivity(POSelectCoachActivity::class.java, pick).setup().get()
        // the store's membership staff (functionType 1 会籍人员): 赵强, not the coach 李娜
        WorkKit.tapRow(picker.findViewById<IndexableLayout>(R.id.aposc_list), "赵强")
        // The coach must not be offered among the staff.
        assertFalse(GymTest.texts(picker.findViewById(R.id.aposc_list)).contains("李娜"))
        // Confirming the dialog ends the picker, which must return RESULT_OK.
        WorkKit.shown(picker.supportFragmentManager, CSDialogStandard::class.java).clickEventRight()
        GymTest.waitFor { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        listOf("U5102", "U5103").forEach {
            // Both former pool members must now carry membershipUserId B2003.
            assertEquals("B2003", server.store.find("members", "memberId", it)!!.get("membershipUserId").asString)
        }
        // Every request the flow sent must have matched a route on the server.
        assertTrue(server.unrouted.isEmpty())
    }

    @Test
    fun aPoolRowOpensItsMemberWhoIsClaimed() {
        val pool = WorkKit.fromWorkGrid(server, GymTest.app.getString(R.string.main_work_group_mship_child_2), MembershipSeasActivity::class.java)
        // 孙悦's row shows the day she joined (60 days ago), not today
        WorkKit.shows(server, pool, "创建时间:" + Store.relativeDates("\${today-60}").replace('-', '.'))
        WorkKit.tapRow(pool.window.decorView, "孙悦")
        val next = shadowOf(pool).nextStartedActivity
        assertEquals(MemberDetailActivity::class.java.name, next.component?.className)
        // The detail is started with the intent the row tap produced.
        val member = GymTest.start(MemberDetailActivity::class.java, next).get()
        val claim = member.findViewById<View>(R.id.aud_header_btn_claim)
        // The claim button shows only once the detail has loaded; on a timeout the message lists
        // the requests sent.
        GymTest.waitFor(what = { "the claim; requests: ${server.log}" }) { claim.isShown }
        claim.performClick()
        // Claiming records B2001 as the member's owner in the store.
        GymTest.waitFor { server.store.find("members", "memberId", "U5103")!!.str("membershipUserId") == "B2001" }
    }
}
