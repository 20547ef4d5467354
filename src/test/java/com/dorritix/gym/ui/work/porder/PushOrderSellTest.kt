package com.dorritix.gym.ui.work.porder

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.pay.PushOrderPurchaseCompletedActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordDetailActivity
import com.dorritix.gym.ui.work.mmanage.MemberManagerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.PushOrderSales
import stubs.server.dbl
import stubs.server.int
import stubs.server.str

/**
 * The signed-in manager opens member management from the work grid, opens 张伟 and sells him the
 * 年卡 at a price and with a note of his own; the order stays unpaid while its QR code is out, and once
 * the customer has paid (the test settles it) the QR dialog moves on to the purchase-completed screen.
 */
@RunWith(RobolectricTestRunner::class)
class PushOrderSellTest : PushOrderTestSupport() {

    @Before
    fun setUp() = startServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sellsACardFromTheWorkGridAndCompletesOnceItIsPaid() {
        val members = WorkKit.fromWorkGrid(server, app.getString(R.string.main_work_group_mship_child_1), MemberManagerActivity::class.java)
        WorkKit.tapRow(members.window.decorView, "张伟")
        val member = launch<AppCompatActivity>("MemberDetailActivity")
        // the sale takes the member of the loaded detail (memberDetailBean, private: by reflection)
        val detail = member.javaClass.getDeclaredField("memberDetailBean").apply { isAccessible = true }
        GymTest.waitFor { detail.get(member) != null }
        GymTest.waitFor { member.findViewById<View>(R.id.aud_btm_push_order).isShown }
        member.findViewById<View>(R.id.aud_btm_push_order).performClick()
        val cards = launch<AppCompatActivity>("POrderSelectMshipCardActivitys")
        tapRow(cards, R.id.tv_porder_select_mship_card_label_name, "年卡")
        val order = launch<PushOrderMshipCardActivity>("PushOrderMshipCardActivity")

        openAtOnce(order)
        type(order, R.id.apol_porder_one_price, "2500")
        type(order, R.id.apomc_order_note, "续卡优惠")
        val before = ordersOf("U5001").size
        order.findViewById<View>(R.id.porder_btm_submit).performClick()
        val sold = waitFor { ordersOf("U5001").takeIf { it.size > before }?.last() }
        assertEquals("K7001", sold.str("productId"))
        assertEquals(2500.0, sold.dbl("amount")!!, 0.001)
        assertEquals("续卡优惠", sold.str("remarks"))
        assertEquals(1, sold.int("openMethod"))
        assertEquals("B2001", sold.str("sellerUserId"))
        assertEquals(0, PushOrderSales.status(sold))

        // The app offers the order's detail, whose pay button shows the QR code the customer scans.
        WorkKit.dialogShows(order, app.getString(R.string.porder_completed_success))
        WorkKit.confirm(order)
        val record = launch<PushOrderRecordDetailActivity>("PushOrderRecordDetailActivity")
        // It tells the card's type and validity, and 张伟's advisor.
        WorkKit.shows(server, record, "卡类型:单人期限卡", "有效期:365天")
        GymTest.waitFor { GymTest.texts(record.window.decorView).zipWithNext().contains("会籍顾问" to "王磊") }
        GymTest.waitFor { record.mBottomButton().isShown }
        record.mBottomButton().performClick()
        WorkKit.dialogShows(record, app.getString(R.string.club_push_order_detail_qr_code_show_tip))
        WorkKit.confirm(record)
        // The dialog asks for the code on its own threads; once it is out the order is being paid (2), not paid.
        WorkKit.served(server, "getPayQrCode")
        val qr = WorkKit.dialog(record)
        assertEquals(2, PushOrderSales.status(server.store.find("orders", "orderId", sold.str("orderId"))!!))

        server.settleOrder(sold.str("orderId")!!)
        qr.requireView().findViewById<View>(R.id.dialog_porder_order_state_refresh).performClick()
        val done = launch<PushOrderPurchaseCompletedActivity>("PushOrderPurchaseCompletedActivity")
        assertEquals(app.getString(R.string.porder_completed_order_state_success),
            done.findViewById<TextView>(R.id.apc_tv_order_pay_state).text.toString())
    }
}
