package com.dorritix.gym.ui.work.sms

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.busi.exapprove.ExApproveDetailActivity
import com.dorritix.gym.ui.work.mquery.filter.FmMQWorkFilterMenu
import com.dorritix.gym.ui.work.mquery.sms.MemberQuerySmsActivity
import com.dorritix.gym.ui.work.mquery.sms.SelectMemberSmsActivity
import com.dorritix.gym.util.dialog.CSDialogMGroupSmsRecly
import com.luck.picture.lib.tools.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Busi
import stubs.server.GymServer
import stubs.server.RoutesMainSms
import stubs.server.int
import stubs.server.obj
import stubs.server.str

/**
 * From the work grid, a drafted group SMS (list, detail, editor) is submitted for approval and sent when approved; the store's paid balance
 * stays in force both when submitting and when approving. A new message gets its recipients from the picker (kept in the database, handed
 * back through the transition file) and is saved as a draft.
 */
@RunWith(RobolectricTestRunner::class)
class GroupSmsTest {

    private lateinit var server: GymServer
    private val text = "会员日全场私教课8折，欢迎到店体验！"

    @Before
    fun setUp() {
        server = GymTest.startServer()
        Busi.seeded(server.store)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun message() = server.store.find("smsMessages", "messageId", "SMS8001")!!
    private fun balance() = server.store.all("smsAccounts").first { it.str("storeId") == "S1101" }.int("frequency")

    /** The draft SMS8001 (two members) opened in the editor (as its detail screen opens it), then "send". */
    private fun send(e: CreateEditorGroupSmsActivity = GymTest.start(CreateEditorGroupSmsActivity::class.java,
            CreateEditorGroupSmsActivity.obtain(GymTest.app, true).putExtra("sms_info", text).putExtra("isSmsMessageId", "SMS8001")
                .putExtra("isSmsMessageIds", "U5001,U5002").putExtra("isState", "0")).get()): CreateEditorGroupSmsActivity {
        // the addressee line counts the draft's members once the draft's info has answered; the balance line shows
        // the store's count once it has come (sending checks it)
        val addressee = e.findViewById<TextView>(R.id.tv_create_editor_sms_addressee)
        val balance = e.findViewById<TextView>(R.id.tv_create_editor_sms_count)
        GymTest.waitFor(what = { "addressee: ${addressee.text}; ${balance.text}; requests: ${server.log}" }) {
            addressee.isShown && addressee.text.contains("共2位") && balance.text.matches(Regex(".*:\\d+条"))
        }
        e.findViewById<View>(R.id.layout_title_btn_right_sms_screen).performClick()
        WorkKit.served(server, "getUserPendHandleListNew")
        return e
    }

    /** The screens' toast helper shows one toast per 1.5 s and keeps the time in a static field: cleared. */
    private fun toastsAgain() =
        ToastUtils::class.java.getDeclaredField("lastToastTime").apply { isAccessible = true }.setLong(null, 0L)

    private fun containing(v: View, text: String): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.contains(text)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) containing(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** H4900, the pending approval of SMS8001, applied for and approved by B2001. */
    private fun smsApproval() = server.store.add("approvals", obj(
        "handleId" to "H4900", "clubId" to "C1001", "storeId" to "S1101", "approvalType" to 4, "status" to 0,
        "approverUserId" to "B2001", "applyUserId" to "B2001", "title" to "群发短信审批", "messageId" to "SMS8001",
        "content" to text, "createTime" to "2026-01-01 10:00:00"))

    private fun approve(handleId: String): ExApproveDetailActivity {
        val d = GymTest.start(ExApproveDetailActivity::class.java, ExApproveDetailActivity.obtain(GymTest.app, 1, handleId)).get()
        WorkKit.served(server, "getUserPendHandleDetailByIdNew")
        // The buttons are wired once the case is shown (the button bar itself is shown before).
        GymTest.waitFor { d.findViewById<View>(R.id.tv_approval_agree).hasOnClickListeners() }
        d.findViewById<View>(R.id.tv_approval_agree).performClick()
        WorkKit.confirm(d)
        WorkKit.served(server, "updHandleInfoById")
        return d
    }

    @Test
    fun aDraftIsSubmittedAndSentOnceApproved() {
        val list = WorkKit.fromWorkGrid(server, "群发短信", MineWorkGroupSmsActivity::class.java)
        RoutesMainSms.grant(server.store, "S1101", 10) // a paid package of 10 messages
        // The draft's row opens its detail, whose "edit" opens the editor with the draft.
        WorkKit.shows(server, list, "会员日全场私教课")
        WorkKit.row(containing(list.window.decorView, "会员日全场私教课")!!).performClick()
        val detail = GymTest.start(GroupSmsListDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        val edit = { detail.findViewById<View>(R.id.ll_group_sms_detail_bot_editor_tip) }
        GymTest.waitFor(what = { "the draft's detail: ${GymTest.texts(detail.window.decorView)}" }) { edit().isShown && edit().hasOnClickListeners() }
        edit().performClick()
        send(GymTest.start(CreateEditorGroupSmsActivity::class.java, shadowOf(detail).nextStartedActivity).get())
        WorkKit.served(server, "message/sendApproval")
        GymTest.waitFor { message().str("state") == "1" }
        val handle = server.store.all("approvals").last { it.str("messageId") == "SMS8001" }
        assertEquals(4, handle.int("approvalType"))

        approve(handle.str("handleId")!!)
        GymTest.waitFor { message().str("state") == "2" }
        assertEquals(8, balance()) // two members, one message each
    }

    @Test
    fun aNewMessageToPickedMembersIsSavedAsADraft() {
        val list = WorkKit.fromWorkGrid(server, "群发短信", MineWorkGroupSmsActivity::class.java)
        list.findViewById<View>(R.id.iv_mine_work_group_sms_btn).performClick()
        val e = GymTest.start(CreateEditorGroupSmsActivity::class.java, shadowOf(list).nextStartedActivity).get()
        // the text counter follows the editor once the club's SMS info has answered
        WorkKit.served(server, "message/getMessageInfo")
        GymTest.waitFor { e.findViewById<TextView>(R.id.tv_create_editor_sms_club_name).text.isNotEmpty() }
        val words = "周六晚瑜伽课新开，欢迎预约！"
        e.findViewById<EditText>(R.id.et_create_editor_sms_info).setText(words)

        // The picker keeps the store's members in the database (those of seed_members.json too); one is ticked and confirmed.
        e.findViewById<View>(R.id.iv_mine_work_group_sms_create).performClick()
        val pick = shadowOf(e).nextStartedActivity
        val picker = GymTest.start(SelectMemberSmsActivity::class.java, pick).get()
        GymTest.waitFor(what = { "${GymTest.texts(picker.window.decorView)}" }) {
            WorkKit.layout(picker.window.decorView); GymTest.texts(picker.window.decorView).containsAll(listOf("陈静", "孙悦", "赵磊"))
        }
        WorkKit.tapRow(picker.window.decorView, "刘洋")
        val count = picker.findViewById<TextView>(R.id.tv_member_query_bot_text_count)
        GymTest.waitFor(what = { "selected: ${count.text}" }) { count.text == "1" }
        picker.findViewById<View>(R.id.tv_member_query_bot_right).performClick()
        GymTest.waitFor(what = { "the picker's result" }) { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // the chosen members come back to the editor through the transition file
        shadowOf(e).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val addressee = e.findViewById<TextView>(R.id.tv_create_editor_sms_addressee)
        GymTest.waitFor(what = { "addressee: ${addressee.text}" }) { addressee.text == "刘洋...共1位" }

        // Leaving offers to keep it as a draft; the list hears of the saved draft and reloads.
        e.findViewById<View>(R.id.layout_title_btn_back_sms).performClick()
        WorkKit.dialogShows(e, "保存为草稿")
        WorkKit.confirm(e)
        WorkKit.served(server, "message/saveDraftMessage")
        val saved = server.store.all("smsMessages").last()
        assertEquals(words, saved.str("content"))
        assertEquals("U5002", saved.str("memberIds"))
        assertEquals("0", saved.str("state"))
        WorkKit.shows(server, list, "周六晚瑜伽课新开")
    }

    @Test
    fun noRecipientOrNoTextIsRefused() {
        GymTest.signIn(server)
        val e = GymTest.start(CreateEditorGroupSmsActivity::class.java, CreateEditorGroupSmsActivity.obtain(GymTest.app, false)).get()
        e.findViewById<View>(R.id.iv_mine_work_group_sms_create).performClick()
        val pick = shadowOf(e).nextStartedActivity
        val picker = GymTest.start(SelectMemberSmsActivity::class.java, pick).get()
        WorkKit.served(server, "message/getChooseMemberList")
        // confirmed with nobody ticked: the picker stays open
        toastsAgain()
        picker.findViewById<View>(R.id.tv_member_query_bot_right).performClick()
        GymTest.waitFor { GymTest.lastToast() == "请选择收件人~" }
        assertFalse(picker.isFinishing)

        WorkKit.tapRow(picker.window.decorView, "张伟")
        GymTest.waitFor { picker.findViewById<TextView>(R.id.tv_member_query_bot_text_count).text == "1" }
        picker.findViewById<View>(R.id.tv_member_query_bot_right).performClick()
        GymTest.waitFor { picker.isFinishing }
        shadowOf(e).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        GymTest.waitFor { e.findViewById<TextView>(R.id.tv_create_editor_sms_addressee).text == "张伟...共1位" }
        // a recipient but no text: nothing is sent
        toastsAgain()
        e.findViewById<View>(R.id.layout_title_btn_right_sms_screen).performClick()
        GymTest.waitFor { GymTest.lastToast() == "请填写短信内容" }
        assertTrue(server.log.none { it.contains("getUserPendHandleListNew") || it.contains("sendApproval") })
    }

    @Test
    fun selectingAllOfAQueryThatFindsNoOnePicksNoOne() {
        GymTest.signIn(server)
        val q = GymTest.start(MemberQuerySmsActivity::class.java, MemberQuerySmsActivity.obtain(GymTest.app)).get()
        val list = q.findViewById<View>(R.id.fm_work_member_query_filter_result_list_sms)
        GymTest.waitFor { WorkKit.layout(q.window.decorView); GymTest.texts(list).any { it.contains("张伟") } }
        // the member filter: 历史会员 who are women, of whom the store has none
        val tabs = q.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fm_work_member_query_filter_menu_sms)
        tabs.scrollToPosition(1)
        WorkKit.tapRow(tabs, "会员")
        val menu = WorkKit.shown(q.supportFragmentManager, FmMQWorkFilterMenu::class.java).requireView()
        WorkKit.tapRow(menu, "历史会员")
        WorkKit.tapRow(menu, "女")
        menu.findViewById<View>(R.id.layout_fm_mq_home_dialog_btn_submit).performClick()
        GymTest.waitFor {
            WorkKit.layout(q.window.decorView)
            server.log.count { it.contains("member/queryMemberLayer") } >= 2 && GymTest.texts(list).none { it.contains("张伟") }
        }

        q.findViewById<View>(R.id.layout_title_btn_right_sms).performClick()
        assertEquals("共0名会员", q.findViewById<TextView>(R.id.tv_member_query_bot_text_count).text.toString())
        toastsAgain()
        q.findViewById<View>(R.id.tv_member_query_bot_right).performClick()
        GymTest.waitFor { GymTest.lastToast() == "请选择收件人~" }
        assertFalse(q.isFinishing)
    }

    @Test
    fun aShortBalanceStopsTheSubmission() {
        GymTest.signIn(server)
        val e = send()
        WorkKit.dialogShows(e, "短信剩余0条")
        assertTrue(server.log.none { it.contains("sendApproval") })
        assertEquals("0", message().str("state"))
    }

    @Test
    fun anApprovalIsRefusedWhileTheBalanceIsShort() {
        GymTest.signIn(server)
        // Submitted while the store still had messages; they are gone when the approver decides.
        message().addProperty("state", "1")
        smsApproval()
        approve("H4900")
        GymTest.waitFor { GymTest.lastToast()?.contains("门店短信剩余0条") == true }
        assertEquals("1", message().str("state"))
        assertEquals(0, server.store.find("approvals", "handleId", "H4900")!!.int("status"))
    }

    @Test
    fun theApproversOfAnApprovalCloseByTheirButton() {
        GymTest.signIn(server)
        smsApproval()
        val d = GymTest.start(ExApproveDetailActivity::class.java, ExApproveDetailActivity.obtain(GymTest.app, 1, "H4900")).get()
        // A step of the approval's progress opens its approvers; their button hands the dialog to the screen, which closes it.
        val step = { WorkKit.layout(d.window.decorView); WorkKit.views<View>(d.window.decorView, R.id.tv_approval_refused_reason).firstOrNull() }
        GymTest.waitFor { step() != null }
        step()!!.performClick()
        val approvers = WorkKit.shown(d.supportFragmentManager, CSDialogMGroupSmsRecly::class.java)
        GymTest.waitFor { approvers.view != null }
        approvers.requireView().findViewById<View>(R.id.dialog_sms_approve_btn_ok).performClick()
        GymTest.waitFor { d.supportFragmentManager.fragments.none { it is CSDialogMGroupSmsRecly } }
    }
}
