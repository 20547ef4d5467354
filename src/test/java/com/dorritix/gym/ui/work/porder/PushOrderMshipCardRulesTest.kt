/*
 * Drives the membership-card sale screen under Robolectric against a local server whose store the
 * tests read and edit directly. setUp signs in, opens the card list for member U5001 and taps the
 * row whose label starts with 年卡. It then launches the sale screen, so each test begins on a
 * PushOrderMshipCardActivity already showing that member. The inherited helpers (openAtOnce, type,
 * tapRow, launch, waitFor) carry input through the screen's dialogs. refused checks a rejection by
 * comparing the order count before and after a submit.
 */
package com.dorritix.gym.ui.work.porder

import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.fm.POrderSelectMshipCardActivitys
import com.dorritix.gym.util.dialog.CSDialogMshipcardDetailSupportArea
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSEditTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.PushOrderSales
import stubs.server.dbl
import stubs.server.int
import stubs.server.str

/**
 * The rules the membership-card sale checks: its fields before sending, a price below the card's lowest one
 * (80% of 2680) that waits for approval, and the server's refusal.
 */
@RunWith(RobolectricTestRunner::class)
class PushOrderMshipCardRulesTest : PushOrderTestSupport() {

    /**
     * Set in setUp by launch, which returns only once the member-name row shows text, so a submit
     * in any test sells to the loaded member.
     */
    private lateinit var order: PushOrderMshipCardActivity

    @Before
    fun setUp() {
        // startServer assigns server, so it has to run before signIn, which is handed that server.
        startServer()
        GymTest.signIn(server)
        // The card list that the member detail's "push order" opens for 张伟.
        val member = MDBasicInfo(id = "U5001", memberId = "U5001", name = "张伟", clubId = "C1001", storeId = "S1101")
        val cards = GymTest.start(POrderSelectMshipCardActivitys::class.java, POrderSelectMshipCardActivitys.obtain(app, member)).get()
        // Tapping the card row makes the list start the sale screen; launch on the next line picks
        // up that started intent by class-name suffix instead of starting the screen itself.
        tapRow(cards, R.id.tv_porder_select_mship_card_label_name, "年卡")
        order = launch("PushOrderMshipCardActivity")
    }

    /**
     * Stops the server that setUp started, once per test.
     */
    @After
    fun tearDown() = server.shutdown()

    /** Submits and waits for the toast [toast]; no order is recorded. */
    private fun refused(toast: String) {
        // Counting before the click lets the check hold whatever orders the store already has; a
        // refusal must leave the count unchanged.
        val before = server.store.all("orders").size
        order.findViewById<View>(R.id.porder_btm_submit).performClick()
        // Waits on the toast rather than a fixed delay, because the refusal can come from the
        // screen's own checks or from the server's reply.
        GymTest.waitFor(what = { "toast $toast" }) { GymTest.lastToast()?.contains(toast) == true }
        assertEquals(before, server.store.all("orders").size)
    }

    @Test
    fun aSaleNeedsAnOpeningTypeAndSharesThatAddUpTo100() {
        // With no opening type chosen, the first submit is refused with the opening-type hint
        // string as its toast.
        refused(app.getString(R.string.porder_mship_card_enable_type_hint))
        openAtOnce(order)
        // Only the main seller's share is set, and 60 leaves the shares short of 100, which gives
        // the second refusal.
        order.findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).setText("60")
        refused("销售比例小于100")
    }

    @Test
    fun belowTheLowestPriceTheSaleWaitsForApproval() {
        openAtOnce(order)
        // 1000 is under the card's lowest price of 2144 (80% of 2680), so the submit opens the
        // approval dialog instead of sending the order straight away.
        type(order, R.id.apol_porder_one_price, "1000")
        order.findViewById<View>(R.id.porder_btm_submit).performClick()
        WorkKit.dialogShows(order, app.getString(R.string.porder_submit_exapprove_dialog_title))
        WorkKit.dialog(order).requireView().findViewById<CSEditTextView>(R.id.csdsi_ele_input).setText("老会员续卡")
        WorkKit.confirm(order)
        // The stand-in adds the approval right after the order.
        val approval = waitFor { server.store.all("approvals").lastOrNull { it.str("content")?.contains("老会员续卡") == true } }
        // The order is found through the orderId the approval carries; !! fails the test if no
        // such order exists.
        val sold = server.store.find("orders", "orderId", approval.str("orderId"))!!
        assertEquals(1000.0, sold.dbl("amount")!!, 0.001)
        // The order records the lowest price it was checked against: 2680 × 0.8 = 2144.
        assertEquals(2144.0, sold.dbl("minPrice")!!, 0.001)
        // Status 4 on the order and 0 on the approval are the values expected for a sale held by a
        // pending approval.
        assertEquals(4, PushOrderSales.status(sold))
        assertEquals(0, approval.int("status"))
    }

    @Test
    fun aOnePriceOfAPointIsIgnoredAndTheSharesFollowTheOnePrice() {
        openAtOnce(order)
        // A one price of just "." is entered first; the share read after the 2500 entry shows it
        // left nothing the later value depends on.
        type(order, R.id.apol_porder_one_price, ".")
        type(order, R.id.apol_porder_one_price, "2500")
        val share = order.findViewById<TextView>(R.id.tv_push_order_lesson_main_sale_price)
        assertEquals("(2500)元", share.text.toString())
        // to the discount and back to the one price entered before: the seller's share is of 2500 again
        order.findViewById<View>(R.id.apol_porder_discount).performClick()
        order.findViewById<View>(R.id.apol_porder_one_price).performClick()
        assertEquals("(2500)元", share.text.toString())
    }

    @Test
    fun aCardTakenOffSaleIsRefusedByTheServer() {
        openAtOnce(order)
        // K7001 is removed after the sale screen has loaded it, so the screen still submits and
        // only the server can refuse.
        server.store.remove("cards", server.store.find("cards", "cardId", "K7001")!!)
        refused("商品不存在或已下架")
        // Confirms an addCardOrder request reached the server, so the refusal came from the server
        // and not from a check on the screen.
        WorkKit.served(server, "addCardOrder")
    }

    @Test
    fun theCardsAreasOutliveItsDetailBeingRecreated() {
        order.findViewById<View>(R.id.item_porder_select_mship_card_detail).performClick()
        // The started intent is taken from the order screen's shadow and started through a
        // controller, which the test needs later to recreate the screen.
        val c = GymTest.start(POrderMshipCardDetailActivity::class.java, shadowOf(order).nextStartedActivity)
        // Waiting for the card name ensures the detail has loaded before its areas row is tapped.
        GymTest.waitFor { c.get().findViewById<CSStandardRowBlock>(R.id.apmcd_card_name).eleEnd()?.text.toString() == "年卡" }
        c.get().findViewById<View>(R.id.apmcd_card_support_areas).performClick()
        WorkKit.shown(c.get().supportFragmentManager, CSDialogMshipcardDetailSupportArea::class.java)
        // The system recreates the screen (a rotation, the process restored) while the areas show.
        c.recreate()
        WorkKit.shown(c.get().supportFragmentManager, CSDialogMshipcardDetailSupportArea::class.java).requireView()
    }
}
