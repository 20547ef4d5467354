package com.dorritix.gym.ui.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.StartPath
import com.dorritix.gym.StartPath.idle
import com.dorritix.gym.StartPath.waitFor
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.home.MainHomeFragment
import com.dorritix.gym.ui.work.MainWorkHomeFragment
import com.dorritix.gym.util.dialog.CSDialogMainHomeDataDetail
import com.dorritix.gym.widget.CSTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GymServer

/** The Home dashboard and the Work grid, after signing in as the manager and choosing 动力健身俱乐部. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = StartPath.freshStart()
        server.entitleClub("C1001")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun mainOfManager(): MainActivity {
        val main = StartPath.main()
        StartPath.clubSelector(main).requireView().findViewById<View>(R.id.dialog_base_button_confirm).performClick()
        waitFor("the user info") { CSLocalRepo.commonSharedPreference!!.getString("sp.key_permissions", "")!!.isNotEmpty() }
        idle(1000)
        return main
    }

    /** The shown tab fragment's view (MainActivity keeps hidden tab fragments added). */
    private fun tab(main: MainActivity, cls: Class<*>): View? =
        main.supportFragmentManager.fragments.lastOrNull { cls.isInstance(it) && it.isVisible }?.view

    private fun text(main: MainActivity, id: Int) =
        tab(main, MainHomeFragment::class.java)?.findViewById<CSTextView>(id)?.text?.toString() ?: ""

    @Test
    fun homeShowsTodaysOverviewAndTheSavedShortcuts() {
        server.settleOrder("O3001")
        server.settleOrder("O3002")
        val main = mainOfManager()
        waitFor("today's overview") { text(main, R.id.fmh_store_ov_container_top_ele1).startsWith("1\n") }
        assertTrue(text(main, R.id.fmh_store_ov_container_top_ele1).contains(main.getString(R.string.main_home_store_ov_desc1)))
        assertTrue(text(main, R.id.fmh_store_ov_container_btm_ele0), text(main, R.id.fmh_store_ov_container_btm_ele0).startsWith("2,680"))
        // 孙丽 joined today as a prospective member of 科技园店, not of the current store (万达店, the first one).
        assertTrue(text(main, R.id.fmh_store_ov_container_top_ele0).startsWith("0\n"))
        // 刘洋's private lessons (O3002) are the day's one lesson order: the pop-up counts it as private.
        tab(main, MainHomeFragment::class.java)!!.findViewById<View>(R.id.fmh_store_ov_container_top_ele2).performClick()
        idle()
        val home = main.supportFragmentManager.fragments.first { it is MainHomeFragment && it.isVisible }
        val detail = home.childFragmentManager.fragments.single { it is CSDialogMainHomeDataDetail }.requireView()
        assertTrue(detail.findViewById<TextView>(R.id.csdmhdd_cont_tv_left).text.startsWith("1\n"))
        // To-do first, the three shortcuts saved on the server, function manage last.
        val grid = tab(main, MainHomeFragment::class.java)!!.findViewById<RecyclerView>(R.id.fmh_func_area)
        waitFor("the saved shortcuts") { grid.adapter?.itemCount == 5 }
    }

    @Test
    fun theHomeTabHoldsOneHomePage() {
        val main = mainOfManager()
        // after the tabs reloaded with the user's info, and after leaving the home tab and coming back
        main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick()
        idle()
        main.findViewById<View>(R.id.am_btm_nag_btn_0).performClick()
        idle()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is MainHomeFragment })
    }

    @Test
    fun workGridFollowsTheSavedPermissions() {
        // The newbie guide, which shows every function, was passed on an earlier start.
        CSLocalRepo.put("sp.tmp_key_cross_guide", true)
        val main = mainOfManager()
        // tapped again while the user's info reloads the tabs and returns to the first
        waitFor("the work tab") { main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick(); tab(main, MainWorkHomeFragment::class.java) != null }
        val groups = tab(main, MainWorkHomeFragment::class.java)!!.findViewById<RecyclerView>(R.id.fmwh_func_content_list)
        waitFor("the function groups") { (groups.adapter?.itemCount ?: 0) > 1 }

        server.setPermissions("B2001", listOf("addMember", "followUpMs"))
        main.findViewById<View>(R.id.am_btm_nag_btn_0).performClick()
        idle()
        main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick()
        waitFor("the rebuilt grid") { groups.adapter?.itemCount == 1 }
        assertEquals("addMember,followUpMs", CSLocalRepo.commonSharedPreference!!.getString("sp.key_permissions", ""))
        idle(300)
        val children = groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.item_mwhfg_func_group)
        assertEquals(2, children.adapter!!.itemCount)
    }
}
