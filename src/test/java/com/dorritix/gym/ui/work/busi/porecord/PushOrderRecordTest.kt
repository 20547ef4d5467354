package com.dorritix.gym.ui.work.busi.porecord

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.WorkKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.int
import stubs.server.str

/** From the work grid, the pushed-order records, an order's detail and collecting its payment with the customer's pay code. */
@RunWith(RobolectricTestRunner::class)
class PushOrderRecordTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun detail(orderId: String) =
        GymTest.start(PushOrderRecordDetailActivity::class.java, PushOrderRecordDetailActivity.obtain(GymTest.app, orderId, true)).get()

    @Test
    fun recordsOpenTheOrderAndAPayCodeIsCollected() {
        val list = WorkKit.fromWorkGrid(server, "推单记录", PushOrderRecordActivity::class.java)
        // A manager starts on the store's records: every seller's orders (O3001, O3002), not another club's (O3003).
        WorkKit.shows(server, list, "年卡", "私教课10节", "销售:王磊", "13900000001")
        assertFalse(GymTest.texts(list.window.decorView).any { it.contains("游泳私教") })
        val name = WorkKit.views<TextView>(list.window.decorView, R.id.tv_club_order_push_item_name).first { it.text.contains("年卡") }
        WorkKit.row(name).performClick()
        assertEquals("O3001", shadowOf(list).nextStartedActivity.getStringExtra("orderId"))

        shadowOf(GymTest.app).grantPermissions(Manifest.permission.CAMERA)
        val d = detail("O3001")
        // The seeded 年卡: its type and validity, 张伟's mobile and advisor.
        WorkKit.shows(server, d, "卡类型:单人期限卡", "有效期:365天")
        GymTest.waitFor { GymTest.texts(d.window.decorView).zipWithNext().containsAll(listOf("会员手机号" to "13900000001", "会籍顾问" to "王磊")) }
        GymTest.waitFor { d.mBottomButton2().isShown }
        d.mBottomButton2().performClick()
        GymTest.waitFor { shadowOf(d).peekNextStartedActivityForResult() != null }
        val scan = shadowOf(d).nextStartedActivityForResult.intent
        shadowOf(d).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "134567890123456789"))
        WorkKit.served(server, "offlineCodePay")
        // The payment stand-in never takes the money: the order stays to be paid.
        WorkKit.dialogShows(d, "订单支付失败!")
        assertEquals(0, server.store.find("orders", "orderId", "O3001")!!.int("payStatus"))

        server.settleOrder("O3001")
        val loads = server.log.count { it.contains("getOrderDetail") }
        val paid = detail("O3001")
        WorkKit.served(server, "getOrderDetail", loads)
        assertFalse(paid.mBottomButton().isShown || paid.mBottomButton2().isShown)
    }

    @Test
    fun theServiceTypeMenuFiltersTheRecords() {
        val list = WorkKit.fromWorkGrid(server, "推单记录", PushOrderRecordActivity::class.java)
        WorkKit.shows(server, list, "年卡", "私教课10节")
        val names = { WorkKit.layout(list.window.decorView); WorkKit.views<TextView>(list.window.decorView, R.id.tv_club_order_push_item_name).map { it.text.toString() }.toSet() }
        // 动力健身 has sold no swim lessons; its lessons are 私教课10节 and its cards 年卡.
        for ((choice, want) in listOf("泳教课" to emptySet<String>(), "私教课" to setOf("私教课10节"), "会籍卡" to setOf("年卡"))) {
            list.findViewById<View>(R.id.tv_push_order_record_push_type).performClick()
            WorkKit.tapRow(list.window.decorView, choice)
            GymTest.waitFor(what = { "$choice lists ${names()}" }) { names() == want }
        }
    }

    @Test
    fun loadingMoreAddsTheNextPageAndAFilterStartsAgainAtTheFirst() {
        // 20 more sales of the 年卡 of O3001: the store's records fill more than one page (20 rows).
        val card = server.store.find("orders", "orderId", "O3001")!!
        repeat(20) { server.store.add("orders", card.deepCopy().apply { addProperty("orderId", "O39$it") }) }
        val list = WorkKit.fromWorkGrid(server, "推单记录", PushOrderRecordActivity::class.java)
        val total = server.store.all("orders").count { it.str("clubId") == GymTest.CLUB && it.str("storeId") == CSLocalRepo.curStoreId() }
        val rows = { list.findViewById<RecyclerView>(R.id.tbwwl_list).adapter!!.itemCount }
        GymTest.waitFor { rows() == 20 }
        val loads = server.log.count { it.contains("getPushOrders") }
        list.onLoadMore()
        WorkKit.served(server, "getPushOrders", loads)
        GymTest.waitFor { rows() != 20 }
        assertEquals(total, rows())
        // The card filter (22 sales of 年卡) starts again at its first page.
        list.findViewById<View>(R.id.tv_push_order_record_push_type).performClick()
        WorkKit.tapRow(list.window.decorView, "会籍卡")
        GymTest.waitFor { rows() == 20 }
    }

    @Test
    fun anUnknownPayCodeIsRefusedBeforeAnyCall() {
        GymTest.signIn(server)
        val d = detail("O3002")
        // The seeded lessons: one to one, with their coach.
        WorkKit.shows(server, d, "上课教练:李娜", "私教1对1")
        GymTest.waitFor { d.mBottomButton2().isShown }
        d.execScanQr2Pay("O3002", "999", emptyList())
        assertEquals("不支持的付款码!", GymTest.lastToast())
        assertTrue(server.log.none { it.contains("offlineCodePay") })
    }
}
