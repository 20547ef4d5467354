package com.dorritix.gym.ui.work.mquery

import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.mquery.filter.FmMQWorkFilterMenu
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GymServer
import stubs.server.fail
import java.io.File

/** The member query lists the club's members and narrows them by the filter menu (from the shipped asset). */
@RunWith(RobolectricTestRunner::class)
class MemberQueryTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    /** The texts of the result list, joined (a row shows the name with the member type and alias). */
    private fun names(a: MemberQueryActivity): String {
        WorkKit.layout(a.window.decorView)
        return GymTest.texts(a.findViewById<View>(R.id.fm_work_member_query_filter_result_list)).joinToString("|")
    }

    @Test
    fun stratifiesMembersBySex() {
        val a = GymTest.start(MemberQueryActivity::class.java, MemberQueryActivity.obtain(GymTest.app)).get()
        GymTest.waitFor { "张伟" in names(a) }
        assertTrue("刘洋" in names(a))
        // 张伟's 年卡 days and private lessons left, 刘洋's 次卡 times and lessons
        assertTrue(names(a), "245天/期限卡   0次/单人次卡   17节/私教" in names(a))
        assertTrue(names(a), "0天/期限卡   22次/单人次卡   8节/私教" in names(a))

        val tabs = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fm_work_member_query_filter_menu)
        tabs.scrollToPosition(1)
        WorkKit.tapRow(tabs, "会员")
        assertTrue(File(GymTest.app.filesDir, "conf/mq_filter_conf.json").isFile)
        val menu = WorkKit.shown(a.supportFragmentManager, FmMQWorkFilterMenu::class.java).requireView()
        WorkKit.tapRow(menu, "女")
        menu.findViewById<View>(R.id.layout_fm_mq_home_dialog_btn_submit).performClick()
        GymTest.waitFor { server.log.count { it.contains("member/queryMemberLayer") } >= 2 && "刘洋" in names(a) && "张伟" !in names(a) }
    }

    @Test
    fun aServerErrorIsToldAndListsNoOne() {
        server.router.post("member/queryMemberLayer") { fail(500, "分层服务异常") }
        val a = GymTest.start(MemberQueryActivity::class.java, MemberQueryActivity.obtain(GymTest.app)).get()
        GymTest.waitFor { GymTest.lastToast() == "分层服务异常" }
        assertTrue(names(a), "张伟" !in names(a))
    }
}
