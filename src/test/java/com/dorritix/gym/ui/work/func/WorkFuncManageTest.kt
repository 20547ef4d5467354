/*
 * Signs in and reads the home shortcut grid, then opens the function manage screen from that grid.
 * There it adds one function, removes another and confirms. Its result is handed back to the main
 * screen, the comma-joined list the stub server saved is checked, and a pull to refresh must show
 * the new set. Each test starts its own server and shuts it down afterwards.
 */
package com.dorritix.gym.ui.work.func

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.home.MainHomeFragment
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.widget.CSStandardBlockTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.str

/** The home tab's "function manage" shortcut edits the home shortcuts, which are saved on the server. */
@RunWith(RobolectricTestRunner::class)
class WorkFuncManageTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * `last` throws if no MainHomeFragment is visible, so this only works once the home tab shows.
     */
    private fun home(main: MainActivity) =
        main.supportFragmentManager.fragments.last { it is MainHomeFragment && it.isVisible } as MainHomeFragment

    /** The titles of the home shortcut grid, in order. */
    private fun shortcuts(main: MainActivity): List<String> {
        val grid = home(main).requireView().findViewById<RecyclerView>(R.id.fmh_func_area)
        // Lays the grid out first so its cells exist as children; each cell adds every text it
        // holds.
        WorkKit.layout(grid)
        return (0 until grid.childCount).flatMap { GymTest.texts(grid.getChildAt(it)) }
    }

    @Test
    fun aShortcutAddedAndOneRemovedAreSavedAndShownOnHome() {
        val main = GymTest.signIn(server)
        // to-do, the three saved shortcuts, function manage
        GymTest.waitFor(what = { "home shortcuts: ${shortcuts(main)}" }) {
            shortcuts(main) == listOf("待办事项", "新增潜在会员", "会员管理", "审批中心", "功能管理")
        }
        WorkKit.tapRow(home(main).requireView().findViewById(R.id.fmh_func_area), "功能管理")
        val open = shadowOf(main).nextStartedActivity
        val m = GymTest.start(MainWorkFuncManageActivity::class.java, open).get()
        WorkKit.tapRow(m.window.decorView, "会籍跟进") // added
        WorkKit.tapRow(m.window.decorView, "新增潜在会员") // removed
        m.findViewById<CSStandardBlockTitle>(R.id.amwfm_title).rightEle()!!.performClick()
        // Robolectric does not return the result by itself, so the manage screen's result code and
        // intent are fed to the main screen by hand.
        shadowOf(main).receiveResult(open, shadowOf(m).resultCode, shadowOf(m).resultIntent)

        WorkKit.served(server, "login/upOrInsertConf")
        val saved = server.store.seatByUserId("B2001")!!.second.str("homeFuncs")!!
        // Empty pieces are dropped, so a stray comma in the stored string does not add an entry.
        assertEquals(listOf("followUpMs", "memberMs", "approveCenter"), saved.split(",").filter { it.isNotEmpty() })
        // Pulled to refresh, home reads the set back from the server.
        val served = server.log.count { it.contains("login/getUserUniqueConf") }
        home(main).onRefresh()
        WorkKit.served(server, "login/getUserUniqueConf", served)
        GymTest.waitFor(what = { "home shortcuts: ${shortcuts(main)}" }) {
            shortcuts(main) == listOf("待办事项", "会籍跟进", "会员管理", "审批中心", "功能管理")
        }
    }
}
