package com.dorritix.gym.ui.work.member

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.mmanage.MemberManagerActivity
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.PushOrderSales
import stubs.server.Store
import stubs.server.obj

/**
 * A member's detail loads from the server; its alias is edited through the header; an unknown member is refused;
 * its follow-up records tell who came to the store; its refunded deposit tells when it was refunded.
 */
@RunWith(RobolectricTestRunner::class)
class MemberDetailTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Waits until the detail's pages, laid out, show every text of [want]. */
    private fun shows(a: MemberDetailActivity, vararg want: String) =
        GymTest.waitFor(what = { "${want.toList()} not in ${GymTest.texts(a.window.decorView)}" }) {
            WorkKit.layout(a.window.decorView); GymTest.texts(a.window.decorView).let { t -> want.all { w -> t.any { it.contains(w) } } }
        }

    /** Picks the tab named [name], as a person taps it to see that page. */
    private fun tab(a: MemberDetailActivity, name: String) =
        a.findViewById<TabLayout>(R.id.aud_tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!! }.first { it.text == name } }.select()

    private fun open(id: String) = GymTest.start(MemberDetailActivity::class.java, MemberDetailActivity.obtain(GymTest.app, id)).get()

    @Test
    fun showsTheMemberAndEditsItsAlias() {
        val a = open("U5002")
        val info = a.findViewById<TextView>(R.id.aud_header_member_info_name)
        GymTest.waitFor { info.text.toString().contains("刘洋") }
        // her 次卡 counts entries: 22 left
        tab(a, "会员卡")
        shows(a, "剩余22次")
        // her advisor, 王磊, on 基本信息
        tab(a, "基本信息")
        GymTest.waitFor(what = { "${GymTest.texts(a.window.decorView)}" }) { "王磊" in GymTest.texts(a.findViewById(R.id.md_basic_info_seller)) }
        val header = a.findViewById<TextView>(R.id.aud_header_member_info)
        val span = (header.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.first()
        span.onClick(header)
        val d = WorkKit.shown(a.supportFragmentManager, CSDialogStandard4Input::class.java)
        d.requireView().findViewById<CSEditTextView>(R.id.csdsi_ele_input).setText("洋洋姐")
        d.clickEventRight()
        GymTest.waitFor { server.store.find("members", "memberId", "U5002")!!.get("remark")?.asString == "洋洋姐" }
        GymTest.waitFor { header.text.toString().contains("洋洋姐") }
    }

    @Test
    fun aMemberOfTheMemberListShowsItsCardLessonsAndPoolDays() {
        val list = WorkKit.fromWorkGrid(server, "会员管理", MemberManagerActivity::class.java)
        WorkKit.tapRow(list.window.decorView, "张伟")
        val a = GymTest.start(MemberDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        // his 年卡 runs by days (245 left, from its start), his 17 private lessons left and 1 taken, 30 days before the
        // pool (followed up today)
        val valid = "有效期: " + listOf("\${today-120}", "\${today+245}").joinToString("-") { Store.relativeDates(it).replace('-', '.') }
        shows(a, "17\n私教课", "1\n上课次数", "距离回收会籍公海:30天")
        tab(a, "会员卡")
        shows(a, "剩余245天", valid)
    }

    @Test
    fun anEndedCardShowsOnceInTheHistoryAfterTheDetailReloads() {
        // 刘洋's earlier 次卡, ended a month ago
        server.store.add("memberCards", obj("memberCardId" to "MC8009", "memberId" to "U5002", "cardId" to "K7002", "clubId" to "C1001",
            "storeId" to "S1101", "startDate" to Store.relativeDates("\${today-200}"), "endDate" to Store.relativeDates("\${today-30}")))
        val a = open("U5002")
        GymTest.waitFor { a.findViewById<TextView>(R.id.aud_header_member_info_name).text.contains("刘洋") }
        // following her reloads her detail, which sets the follow button back from her record
        val follow = a.findViewById<TextView>(R.id.aud_header_btn_follow)
        follow.performClick()
        WorkKit.served(server, "member/getMemberInfo", before = 1)
        GymTest.waitFor { follow.text.toString() == "关注" }
        tab(a, "会员卡")
        a.findViewById<View>(R.id.md_mshipd_count).performClick()
        val h = GymTest.start(MshipcardHistoryRecordActivity::class.java, shadowOf(a).nextStartedActivity).get()
        val names = { WorkKit.layout(h.window.decorView); WorkKit.views<TextView>(h.window.decorView, R.id.item_md_mship_data_tv_card_name).map { it.text.toString() } }
        GymTest.waitFor(what = { "history ${names()}" }) { names().isNotEmpty() }
        assertEquals(listOf("次卡30次"), names())
    }

    @Test
    fun aRefundedDepositTellsWhenItWasRefunded() {
        // 张伟's deposit paid ten days ago and refunded three days ago
        val refunded = Store.relativeDates("\${today-3} 16:00:00")
        PushOrderSales.seeded(server.store).add("deposits", obj("memberDepositId" to "D7709", "memberId" to "U5001", "storeId" to "S1101",
            "amount" to 300.0, "usedStatus" to 3, "supportGoodsLabel" to "全部商品", "createTime" to Store.relativeDates("\${today-10} 14:00:00"),
            "updateTime" to refunded))
        val a = open("U5001")
        GymTest.waitFor { a.findViewById<TextView>(R.id.aud_header_member_info_name).text.contains("张伟") }
        a.findViewById<View>(R.id.aud_header_deposit).performClick()
        val list = GymTest.start(MemberDepositListActivity::class.java, shadowOf(a).nextStartedActivity).get()
        list.findViewById<CSStandardBlockTitle>(R.id.cs_header).rightEle()!!.performClick()
        val h = GymTest.start(MemberDepositHistoryListActivity::class.java, shadowOf(list).nextStartedActivity).get()
        val more = { WorkKit.layout(h.window.decorView); WorkKit.views<View>(h.window.decorView, R.id.tv_item_meb_deposit_more_btn) }
        GymTest.waitFor(what = { "${GymTest.texts(h.window.decorView)}; requests: ${server.log}" }) { more().size == 2 }
        // 更多 opens the refunded row's details
        more().first { "¥300.00" in GymTest.texts(WorkKit.row(it)) }.performClick()
        GymTest.waitFor(what = { "${GymTest.texts(h.window.decorView)}" }) {
            WorkKit.layout(h.window.decorView); "退款时间：$refunded" in GymTest.texts(h.window.decorView)
        }
    }

    /** The texts of the 跟进记录 row whose content is [content]. */
    private fun followUp(a: MemberDetailActivity, content: String): List<String> {
        var row: List<String> = emptyList()
        GymTest.waitFor(what = { "no follow-up $content in ${GymTest.texts(a.window.decorView)}" }) {
            WorkKit.layout(a.window.decorView)
            row = WorkKit.views<TextView>(a.window.decorView, R.id.item_md_fu_content).firstOrNull { it.text.toString() == content }
                ?.let { GymTest.texts(WorkKit.row(it)) } ?: emptyList()
            row.isNotEmpty()
        }
        return row
    }

    @Test
    fun theFollowUpTabTellsWhoCameToTheStore() {
        val a = open("U5002")
        val tabs = a.findViewById<TabLayout>(R.id.aud_tab_layout)
        // one opens 跟进记录 once the member has shown: before that, its list is asked for with no member
        GymTest.waitFor { tabs.tabCount > 2 && a.findViewById<TextView>(R.id.aud_header_member_info_name).text.contains("刘洋") }
        tabs.getTabAt(2)!!.select() // 跟进记录
        // F7003 invited 刘洋 to the store for 08:30 and she came; F7002 invited her with no arrival time
        val came = followUp(a, "约私教体验课")
        assertTrue(came.toString(), "已到店" in came)
        assertTrue(came.toString(), came.any { it.contains("邀约到店时间: " + Store.relativeDates("\${today} 08:30:00")) })
        val invited = followUp(a, "微信联系，会员近期出差")
        assertTrue(invited.toString(), "未到店" in invited)
        assertTrue(invited.toString(), invited.none { it.contains("邀约到店时间") })
    }

    @Test
    fun anUnknownMemberShowsTheServersAnswer() {
        open("U9999")
        GymTest.waitFor { GymTest.lastToast() != null }
        assertEquals("会员不存在", GymTest.lastToast())
        assertTrue(server.log.any { it.contains("member/getMemberInfo") && it.contains("U9999") })
    }
}
