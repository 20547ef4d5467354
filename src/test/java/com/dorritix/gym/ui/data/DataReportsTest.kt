/*
 * Opens the data tab of MainActivity against a GymServer started afresh for each test and reads
 * the figures back from the views. openDataTab signs in, waits for the home page's request for
 * club C1001, taps the data tab and waits for getBusinessProfile. card and the member-analysis
 * lookup find fragments through the nested fragment managers with all, and lay lists out so their
 * view holders exist. Tests settle orders or reroute a server path before the tab opens, because
 * the figures are fetched as it opens.
 */
package com.dorritix.gym.ui.data

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.data.mas.MainDataChildMASFragment
import com.dorritix.gym.ui.data.op.MainDataChildOPFragment
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.widget.CSTextView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GymServer
import stubs.server.fail

/** The operations overview of the data tab, figured by the server from the paid orders. */
@RunWith(RobolectricTestRunner::class)
class DataReportsTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun openDataTab(): MainActivity {
        val main = GymTest.signIn(server)
        // MainActivity rebuilds its pages once the user's info is in (the home page loads again with the club)
        GymTest.waitFor(what = { "requests: ${server.log}" }) { server.log.any { "getHomepageOrderMessage?appId=C1001" in it } }
        // The bottom button at index 2 opens the data tab; the wait below ends when
        // getBusinessProfile is requested, not when it answers, so callers still poll for the
        // figures.
        main.findViewById<View>(R.id.am_btm_nag_btn_2).performClick()
        GymTest.waitFor(what = { "requests: ${server.log}" }) { server.log.any { "getBusinessProfile" in it } }
        return main
    }

    /** The value text of a card of the operations grid (laid out first: the grid may not have had a pass yet). */
    private fun card(main: MainActivity, position: Int): String {
        // Returns an empty string while there is not exactly one operations fragment, so callers'
        // waitFor loops keep polling instead of throwing.
        val op = all(main.supportFragmentManager).filterIsInstance<MainDataChildOPFragment>().singleOrNull() ?: return ""
        val grid = op.requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout)
        if (grid.findViewHolderForAdapterPosition(position) == null) {
            // An exact width of 1080 and a height of at most 4000 give the grid a measure and
            // layout pass; before its first layout findViewHolderForAdapterPosition returns null
            // for every position.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
        }
        return grid.findViewHolderForAdapterPosition(position)?.itemView
            ?.findViewById<CSTextView>(R.id.item_fmdco_content)?.text?.toString() ?: ""
    }

    /**
     * Depth first: each fragment is followed by everything in its child manager, so fragments
     * nested inside the data home page are found too.
     */
    private fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun operationsOverviewShowsTheSettledOrders() {
        server.settleOrder("O3001") // membership card 2680
        server.settleOrder("O3002") // lessons 3000
        val main = openDataTab()
        // Card 0 holds the total of both settled orders, 2680 + 3000 = 5680, shown with a
        // thousands separator; startsWith leaves the rest of the card's text unchecked.
        GymTest.waitFor(what = { "cards: ${(0..3).map { card(main, it) }}" }) {
            card(main, 0).startsWith("5,680")
        }
        // The card's text is the assert's message, so a failure shows what the card held.
        assertTrue(card(main, 1), card(main, 1).startsWith("2,680"))
        assertTrue(card(main, 3), card(main, 3).startsWith("3,000"))
    }

    @Test
    fun memberAnalysisCountsTheFollowUpsVisits() {
        val main = openDataTab()
        // Selecting tab index 1 of the data home's TabLayout shows the member analysis, which is
        // what sends getMemberAnalysisList.
        all(main.supportFragmentManager).filterIsInstance<MainDataHomeFragment>().single().requireView()
            .findViewById<TabLayout>(R.id.fmdh_tab_layout).getTabAt(1)!!.select()
        GymTest.waitFor(what = { "requests: ${server.log}" }) { server.log.any { "getMemberAnalysisList" in it } }
        // the row "其他": today's follow-ups are of 张伟 and 刘洋; 刘洋's arrival is recorded today (seed_busi.json)
        val other = { i: Int ->
            val mas = all(main.supportFragmentManager).filterIsInstance<MainDataChildMASFragment>().single()
            val list = mas.requireView().findViewById<RecyclerView>(R.id.fmdcm_data_list)
            WorkKit.layout(list)
            list.findViewHolderForAdapterPosition(3)?.itemView?.findViewById<CSTextView>(i)?.text?.toString() ?: ""
        }
        // Position 3 is the "其他" row: one visit (刘洋's arrival) and two follow-ups, each value
        // followed by its label after a line break.
        GymTest.waitFor(what = { "其他: ${other(R.id.item_fmdcm_cont2)}" }) { other(R.id.item_fmdcm_cont2) == "1\n到访人数" }
        assertEquals("2\n跟进人数", other(R.id.item_fmdcm_cont1))
    }

    @Test
    fun serverErrorLeavesTheFiguresAtZero() {
        server.settleOrder("O3001")
        // Every call to this path now fails with 500, so the order settled above never reaches the
        // figures.
        server.router.post("achievement/getBusinessProfile") { fail(500, "统计服务异常") }
        val main = openDataTab()
        // Waits for any text at all rather than a value, since after the error the cards only ever
        // show zero.
        GymTest.waitFor(what = { "cards: ${(0..1).map { card(main, it) }}" }) { card(main, 1).isNotEmpty() }
        assertTrue(card(main, 1), card(main, 1).startsWith("0\n"))
    }
}
