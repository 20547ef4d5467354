package com.dorritix.gym.ui.work.follow

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.follow.detail.CoachFollowUpDetailActivity
import com.dorritix.gym.ui.work.follow.detail.MemberFollowUpDetailActivity
import com.dorritix.gym.ui.work.follow.invite.Invite2StoreRecordDetail
import com.dorritix.gym.ui.work.follow.invite.MberInvite2Store4ClubDetailActivity
import com.dorritix.gym.ui.work.follow.invite.MberInvite2StoreDetail4ClubFragment
import com.dorritix.gym.ui.work.follow.invite.MberInvite2StoreDetailActivity
import com.dorritix.gym.ui.work.follow.invite.MberInvite2StoreDetailFragment
import com.dorritix.gym.ui.work.follow.mfilter.FUMemberFilterFragment
import com.dorritix.gym.ui.work.follow.mfilter.MemberFollowUpGroupFilterActivity
import com.dorritix.gym.ui.work.todo.MainWorkTodoFollowListActivity
import com.dorritix.gym.widget.CSStandardBlockTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Busi
import stubs.server.GymServer
import stubs.server.Store
import stubs.server.int
import stubs.server.obj
import stubs.server.str

/**
 * The follow-up overview, my follow list, recording a follow-up with its checks, confirming an invited arrival,
 * and the swim follow-ups recorded, in their details; the overviews' counts and the lists they open.
 */
@RunWith(RobolectricTestRunner::class)
class FollowUpTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        Busi.seeded(server.store)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun followUps() = server.store.all("followUps")

    private fun create(): Invite2StoreRecordDetail = GymTest.start(Invite2StoreRecordDetail::class.java, Invite2StoreRecordDetail.obtain(
        GymTest.app, true, memberInfo = MDBasicInfo(memberId = "U5001", name = "张伟", mobile = "13900000001"))).get()

    /** Picks row [index] of the bottom selector that [row] opens. */
    private fun choose(a: Invite2StoreRecordDetail, row: Int, index: Int) {
        a.findViewById<View>(row).performClick()
        GymTest.waitFor { WorkKit.views<View>(a.window.decorView, R.id.item_dialog_pdd_content).size > index }
        WorkKit.row(WorkKit.views<View>(a.window.decorView, R.id.item_dialog_pdd_content)[index]).performClick()
    }

    @Test
    fun overviewThenRecordAFollowUp() {
        GymTest.signIn(server)
        GymTest.start(WorkMemberFollowUpActivity::class.java, WorkMemberFollowUpActivity.obtain(GymTest.app))
        WorkKit.served(server, "memberContact/getInviteInfo")
        // to follow up today: 刘洋, with her 次卡's times, her lessons, her last entry and follow-up
        val plan = GymTest.start(MemberFollowUpGroupFilterActivity::class.java,
            MemberFollowUpGroupFilterActivity.obtain(GymTest.app, TransitionConstants.FollowUpPersonFilterM.PLAN_TOADY)).get()
        val today = Store.relativeDates("\${today}").replace('-', '/')
        WorkKit.shows(server, plan, "刘洋", "22次/次卡", "私教：8节", "最近到店:$today 08:40", "最近跟进:$today 10:15")

        val before = followUps().size
        val a = create()
        choose(a, R.id.aisrd_fu_type, 0)
        choose(a, R.id.aisrd_mber_origin, 0)
        a.findViewById<EditText>(R.id.aisrd_fu_content_input).setText("电话回访，下周续卡")
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        GymTest.waitFor { followUps().size == before + 1 }
        val f = followUps().last()
        assertEquals("U5001", f.str("memberId"))
        assertEquals("B2001", f.str("userId"))
        assertEquals("电话回访，下周续卡", f.str("description"))
        assertEquals(1, f.int("inviteStatus"))
    }

    @Test
    fun myFollowListFromTheWorkHeader() {
        val main = GymTest.signIn(server)
        val header = { main.findViewById<View>(R.id.fmwh_header_follow_view) }
        // Tab 1; tapped again while the user's info reloads the tabs and returns to the first.
        GymTest.waitFor { main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick(); header()?.isShown == true }
        header().performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainWorkTodoFollowListActivity::class.java.name, next.component?.className)
        val list = GymTest.start(MainWorkTodoFollowListActivity::class.java, next).get()
        WorkKit.served(server, "member/followList")
        WorkKit.shows(server, list, "张伟", "刘洋")
        // 张伟's lessons left, last entry and last lesson; 刘洋's lessons and 次卡's times
        val today = Store.relativeDates("\${today}").replace('-', '/')
        val lesson = Store.relativeDates("\${today-3}").replace('-', '/')
        WorkKit.shows(server, list, "私教: 17节", "最近到店:$today 08:10", "最近上课:$lesson 09:00", "私教: 8节", "22次/次卡")
        // the lead 陈静's row (below the screen's fold) shows the day she joined (5 days ago), not today
        val joined = "添加时间:" + Store.relativeDates("\${today-5}").replace('-', '/')
        GymTest.waitFor(what = { "no $joined in ${GymTest.texts(list.window.decorView)}" }) {
            WorkKit.layout(list.window.decorView); GymTest.texts(list.window.decorView).contains(joined)
        }
    }

    @Test
    fun myFollowListShowsAPeriodCardAndItsButtonFollowsThenUnfollows() {
        GymTest.signIn(server)
        val list = GymTest.start(MainWorkTodoFollowListActivity::class.java, MainWorkTodoFollowListActivity.obtian(GymTest.app)).get()
        // 张伟 holds a period card (245 days left) and no trial card
        WorkKit.shows(server, list, "张伟", "245天/期限卡")
        val state = { server.store.all("memberFollows").firstOrNull { it.str("memberId") == "U5001" }?.int("followState") }
        val button = { WorkKit.views<View>(list.window.decorView, R.id.tv_work_follow_status)
            .first { b -> GymTest.texts(WorkKit.row(b)).any { it.contains("张伟") } } }
        button().performClick()
        GymTest.waitFor(what = { "follow: ${state()}" }) { state() == 1 }
        button().performClick()
        GymTest.waitFor(what = { "unfollow: ${state()}; ${server.log}" }) { state() == 0 }
    }

    @Test
    fun aRecordNeedsContentStateAndAnArrivalTimeForAnInvitation() {
        GymTest.signIn(server)
        val a = create()
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        assertEquals("请填写跟进内容", GymTest.lastToast())
        a.findViewById<EditText>(R.id.aisrd_fu_content_input).setText("约到店体验")
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        assertEquals("请选择跟进状态", GymTest.lastToast())
        choose(a, R.id.aisrd_mber_origin, 2) // invited to the store
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        assertEquals("请选择邀约到店时间", GymTest.lastToast())
        assertTrue(server.log.none { it.contains("insertOrUp") })
    }

    @Test
    fun anArrivalTimeIsDroppedWithTheInvitation() {
        GymTest.signIn(server)
        val a = create()
        a.findViewById<EditText>(R.id.aisrd_fu_content_input).setText("先约到店，后改为已邀约")
        choose(a, R.id.aisrd_mber_origin, 2) // invited to the store, for now
        a.findViewById<View>(R.id.aisrd_invite_instore_previous).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        choose(a, R.id.aisrd_mber_origin, 0) // then only invited: no arrival time goes with it
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        GymTest.waitFor { followUps().any { it.str("description") == "先约到店，后改为已邀约" } }
        assertTrue(followUps().last().str("toStoreTime").isNullOrEmpty())
    }

    /** "Confirm arrival", then the time picker's confirm (now). */
    private fun arrive(a: Invite2StoreRecordDetail) {
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun anInvitedArrivalIsConfirmedOnce() {
        GymTest.signIn(server)
        val invited = MDFollowUpBean(id = "F7001", memberId = "U5001")
        val a = GymTest.start(Invite2StoreRecordDetail::class.java, Invite2StoreRecordDetail.obtain(GymTest.app, false, "F7001", invitedDetailInfo = invited)).get()
        arrive(a)
        WorkKit.served(server, "memberContact/insertOrUp")
        GymTest.waitFor { !followUps().first { it.str("id") == "F7001" }.str("toQdTime").isNullOrEmpty() }

        val again = GymTest.start(Invite2StoreRecordDetail::class.java, Invite2StoreRecordDetail.obtain(GymTest.app, false, "F7001", invitedDetailInfo = invited)).get()
        arrive(again)
        GymTest.waitFor { GymTest.lastToast() == "该会员已确认到店" }
    }

    @Test
    fun theSwimFollowUpDetailsListTheRecordsEntered() {
        val ov = WorkKit.fromWorkGrid(server, "泳教跟进", CoachFollowUpOverviewActivity::class.java)
        val a = create()
        choose(a, R.id.aisrd_fu_type, 0)
        choose(a, R.id.aisrd_mber_origin, 0)
        a.findViewById<EditText>(R.id.aisrd_fu_content_input).setText("游泳课后回访")
        a.findViewById<View>(R.id.aisrd_submit).performClick()
        GymTest.waitFor { followUps().any { it.str("description") == "游泳课后回访" } }

        // the store's ranking, refreshed, opens the details of 王磊's swim follow-ups
        ov.findViewById<View>(R.id.acfuo_btn_refresh).performClick()
        WorkKit.tapRow(ov.window.decorView, "王磊")
        val d = GymTest.start(CoachFollowUpDetailActivity::class.java, shadowOf(ov).nextStartedActivity).get()
        WorkKit.shows(server, d, "游泳课后回访")
    }

    /** Switches the overview [a] to the signed-in user's own figures: the title's menu, then [title]. */
    private fun own(a: Activity, title: String) {
        a.findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()!!.performClick()
        WorkKit.tapRow(a.window.decorView, title)
    }

    /** The count the overview [a] shows in the group [group] ("计划今天跟进(人)"…). */
    private fun count(a: Activity, group: String): String? {
        WorkKit.layout(a.window.decorView)
        return WorkKit.views<TextView>(a.window.decorView, R.id.item_work_followup_person_child_desc).firstOrNull { it.text.toString() == group }
            ?.let { (it.parent as View).findViewById<TextView>(R.id.item_work_followup_person_child_value).text.toString() }
    }

    /** The texts of each invited member's row (MberInvite2StoreDetailFragment) under [v]. */
    private fun invited(v: View): List<List<String>> {
        WorkKit.layout(v)
        return WorkKit.views<View>(v, R.id.item_fm_mber_followup_detail_t0_nickname).map { GymTest.texts(it) }
    }

    @Test
    fun theMembershipOverviewCountsWhatItsListsShow() {
        val ov = WorkKit.fromWorkGrid(server, "会籍跟进", WorkMemberFollowUpActivity::class.java)
        own(ov, "会籍跟进")
        WorkKit.served(server, "memberContact/contactThrong")
        // 刘洋 is to be followed up today (F7002); 张伟 entered the store today (an entry record), 刘洋 came on F7003
        GymTest.waitFor(what = { "counts ${GymTest.texts(ov.window.decorView)}" }) {
            count(ov, "计划今天跟进(人)") == "1" && count(ov, "今日进店会员(人)") == "2"
        }
        WorkKit.tapRow(ov.window.decorView, "今日进店会员(人)")
        val group = GymTest.start(MemberFollowUpGroupFilterActivity::class.java, shadowOf(ov).nextStartedActivity).get()
        val today = { group.supportFragmentManager.fragments.filterIsInstance<FUMemberFilterFragment>().first { it.arguments?.getSerializable("type") == TransitionConstants.FollowUpPersonFilterM.Member_TOADY } }
        GymTest.waitFor(what = { "today's list: ${today().view?.let { GymTest.texts(it) }}" }) {
            today().view?.let { v -> WorkKit.layout(v); GymTest.texts(v).let { t -> listOf("张伟", "刘洋").all { n -> t.any { n in it } } } } == true
        }

        // the day's follow-ups: only the invitation to the store (F7001) shows an arrival time
        ov.findViewById<View>(R.id.awufu_overview_today_follow).performClick()
        val detail = GymTest.start(MemberFollowUpDetailActivity::class.java, shadowOf(ov).nextStartedActivity).get()
        val at = Store.relativeDates("\${today} 15:00")
        WorkKit.shows(server, detail, "到店时间: $at\n电话沟通续卡，约今天下午到店", "微信联系，会员近期出差")
        assertTrue(GymTest.texts(detail.window.decorView).none { it.contains("到店时间") && it.contains("微信联系") })
    }

    @Test
    fun theInvitedArrivalTabsListAsManyAsTheyCount() {
        // besides 张伟 (F7001, 15:00): 陈静 invited for 19:00, and 孙悦 for 07:30, who came at 07:40
        val today = Store.day()
        fun invite(id: String, memberId: String, name: String, at: String, came: String?) = server.store.add("followUps", obj(
            "id" to id, "clubId" to "C1001", "storeId" to "S1101", "memberId" to memberId, "memberName" to name, "userId" to "B2001",
            "functionType" to 1, "inviteStatus" to 3, "toStoreStatus" to (if (came == null) 0 else 2), "toStoreTime" to "$today $at:00",
            "toQdTime" to came?.let { "$today $it:00" }, "createTime" to "$today 07:00:00"))
        invite("F7101", "U5101", "陈静", "19:00", null)
        invite("F7102", "U5103", "孙悦", "07:30", "07:40")
        val ov = WorkKit.fromWorkGrid(server, "会籍跟进", WorkMemberFollowUpActivity::class.java)
        // the club's membership figures (not 李娜's coach invitation F7003) show first; one switches to one's own once they have come
        WorkKit.shows(server, ov, "1\n邀约已到店", "3\n邀约应到店")
        own(ov, "会籍跟进")
        WorkKit.shows(server, ov, "1\n邀约已到店", "3\n邀约应到店")
        ov.findViewById<View>(R.id.awufu_overview_today_invite_instore_inface).performClick()
        val d = GymTest.start(MberInvite2StoreDetailActivity::class.java, shadowOf(ov).nextStartedActivity).get()
        // tab 0 (toStoreType 2) lists the one who came, tab 1 (1) all three due; only 孙悦 shows no 未到店
        for ((tab, type, n) in listOf(Triple(0, 2, 1), Triple(1, 1, 3))) {
            d.vTabLayout().getTabAt(tab)!!.view.performClick()
            val rows = {
                d.supportFragmentManager.fragments.filterIsInstance<MberInvite2StoreDetailFragment>()
                    .firstOrNull { it.arguments?.getParcelable<ReqMshipInviteStoreRecordList>("buffer")?.toStoreType == type }?.view
                    ?.let { invited(it) }
            }
            GymTest.waitFor(what = { "tab $tab: ${d.vTabLayout().getTabAt(tab)?.text} ${rows()}" }) {
                d.vTabLayout().getTabAt(tab)?.text?.startsWith("$n\n") == true && rows()?.size == n
            }
            assertEquals(listOf("孙悦"), rows()!!.filter { "未到店" !in it }.map { it.first() })
        }
    }

    @Test
    fun aStaffRowOfTheClubArrivalsListsThatStaffsInvitations() {
        val ov = WorkKit.fromWorkGrid(server, "会籍跟进", WorkMemberFollowUpActivity::class.java)
        WorkKit.shows(server, ov, "1\n邀约应到店")
        ov.findViewById<View>(R.id.awufu_overview_today_invite_instore_inface).performClick()
        val d = GymTest.start(MberInvite2StoreDetailActivity::class.java, shadowOf(ov).nextStartedActivity).get()
        // the club's 邀约应到店 tab (toStoreType 1) ranks the staff by membership invitations: 王磊 (F7001), not 李娜 (coach F7003)
        d.vTabLayout().getTabAt(1)!!.view.performClick()
        val tab = { d.supportFragmentManager.fragments.filterIsInstance<MberInvite2StoreDetail4ClubFragment>()
            .firstOrNull { it.arguments?.getParcelable<ReqFollowUpTodayOv>("buffer")?.toStoreType == 1 }?.view }
        val staff = { tab()?.let { v -> WorkKit.layout(v); WorkKit.views<TextView>(v, R.id.item_fmfdt0wc_nickname)
            .map { "${it.text} ${WorkKit.row(it).findViewById<TextView>(R.id.item_fmfdt0wc_person_count).text}" } } }
        GymTest.waitFor(what = { "staff rows ${staff()}" }) { staff()?.isNotEmpty() == true }
        assertEquals(listOf("王磊 1 人"), staff())
        // 王磊's row opens his due members: 张伟, not yet come
        WorkKit.tapRow(tab()!!, "王磊")
        val s = GymTest.start(MberInvite2Store4ClubDetailActivity::class.java, shadowOf(d).nextStartedActivity).get()
        val rows = { invited(s.window.decorView) }
        GymTest.waitFor(what = { "王磊's list: ${rows()}" }) { rows().isNotEmpty() }
        assertEquals(listOf("张伟"), rows().map { it.first() })
        assertTrue("未到店" in rows().single())
    }

    @Test
    fun theCoachOverviewCountsOnlyItsOwnMembers() {
        val ov = WorkKit.fromWorkGrid(server, "私教跟进", CoachFollowUpOverviewActivity::class.java)
        // the store's arrivals today: 张伟 by his entry record, 刘洋 on her invitation (F7003)
        WorkKit.shows(server, ov, "2\n今日到店(人)")
        // 王磊 has no coach members: nothing planned or arrived among them (F7002 is a membership follow-up)
        own(ov, "私教跟进")
        WorkKit.served(server, "memberContact/contactThrong")
        GymTest.waitFor { count(ov, "计划今天跟进(人)") != null }
        assertEquals("0", count(ov, "计划今天跟进(人)"))
        assertEquals("0", count(ov, "今日进店会员(人)"))
    }
}
