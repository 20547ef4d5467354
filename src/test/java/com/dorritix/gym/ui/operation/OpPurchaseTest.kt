/*
 * Exercises paid operation services against the stub server: buying an SMS package through
 * checkout, reloading an order detail, applying for an invoice, and keeping the saved-titles
 * dialog when the editor is recreated. The checkout helper walks the package list and its store
 * chooser. It returns the checkout controller, so a test can pause and resume it as on a return
 * from the payment app. RoutesOperation.settle marks an order paid directly in the server store,
 * as the payment centre would. Each test then checks the store's records, not only the screens.
 * Waits that depend on delayed UI work use waitTimed, so the main looper clock moves on.
 */
package com.dorritix.gym.ui.operation

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.mine.orders.MineOrderDetailActivity
import com.dorritix.gym.ui.operation.checkout.OpPurchaseCheckoutOrderActivity
import com.dorritix.gym.ui.operation.checkout.OpPurchaseCheckoutOrderCompleteActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.operation.receipt.OrderReceiptApplyEditorActivity
import com.dorritix.gym.util.dialog.CSDialogSavedReceiptTitle
import com.dorritix.gym.ui.work.sms.OpSMSProductListActivity
import com.dorritix.gym.util.route.CSRouterHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.GymServer
import stubs.server.RoutesOperation
import stubs.server.int
import stubs.server.str
import java.util.concurrent.TimeUnit

/**
 * Buying an SMS package for a store (the order stays unpaid until the payment center settles it), and an
 * invoice applied for from my orders.
 */
@RunWith(RobolectricTestRunner::class)
class OpPurchaseTest {

    private lateinit var server: GymServer
    private lateinit var main: com.dorritix.gym.ui.main.MainActivity

    @Before
    fun setUp() {
        server = GymTest.startServer()
        main = GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Waits for [cond] while the main clock runs on (the checkout polls the pay state after a delay). */
    private fun waitTimed(cond: () -> Boolean) = GymTest.waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); cond() }

    /**
     * Returns only the children the RecyclerView has laid out, so a row off screen is not found.
     */
    private fun rows(v: View, id: Int): List<View> = v.findViewById<RecyclerView>(id).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    /** From the package list to the checkout of [store]. */
    private fun checkout(store: String): org.robolectric.android.controller.ActivityController<OpPurchaseCheckoutOrderActivity> {
        val list = GymTest.start(OpSMSProductListActivity::class.java).get()
        // Two packages are expected in the list, and the first one is bought.
        GymTest.waitFor { list.findViewById<RecyclerView>(R.id.aospl_content_list).childCount == 2 }
        rows(list.window.decorView, R.id.aospl_content_list)[0].performClick()
        val dialog = WorkKit.dialog(list).requireView()
        GymTest.waitFor { rows(dialog, R.id.core_util_ops_list).any { store in GymTest.texts(it) } }
        dialog.findViewById<View>(R.id.core_util_ops_confirm).performClick()
        // Confirming before a store is picked must be refused on the device.
        assertEquals("请选择门店", GymTest.lastToast())
        rows(dialog, R.id.core_util_ops_list).first { store in GymTest.texts(it) }.performClick()
        dialog.findViewById<View>(R.id.core_util_ops_confirm).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(OpPurchaseCheckoutOrderActivity::class.java.name, next.component?.className)
        // Returns the controller rather than the activity, so the caller can drive its lifecycle.
        return GymTest.start(OpPurchaseCheckoutOrderActivity::class.java, next)
    }

    @Test
    fun smsPackageIsPaidOnlyOnceSettledThenAddsToTheStoreBalance() {
        val storeName = server.store.shop("S1101")!!.str("storeName")!!
        val c = checkout(storeName)
        val a = c.get()
        a.findViewById<View>(R.id.aopco_btm_button_submit).performClick()
        // Submitting creates the order on the server; orderType 7 picks out the SMS package order.
        GymTest.waitFor { server.store.all("opOrders").any { it.int("orderType") == 7 } }
        val order = server.store.all("opOrders").first { it.int("orderType") == 7 }
        assertEquals("SM01", order.str("productId"))
        // The name of the chosen store is carried as the product spec.
        assertEquals(storeName, order.str("productSpec"))
        assertEquals("99.00", order.str("actualPaymentPrice"))

        // Back from the payment app without paying: the order is reported unpaid.
        c.pause().resume()
        // The unpaid notice shows inside a fragment, so every fragment that has a view is searched
        // for its text.
        waitTimed { a.supportFragmentManager.fragments.any { it.view != null && "订单未支付" in GymTest.texts(it.requireView()) } }
        // The order status stays 0 while nothing has been paid.
        assertEquals(0, order.int("orderStatus"))

        // A store with no SMS account yet counts as 0.
        val before = server.store.all("smsAccounts").firstOrNull { it.str("storeId") == "S1101" }?.int("frequency") ?: 0
        RoutesOperation.settle(server.store, order.str("orderId")!!)
        // The callback broadcast is sent only after settling, so the checkout must find the order
        // paid.
        a.sendBroadcast(Intent(OpPurchaseCheckoutOrderActivity.ACTION_MINIPAY_CALLBACK))
        waitTimed { shadowOf(a).peekNextStartedActivity()?.component?.className == OpPurchaseCheckoutOrderCompleteActivity::class.java.name }
        // The checkout finishes itself once it has started the complete screen.
        assertTrue(a.isFinishing)
        val after = server.store.all("smsAccounts").first { it.str("storeId") == "S1101" }.int("frequency")
        // Settling adds 1200 to the store's count, so a store that starts at 0 ends at 1200.
        assertEquals(before + 1200, after)
    }

    @Test
    fun anOrderReloadedAfterItsEmailIsResentShowsOneRecommendationsBlock() {
        // the paid poster order of the seed, sent to boss@gym.example
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/order/detail?orderId=OP9001")
        val detail = GymTest.start(MineOrderDetailActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // Re-queried on each call, so it sees fragments that a reload adds or removes.
        val blocks = { detail.supportFragmentManager.fragments.filterIsInstance<FmCommonOpRecommends>() }
        GymTest.waitFor { detail.findViewById<View>(R.id.amod_email_container).visibility == View.VISIBLE && blocks().isNotEmpty() }
        // There is exactly one recommendations block after the first load.
        val first = blocks().single()
        detail.findViewById<View>(R.id.amod_email_btn_resend).performClick()
        // the detail loads again 1.2 s after the resend
        waitTimed { blocks().any { it !== first } }
        // The reload swaps in a new block instead of adding a second one.
        assertEquals(1, blocks().size)
    }

    private fun fill(a: android.app.Activity, field: String, value: String) {
        // A row matches when any of its texts contains the field label.
        val row = { rows(a.window.decorView, R.id.aorae_content).firstOrNull { GymTest.texts(it).any { t -> field in t } } }
        // On timeout, the message lists every text on screen.
        GymTest.waitFor(what = { "rows: " + GymTest.texts(a.window.decorView) }) { row() != null }
        row()!!.performClick()
        // Tapping the row opens an input dialog, and its value is confirmed through WorkKit.
        val d = WorkKit.dialog(a as androidx.fragment.app.FragmentActivity).requireView()
        d.findViewById<android.widget.EditText>(R.id.csdsi_ele_input).setText(value)
        WorkKit.confirm(a)
    }

    @Test
    fun anInvoiceIsAppliedForFromMyOrders() {
        // A paid SMS package order of the account (my orders list SMS orders).
        RoutesOperation.seeded(server.store).add("opOrders", stubs.server.obj("orderId" to "OPS1", "unifiedOrderNumber" to "UNS1",
            "accountId" to "P1001", "clubId" to "C1001", "orderType" to 7, "productId" to "SM01", "productName" to "营销短信1000条",
            "productSpec" to "动力健身·万达店", "actualPaymentPrice" to "99.00", "orderStatus" to 0, "isApplyInvoice" to 0,
            "buyNum" to 1000, "giveNum" to 200, "createTime" to stubs.server.Store.dateTime(), "specs" to listOf(stubs.server.obj("specId" to "S1101"))))
        // Settling marks the seeded order paid, so the order list offers it for an invoice.
        RoutesOperation.settle(server.store, "OPS1")
        com.dorritix.gym.util.route.CSRouterHelper.touch(main, "lddgym://launcher/opservice/order")
        val list = GymTest.start(com.dorritix.gym.ui.mine.orders.MineOrderListActivity::class.java, shadowOf(main).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(list.window.decorView).contains("营销短信1000条") }
        WorkKit.row(WorkKit.views<android.widget.TextView>(list.window.decorView, R.id.mine_order_item_name_tv).first { it.text == "营销短信1000条" }).performClick()
        val detail = GymTest.start(com.dorritix.gym.ui.mine.orders.MineOrderDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        val apply = detail.findViewById<android.widget.TextView>(R.id.amod_btn_receipt_func1)
        // The button text is polled because the detail loads from the server.
        GymTest.waitFor { apply.text == "申请开票" }
        apply.performClick()

        val editor = GymTest.start(com.dorritix.gym.ui.operation.receipt.OrderReceiptApplyEditorActivity::class.java, shadowOf(detail).nextStartedActivity).get()
        // A personal invoice needs a name and then a phone; the submit button checks them in that
        // order.
        editor.findViewById<View>(R.id.aorae_btn_radio_person).performClick()
        val submit = editor.findViewById<View>(R.id.block_common_op2nd_btmbtn_right)
        submit.performClick()
        assertEquals("请输入抬头名称", GymTest.lastToast())
        fill(editor, "个人姓名", "王小明")
        submit.performClick()
        assertEquals("请输入手机号", GymTest.lastToast())
        fill(editor, "联系电话", "13700000002")
        submit.performClick()
        val order = server.store.find("opOrders", "orderId", "OPS1")!!
        GymTest.waitFor { order.int("isApplyInvoice") == 1 }
        // The invoice fields land on the order record, and makeInvoiceStatus stays 0.
        assertEquals("王小明", order.getAsJsonObject("invoice").str("invoiceTitle"))
        assertEquals("13700000002", order.getAsJsonObject("invoice").str("mobileNumber"))
        assertEquals(0, order.int("makeInvoiceStatus"))
    }

    @Test
    fun theSavedTitlesOutliveTheEditorBeingRecreated() {
        // A saved company title for the account; the saved-titles dialog must show it later.
        server.store.add("invoiceTitles", stubs.server.obj("invoiceTitleId" to "T1", "accountId" to "P1001", "invoiceType" to 1,
            "invoiceTitle" to "动力健身有限公司", "taxNumber" to "91310000MA1K000001"))
        val c = GymTest.start(OrderReceiptApplyEditorActivity::class.java, OrderReceiptApplyEditorActivity.obtain(GymTest.app, "OP9001"))
        // The icon at the end of the company name row opens the saved titles.
        val row = { rows(c.get().window.decorView, R.id.aorae_content).firstOrNull { "企业名称" in GymTest.texts(it).joinToString() } }
        GymTest.waitFor { row() != null }
        val end = row()!!.findViewById<android.widget.TextView>(R.id.cssrb_ele_right)
        // The end text carries clickable spans. Sorted by where they start, the last one is the
        // icon that opens the saved titles.
        val spans = (end.text as android.text.Spanned).let { t -> t.getSpans(0, t.length, android.text.style.ClickableSpan::class.java).sortedBy { t.getSpanStart(it) } }
        spans.last().onClick(end)
        WorkKit.dialogShows(c.get(), "动力健身有限公司")
        // The system recreates the screen (a rotation, the process restored) while the titles show.
        c.recreate()
        // After recreation, c.get() is the new activity, and the dialog must have been restored in
        // its fragment manager.
        WorkKit.shown(c.get().supportFragmentManager, CSDialogSavedReceiptTitle::class.java)
    }
}
