/*
 * Runs the membership member list against a stub server that is started and signed into before
 * each test and shut down after it. Each test first waits for asynchronous loading to finish,
 * either through listed() or through a polling GymTest.waitFor. It then reads row texts, captures
 * the intent a tap starts, and checks the requests logged by the server and the records in its
 * store. The pool-release test selects rows directly on the adapter's beans and then confirms
 * through the fragment's own button and dialog.
 */
package com.dorritix.gym.ui.work.mmanage

import android.app.Activity
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.coach.mmanage.WorkCoachMemberManageActivity
import com.dorritix.gym.adapter.MemberManagerFmListAdapter
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.indexable.IndexableLayout
import com.dorritix.gym.util.dialog.CSDialogStandard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.Store
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The membership member list of the signed-in advisor, a row opening its member, a staff filter on a tab opened later, and releasing
 * chosen members to the pool; the coach member list's deposit and value card filters.
 */
@RunWith(RobolectricTestRunner::class)
class MemberListsTest {

    /**
     * A fresh server is made for every test, so one test's store changes never reach another.
     */
    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        // Signing in needs the server that was started on the line above.
        GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls the activity's fragments until one has a list adapter with at least one row, and
     * returns that fragment. fm is assigned only inside also, when such a fragment is found, so it
     * is set once waitFor returns.
     */
    private fun listed(a: MemberManagerActivity): FragmentMberMgerMship {
        lateinit var fm: FragmentMberMgerMship
        GymTest.waitFor {
            // Fragments that have no list view, no adapter of this type, or no rows yield null or
            // false here and are skipped.
            a.supportFragmentManager.fragments.filterIsInstance<FragmentMberMgerMship>()
                .firstOrNull { f -> (f.mListView()?.adapter as? MemberManagerFmListAdapter)?.datas?.isNotEmpty() == true }
                ?.also { fm = it } != null
        }
        return fm
    }

    @Test
    fun aRowOpensThatMembersDetail() {
        val a = GymTest.start(MemberManagerActivity::class.java, MemberManagerActivity.obtain(GymTest.app)).get()
        val fm = listed(a).requireView()
        // 张伟: his 年卡's days, his private lessons left, his last entry and follow-up; 刘洋: her 次卡's times, her lessons
        val today = Store.relativeDates("\${today}").replace('-', '/')
        val want = listOf("245天/期限卡", "私教：17节", "最近到店:$today 08:10", "最近跟进:$today 09:30", "22次/次卡", "私教：8节")
        // A wanted string only has to be contained in some text, not equal to it; what builds the
        // message shown if the wait fails.
        GymTest.waitFor(what = { "$want not all in ${GymTest.texts(fm)}" }) {
            WorkKit.layout(fm); GymTest.texts(fm).let { t -> want.all { w -> t.any { it.contains(w) } } }
        }
        // Tapping a row records the started intent on the activity's shadow; nextStartedActivity
        // takes it off that queue.
        WorkKit.tapRow(fm, "张伟")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MemberDetailActivity::class.java.name, next.component?.className)
        val member = next.getParcelableExtra<MemberListBean>("extraInfo")!!
        // The bean's platform and club ids must both be U5001, and its store S1101.
        assertEquals(listOf("U5001", "U5001", "S1101"), listOf(member.platMemberId(), member.clubMemberId(), member.mStoreId()))
    }

    @Test
    fun aHistoryMemberRowShowsItsExpiry() {
        val a = GymTest.start(MemberManagerActivity::class.java, MemberManagerActivity.obtain(GymTest.app)).get()
        listed(a)
        // 历史会员 (tabMode 2): 赵磊's row shows his expiry (seeded ${today-20}), not today
        a.vViewPager().currentItem = 2
        val expiry = "过期时间:" + Store.relativeDates("\${today-20}").replace('-', '/')
        lateinit var f: FragmentMberMgerMship
        // view != null is required because requireView would throw before the fragment has created
        // its view.
        GymTest.waitFor { a.supportFragmentManager.fragments.filterIsInstance<FragmentMberMgerMship>().firstOrNull { it.arguments?.getInt("tabMode") == 2 && it.view != null }?.also { f = it } != null }
        GymTest.waitFor(what = { "$expiry not in ${GymTest.texts(f.requireView())}" }) {
            // The name only has to be contained in a text, but the expiry must equal a whole text.
            WorkKit.layout(f.requireView()); GymTest.texts(f.requireView()).let { t -> t.any { it.contains("赵磊") } && expiry in t }
        }
    }

    @Test
    fun aStaffFilterHoldsOnATabOpenedLater() {
        val a = GymTest.start(MemberManagerActivity::class.java, MemberManagerActivity.obtain(GymTest.app)).get()
        listed(a)
        a.vSearchBarRightEle().performClick()
        // The pick intent is kept so receiveResult can match the result to this request.
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        val picker = GymTest.start(POSelectCoachActivity::class.java, pick).get()
        WorkKit.tapRow(picker.findViewById<IndexableLayout>(R.id.aposc_list), "王磊")
        // The title's right element confirms the choice; !! fails the test if the title has none.
        picker.findViewById<CSStandardBlockTitle>(R.id.aposc_title).rightEle()!!.performClick()
        // Hands the picker's result intent back to the member list as if the picker had returned
        // it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // 潜在会员 (tabMode 0), opened only now: 王磊's lead, not another advisor's nor the unowned 孙悦
        a.vViewPager().currentItem = 3
        lateinit var leads: List<String?>
        GymTest.waitFor {
            // takeIf keeps polling while the tab's list is still empty.
            a.supportFragmentManager.fragments.filterIsInstance<FragmentMberMgerMship>().firstOrNull { it.arguments?.getInt("tabMode") == 0 }
                ?.let { f -> (f.mListView()?.adapter as? MemberManagerFmListAdapter)?.datas?.map { it.name } }?.takeIf { it.isNotEmpty() }?.also { leads = it } != null
        }
        // Exactly one lead must be listed.
        assertEquals(listOf("陈静"), leads)
        // the lead's row shows the day she joined (5 days ago), not today
        WorkKit.shows(server, a, "添加潜客:" + Store.relativeDates("\${today-5}").replace('-', '/'))
    }

    @Test
    fun theMemberListsAskWithNoDepositOrValueCardFilterByDefault() {
        // Reuses the registered route's base, method, path, guard and handler; first throws if no
        // route has this path.
        val route = server.router.routes.values.first { it.path == "member/memberSearch" }
        // A thread-safe list, so the handler can add to it while the test thread reads it.
        val filters = CopyOnWriteArrayList<Pair<Int?, Pair<String?, String?>>>()
        // Replaces the route with a wrapper that records userType and both raw filter parameters
        // (null when absent) and then calls the original handler, so responses do not change.
        server.router.on(route.base, route.method, route.path, route.guard) { c ->
            filters.add(c.intParam("userType") to (c.param("havingDepoist") to c.param("havingValueCard")))
            route.handler(c)
        }
        val a = WorkKit.fromWorkGrid(server, GymTest.app.getString(R.string.main_work_group_coach_child_1), WorkCoachMemberManageActivity::class.java)
        // 李娜's members: 张伟, who holds a deposit, as well as 刘洋; neither "has" (1) nor "has not" (0) is asked for
        GymTest.waitFor(what = { "${GymTest.texts(a.window.decorView)}; requests: ${server.log}" }) {
            WorkKit.layout(a.window.decorView); GymTest.texts(a.window.decorView).let { t -> "张伟" in t && "刘洋" in t }
        }
        // the membership (userType 1) lists ask the same way
        GymTest.start(MemberManagerActivity::class.java, MemberManagerActivity.obtain(GymTest.app))
        GymTest.waitFor { filters.any { it.first == 1 } }
        // Every membership request (userType 1 or 2) must have sent neither parameter; one request
        // carrying havingDepoist "0" would add ("0", null) to the set and fail the check.
        assertEquals(setOf(null to null), filters.filter { it.first == 1 || it.first == 2 }.map { it.second }.toSet())
    }

    @Test
    fun listsTheMembersAndReleasesTheChosenOnesToThePool() {
        val a = GymTest.start(MemberManagerActivity::class.java, MemberManagerActivity.obtain(GymTest.app)).get()
        val fm = listed(a)
        // rows is the adapter's own list; the later advisorId wait reads these same objects, so it
        // passes only if they are updated in place.
        val rows = (fm.mListView()!!.adapter as MemberManagerFmListAdapter).datas
        assertTrue(rows.map { it.name }.containsAll(listOf("张伟", "刘洋")))
        // release: batch mode, choose two members, confirm
        fm.toggleBatchProcess(false)
        // Selection is set on the beans directly rather than by tapping rows.
        rows.filter { it.name == "张伟" || it.name == "刘洋" }.forEach { it.isSelected = true }
        val btn = fm.mBottomContainer()!!.findViewById<TextView>(R.id.cs_tmp_block_view0)
        btn.performClick()
        // The label is the release text followed by the count of chosen rows, here (2).
        assertEquals(a.getString(R.string.mmanage_fragment_pw_1) + "(2)", btn.text.toString())
        val dialog = WorkKit.shown(fm.childFragmentManager, CSDialogStandard::class.java)
        dialog.clickEventRight()
        // Waits for a logged release request whose entry ends in status 200.
        GymTest.waitFor { server.log.any { it.contains("member/hjUpMemUser") && it.endsWith("200") } }
        GymTest.waitFor { rows.filter { it.name == "张伟" || it.name == "刘洋" }.all { it.advisorId == null } }
        listOf("U5001", "U5002").forEach {
            // Both released members must have lost membershipUserId and must keep B2001 as
            // lastMembershipUserId.
            val m = server.store.find("members", "memberId", it)!!
            assertNull(m.get("membershipUserId"))
            assertEquals("B2001", m.get("lastMembershipUserId").asString)
        }
    }
}
