package com.dorritix.gym.ui.work.busi.order

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.StartPath
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.ui.work.WorkKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.Store
import stubs.server.str

/** From the work grid, the club's orders, an order's detail and changing its seller, with the checks of the change. */
@RunWith(RobolectricTestRunner::class)
class ClubOrderManageTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /** The change-of-seller screen of my order O3001, reached from the order's detail [d]. */
    private fun toggleScreen(d: ClubOrderDetailActivity = GymTest.start(ClubOrderDetailActivity::class.java,
            ClubOrderDetailActivity.obtain(GymTest.app, "O3001")).get()): ClubOrderToggleSalerActivity {
        // The button follows the user's permission (changeSeller), stored once the user's info has come.
        GymTest.waitFor(what = { "the change-of-seller button; ${server.log}" }) {
            d.mBottomButton().isShown && server.log.any { it.contains("commentListByOrderId") }
        }
        d.mBottomButton().performClick()
        return GymTest.start(ClubOrderToggleSalerActivity::class.java, shadowOf(d).nextStartedActivityForResult.intent).get()
    }

    /** Picks the main seller as the seller picker answers, with [percent] of the order, and a reason. */
    private fun fill(a: ClubOrderToggleSalerActivity, percent: String, reason: String) {
        a.findViewById<View>(R.id.tv_push_order_lesson_sale_name).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("position", 1)
            .putParcelableArrayListExtra("selectedSaleMain", arrayListOf(CSStringPair("李娜", "B2002", ""))))
        a.findViewById<EditText>(R.id.tv_push_order_lesson_main_sale_proportion).setText(percent)
        a.findViewById<EditText>(R.id.acots_desc_input).setText(reason)
        a.findViewById<View>(R.id.acots_submit).performClick()
    }

    /** How many times the store's orders have been asked for. */
    private fun asked() = server.log.count { it.contains("getStoreOrders") }

    /** The shown texts of [id] in tab [i]'s rows, once its page shows and its list was asked for after [before] requests. */
    private fun texts(list: ClubOrderManageActivity, i: Int, id: Int, before: Int) =
        list.fms[i].view?.takeIf { it.isShown && list.fms[i].isLoaded && asked() > before }
            ?.let { WorkKit.layout(it); WorkKit.views<TextView>(it, id).map { v -> v.text.toString() } }

    @Test
    fun listDetailAndChangeOfSeller() {
        val list = WorkKit.fromWorkGrid(server, "订单管理", ClubOrderManageActivity::class.java)
        WorkKit.shows(server, list, "张伟", "销售:王磊") // my orders
        val row = WorkKit.views<View>(list.window.decorView, R.id.tv_club_order_mag_order_name).map { WorkKit.row(it) }
            .first { row -> GymTest.texts(row).any { it.contains("张伟") } }
        // The seeded order shows its count, unit price and total (one 年卡 at 2680).
        assertTrue(GymTest.texts(row).toString(), GymTest.texts(row).containsAll(listOf("x1", "¥2680.00")) &&
            GymTest.texts(row).any { it.startsWith("订单总价¥2680.00") })
        // ... its date (made at 09:05 today, unpaid) and 张伟's advisor.
        assertTrue(GymTest.texts(row).toString(), GymTest.texts(row).containsAll(listOf("${Store.day()} 09:05:00", "张伟|会籍顾问:王磊")))
        row.performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals("O3001", open.getStringExtra("orderId"))

        val a = toggleScreen(GymTest.start(ClubOrderDetailActivity::class.java, open).get())
        fill(a, "100", "原销售离职")
        GymTest.waitFor { server.store.find("orders", "orderId", "O3001")!!.str("sellerUserId") == "B2002" }

        // A seeded lesson order's detail shows its unit price, valid days and count (私教课10节 at 300, 30 days each).
        val lessons = GymTest.start(ClubOrderDetailActivity::class.java, ClubOrderDetailActivity.obtain(GymTest.app, "O3002")).get()
        WorkKit.shows(server, lessons, "¥300", "有效天数:300天", "x10")
        // ... its coach, and 刘洋's mobile and coach.
        WorkKit.shows(server, lessons, "上课教练:李娜", "私教1对1")
        GymTest.waitFor { GymTest.texts(lessons.window.decorView).zipWithNext().containsAll(listOf("会员手机号" to "13900000002", "跟进教练" to "李娜")) }
    }

    @Test
    fun theTabsFilterTheOrders() {
        val list = WorkKit.fromWorkGrid(server, "订单管理", ClubOrderManageActivity::class.java)
        WorkKit.shows(server, list, "张伟")
        // 动力健身 has sold no swim lessons; its lessons are 私教课10节 and its cards 年卡. A tab's list shows once it has loaded.
        for ((i, want) in listOf(1 to setOf("私教课10节"), 2 to emptySet<String>(), 0 to setOf("年卡"))) {
            val before = asked()
            list.vTabLayout().getTabAt(i)!!.view.performClick()
            StartPath.waitFor("the orders of tab $i") { texts(list, i, R.id.tv_club_order_mag_order_name, before) != null }
            assertEquals(want, texts(list, i, R.id.tv_club_order_mag_order_name, before)!!.toSet())
        }
    }

    @Test
    fun aCardRowShowsNoLessonCaptionAfterTheFilter() {
        val list = WorkKit.fromWorkGrid(server, "订单管理", ClubOrderManageActivity::class.java)
        WorkKit.shows(server, list, "张伟")
        var before = asked()
        list.vTabLayout().getTabAt(1)!!.view.performClick()
        StartPath.waitFor("the 私教课 orders") { texts(list, 1, R.id.tv_club_order_mag_order_name, before) != null }
        // 筛选 on the 私教课 tab: the seller 李娜, confirmed; her lesson rows keep their caption.
        before = asked()
        list.vSearchBarRightEle().performClick()
        list.findViewById<View>(R.id.order_manage_filter_btn_seller_select).performClick()
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("selectedCoachId", "B2002").putExtra("selectedCoachName", "李娜"))
        list.findViewById<View>(R.id.order_manage_filter_btn_ok).performClick()
        StartPath.waitFor("李娜's 私教课 orders") { texts(list, 1, R.id.tv_club_order_mag_order_name, before) != null }
        assertEquals(setOf("私教1对1"), texts(list, 1, R.id.img_club_order_mag_image_btm_tip, before)!!.toSet())
        // The 会籍卡 tab binds her 年卡 (O3004) into the rows the lessons were first loaded into: no caption there.
        before = asked()
        list.vTabLayout().getTabAt(0)!!.view.performClick()
        StartPath.waitFor("李娜's 会籍卡 orders") { texts(list, 0, R.id.tv_club_order_mag_order_name, before) == listOf("年卡") }
        assertEquals(emptyList<String>(), texts(list, 0, R.id.img_club_order_mag_image_btm_tip, before))
    }

    @Test
    fun noSellerStaysChosenAfterADateRangeIsPicked() {
        val list = WorkKit.fromWorkGrid(server, "订单管理", ClubOrderManageActivity::class.java)
        WorkKit.shows(server, list, "张伟")
        list.vSearchBarRightEle().performClick()
        val noSeller = list.findViewById<View>(R.id.order_manage_filter_btn_seller_empty)
        noSeller.performClick()
        list.findViewById<View>(R.id.order_manage_filter_btn_period_start).performClick()
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("startDate", Store.day()).putExtra("endDate", Store.day()))
        assertTrue(noSeller.isSelected)
    }

    @Test
    fun sharesMustMakeAHundredAndAReasonIsNeeded() {
        GymTest.signIn(server)
        val a = toggleScreen()
        fill(a, "60", "原销售离职")
        assertEquals("销售比例小于100", GymTest.lastToast())
        fill(a, "100", "")
        assertEquals("请输入更换原因", GymTest.lastToast())
        assertTrue(server.log.none { it.contains("replaceSeller") })
    }
}
