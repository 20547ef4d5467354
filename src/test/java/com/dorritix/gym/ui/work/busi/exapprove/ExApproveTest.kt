/*
 * Exercises the approval screens, first through WorkKit.fromWorkGrid from the work grid and then
 * by starting the detail, reject, search and settings screens directly. Results are read back from
 * the server's "approvals" store records, found by handleId. loaded waits until a detail screen
 * has fetched and bound its case before any check or tap. Some tests change a store record between
 * opening a confirm dialog and confirming it, to act as another approver. Others replace a route
 * so that it fails and count the pages that are asked for.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.view.View
import android.view.inputmethod.EditorInfo
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.repo.Platform
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.StartPath
import com.dorritix.gym.ui.search.SearchExApproveActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.WorkKit
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GymServer
import stubs.server.fail
import stubs.server.int
import stubs.server.str

/** From the work grid, approving a card sale; rejecting cases, the "state changed" answer, and the approvers of a store. */
@RunWith(RobolectricTestRunner::class)
class ExApproveTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The !! fails the test at once if the store holds no case with this handleId.
     */
    private fun approval(id: String) = server.store.find("approvals", "handleId", id)!!

    /** Waits until the detail screen shows its case: the agree button is wired once the case is loaded. */
    private fun loaded(d: ExApproveDetailActivity) = d.also {
        // Waits for the detail request and then for the agree button to get its click listener,
        // which happens only after the case is bound.
        WorkKit.served(server, "getUserPendHandleDetailByIdNew")
        GymTest.waitFor(what = { "the case on ${GymTest.texts(d.window.decorView)}" }) {
            d.findViewById<View>(R.id.tv_approval_agree).hasOnClickListeners()
        }
    }

    /** The case's member rows: name, mobile, advisor. */
    private fun member(d: ExApproveDetailActivity) = listOf(R.id.aead_member_name, R.id.aead_member_mobile, R.id.aead_member_mship_seller)
        .map { d.findViewById<CSStandardRowBlock>(it).eleEnd()?.text.toString() }

    /** The case's product rows, each as its texts (label, value). */
    private fun rows(d: ExApproveDetailActivity): List<List<String>> {
        // Lays the window out on a tall screen first, so the RecyclerView has bound every product
        // row before its children are read.
        WorkKit.layout(d.window.decorView)
        val rv = d.findViewById<RecyclerView>(R.id.aead_basic_info_content)
        return (0 until rv.childCount).map { GymTest.texts(rv.getChildAt(it)) }
    }

    private fun detail(id: String) =
        loaded(GymTest.start(ExApproveDetailActivity::class.java, ExApproveDetailActivity.obtain(GymTest.app, 1, id)).get())

    @Test
    fun approverGrantsAPendingCardSale() {
        val center = WorkKit.fromWorkGrid(server, "审批中心", WorkExApproveCenterActivity::class.java)
        // Tapping the pending row starts the list screen, which is then built from that intent.
        WorkKit.tapRow(center.window.decorView, "待处理")
        val list = GymTest.start(ExApproveListActivity::class.java, shadowOf(center).nextStartedActivity).get()
        WorkKit.shows(server, list, "李娜提交了推课申请")
        // Case H4003 is already handled, so its person must not appear among the pending rows.
        assertFalse(GymTest.texts(list.window.decorView).any { it.contains("陈静") }) // H4003, handled already
        // Each row shows its order's product line and prices.
        val items = WorkKit.views<View>(list.window.decorView, R.id.tv_approval_msg).map { GymTest.texts(WorkKit.row(it)).joinToString("\n") }
        assertTrue(items.first(), listOf("课程名称: 私教课10节", "课时数: 10 (含赠送课时)", "课程价格¥3000  售价：¥ 2100").all { it in items.first() })
        assertTrue(items.last(), listOf("会籍卡名称: 年卡", "会籍卡类型: 单人期限卡", "课程价格¥2680  售价：¥ 2000").all { it in items.last() })

        // The lesson H4002 (the newer case, first): its case shows the member's advisor, the coach, counts and prices.
        WorkKit.row(WorkKit.views<View>(list.window.decorView, R.id.tv_approval_msg).first()).performClick()
        // The first row is the newer case, H4002, a lesson sale.
        val lesson = loaded(GymTest.start(ExApproveDetailActivity::class.java, shadowOf(list).nextStartedActivity).get())
        assertEquals(listOf("刘洋", "13900000002", "王磊"), member(lesson))
        assertTrue(rows(lesson).toString(), rows(lesson).containsAll(listOf(listOf("课程名称", "私教课10节"), listOf("授课教练", "李娜"),
            listOf("课程类型", "私教1对1"), listOf("购买课时", "10"), listOf("最多赠送", "2"), listOf("赠送课时", "1"),
            listOf("课程价格", "¥ 3000"), listOf("最低价格", "¥ 240"), listOf("申请价格", "¥ 2100"))))

        // The card sale H4001 (the older of the two pending cases, below the lesson H4002).
        WorkKit.row(WorkKit.views<View>(list.window.decorView, R.id.tv_approval_msg).last()).performClick()
        // The started intent carries the case id in approveCaseId, and H4001 must be the last row.
        val open = shadowOf(list).nextStartedActivity
        assertEquals("H4001", open.getStringExtra("approveCaseId"))
        val d = loaded(GymTest.start(ExApproveDetailActivity::class.java, open).get())
        assertEquals(listOf("张伟", "13900000001", "王磊"), member(d))
        assertTrue(rows(d).toString(), rows(d).containsAll(listOf(listOf("卡名称", "年卡"), listOf("卡类型", "单人期限卡"),
            listOf("课程价格", "¥ 2680"), listOf("最低价格", "¥ 2144"), listOf("申请价格", "¥ 2000"))))
        // Agree opens a confirm dialog; confirming it must set the stored status to 1.
        d.findViewById<View>(R.id.tv_approval_agree).performClick()
        WorkKit.confirm(d)
        GymTest.waitFor { approval("H4001").int("status") == 1 }
        // After the success message (2 s on the looper's clock) the screen reloads the case, now handled: no more buttons.
        val loads = server.log.count { it.contains("getUserPendHandleDetailByIdNew") }
        StartPath.waitFor("the reload") { server.log.count { it.contains("getUserPendHandleDetailByIdNew") } > loads }
        GymTest.waitFor { !d.findViewById<View>(R.id.ll_approval_btn_layout).isShown }
    }

    @Test
    fun rejectingNeedsAReason() {
        GymTest.signIn(server)
        // Rejection request for H4002 with status 2; that status is what gets written to the store
        // once a reason is given.
        val a = GymTest.start(ExApproveCaseRejectActivity::class.java, ExApproveCaseRejectActivity.obtain(
            GymTest.app, ReqExApproveOp(type = 2, handleId = "H4002", status = 2))).get()
        // With an empty reason the screen must show the reason toast and send no updHandleInfoById
        // request.
        a.findViewById<CSTextView>(R.id.cs_reason_btn).performClick()
        assertEquals("请添加理由", GymTest.lastToast())
        assertFalse(server.log.any { it.contains("updHandleInfoById") })

        a.findViewById<CSEditTextView>(R.id.et_approval_reason).setText("价格低于最低售价")
        a.findViewById<CSTextView>(R.id.cs_reason_btn).performClick()
        GymTest.waitFor { approval("H4002").int("status") == 2 }
        assertEquals("价格低于最低售价", approval("H4002").str("memo"))
    }

    @Test
    fun aCaseHandledMeanwhileAnswersStateChanged() {
        GymTest.signIn(server)
        val d = detail("H4001")
        d.findViewById<View>(R.id.tv_approval_agree).performClick()
        // Waits until the dialog is shown before changing the store, so the change falls between
        // opening and confirming.
        WorkKit.dialog(d)
        approval("H4001").addProperty("status", 2) // another approver rejected it meanwhile
        WorkKit.confirm(d)
        WorkKit.served(server, "updHandleInfoById")
        // The server's state-changed answer must appear as the toast, and the status another
        // approver set stays 2.
        GymTest.waitFor { GymTest.lastToast() == Platform.EXAPPROVE_STATE_CHANGED.codeName }
        assertEquals(2, approval("H4001").int("status"))
    }

    @Test
    fun aWithdrawnCaseShowsItsApproverInTheSecondStep() {
        GymTest.signIn(server)
        approval("H4001").addProperty("status", 3) // 李娜 withdrew it
        val d = detail("H4001")
        // The steps the progress list is given: its creator, then its handler.
        val progress = d.findViewById<RecyclerView>(R.id.aead_progress_content)
        // Reads the steps from the adapter itself, not from bound views, so their order is checked
        // without a layout.
        val steps = (progress.adapter as ExApproveDetailSetupProgressAdapter).getList()
        assertEquals(listOf("李娜", "王磊"), steps.map { it.name })
        assertTrue("the steps show outside the SMS block", progress.isShown)
    }

    @Test
    fun searchAsksAFailedPageAgainAndTheSearchKeyStartsAtPageOne() {
        GymTest.signIn(server)
        val pages = mutableListOf<Int?>()
        // Every list request records its pageNum and fails with 500, so each request adds exactly
        // one toast.
        server.router.post("handle/getUserPendHandleList") { c -> pages.add(c.intParam("pageNum")); fail(500, "审批服务异常") }
        val a = GymTest.start(SearchExApproveActivity::class.java,
            SearchExApproveActivity.obtain(GymTest.app, PushOrderPresenter::class.java.name, ReqExApproveList())).get()
        val toasts = ShadowToast.shownToastCount()
        // failed(n) waits until n toasts have been shown after the count taken above.
        val failed = { n: Int -> GymTest.waitFor { ShadowToast.shownToastCount() == toasts + n } }
        a.vSearchBar().vInputEView()!!.setText("李娜")
        failed(1)
        a.onLoadMore()
        failed(2)
        a.onLoadMore()
        failed(3)
        a.vSearchBar().vInputEView()!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        failed(4)
        // Typing asks for page 1. Both load-mores ask for page 2 because the failed page is not
        // counted as loaded. The search key starts again at page 1.
        assertEquals(listOf(1, 2, 2, 1), pages)
    }

    @Test
    fun settingsShowTheStoreSmsApprover() {
        GymTest.signIn(server)
        // Opens the settings for item 3, titled 群发短信. The store's approver name must then appear
        // somewhere on the screen.
        val s = GymTest.start(ExApproveSettingSortActivity::class.java, ExApproveSettingSortActivity.obtain(GymTest.app)
            .putExtra("itemId", 3).putExtra("itemTitle", "群发短信")).get()
        GymTest.waitFor { GymTest.texts(s.window.decorView).any { it.contains("王磊") } }
    }
}
