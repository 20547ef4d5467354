package com.dorritix.gym.ui.work.porder

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.ui.work.coach.mmanage.WorkCoachMemberManageActivity
import com.dorritix.gym.widget.CSPOrderCountOperator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Lessons: from the work grid's coach member management the manager opens 张伟 (who holds a valid
 * membership card), picks the coach 李娜 and her lesson 私教·力量训练 (300 a lesson, lowest 240), and sells him
 * 12 lessons at a price of his own, part of it paid by his deposit; the order is recorded unpaid. Below the
 * lowest price the sale waits for approval. A member without a valid card may not be sold lessons (the
 * detail's canPushOrder is not "true").
 */
@RunWith(RobolectricTestRunner::class)
class PushOrderLessonSellTest : PushOrderTestSupport() {

    @Before
    fun setUp() = startServer()

    @After
    fun tearDown() = server.shutdown()

    /** Opens [name]'s detail from coach member management and waits until it has loaded. */
    private fun memberDetail(name: String): AppCompatActivity {
        val members = WorkKit.fromWorkGrid(server, app.getString(R.string.main_work_group_coach_child_1), WorkCoachMemberManageActivity::class.java)
        WorkKit.tapRow(members.window.decorView, name)
        val member = launch<AppCompatActivity>("MemberDetailActivity")
        // the push-order button follows the loaded detail (memberDetailBean, private: by reflection)
        val detail = member.javaClass.getDeclaredField("memberDetailBean").apply { isAccessible = true }
        GymTest.waitFor { detail.get(member) != null }
        return member
    }

    /** Opens 张伟's sale of 李娜's 私教·力量训练 and waits until the lesson has loaded. */
    private fun lessonOrder(): PushOrderLessonActivity {
        val member = memberDetail("张伟")
        GymTest.waitFor { member.findViewById<View>(R.id.aud_btm_push_order).isShown }
        member.findViewById<View>(R.id.aud_btm_push_order).performClick()
        val coaches = launch<AppCompatActivity>("MemberPulsSelectCoachActivity")
        WorkKit.tapRow(coaches.window.decorView, "李娜")
        val lessons = launch<AppCompatActivity>("PushOrderSelectLessonActivity")
        WorkKit.tapRow(lessons.window.decorView, "私教·力量训练")
        val order = launch<PushOrderLessonActivity>("PushOrderLessonActivity")
        WorkKit.served(server, "getCourseInfo")
        return order
    }

    @Test
    fun sellsAPrivateLessonFromCoachMemberManagement() {
        val order = lessonOrder()
        // A private lesson, one to one.
        GymTest.waitFor { GymTest.texts(order.window.decorView).zipWithNext().contains("商品类型" to "私教课") }
        WorkKit.shows(server, order, "私教1对1")
        // 12 lessons (the store's default is 10) for 3000 instead of 3600, 200 of it paid by the deposit D7701
        val count = order.findViewById<View>(R.id.apol_porder_lesson_count_operator)
        GymTest.waitFor { WorkKit.views<View>(count, R.id.cspoco_count).isNotEmpty() }
        WorkKit.views<View>(count, R.id.cspoco_count).first().performClick()
        WorkKit.dialog(order).requireView().findViewById<TextView>(R.id.csdsi_ele_input).text = "12"
        WorkKit.confirm(order)
        GymTest.waitFor { true }
        type(order, R.id.apol_porder_one_price, "3000")
        WorkKit.shows(server, order, "1笔定金可用")
        order.findViewById<View>(R.id.apol_porder_deposit).performClick()
        val deposits = WorkKit.dialog(order).requireView()
        WorkKit.tapRow(deposits, "用途说明：全部商品")
        deposits.findViewById<View>(R.id.tv_select_mem_commit).performClick()
        val before = ordersOf("U5001").size
        order.findViewById<View>(R.id.porder_btm_submit).performClick()
        val sold = waitFor { ordersOf("U5001").takeIf { it.size > before }?.last() }
        assertEquals("LP7501", sold.str("productId"))
        assertEquals(2, sold.int("productType"))
        assertEquals(12, sold.int("number"))
        assertEquals(3600.0, sold.dbl("originalPrice")!!, 0.001)
        assertEquals(2800.0, sold.dbl("amount")!!, 0.001)
        assertEquals("B2002", sold.str("instructorId"))
        assertEquals(5, sold.int("productDetailType"))
        // 3000 is not below 12 × 240: the deposit pays part of the price without lowering it
        assertEquals(0, PushOrderSales.status(sold))
        assertEquals(1, server.store.find("deposits", "memberDepositId", "D7701")!!.int("usedStatus"))
        WorkKit.dialogShows(order, app.getString(R.string.porder_completed_success))
        // The order's detail names its coach.
        WorkKit.confirm(order)
        val record = launch<AppCompatActivity>("PushOrderRecordDetailActivity")
        WorkKit.shows(server, record, "上课教练:李娜", "私教1对1")
    }

    @Test
    fun belowTheLowestPriceOfItsLessonsTheSaleWaitsForApproval() {
        val order = lessonOrder()
        // 10 lessons (3,000) for 2000, below 10 × 240: the app asks for a note
        WorkKit.shows(server, order, "3,000")
        type(order, R.id.apol_porder_one_price, "2000")
        order.findViewById<View>(R.id.porder_btm_submit).performClick()
        WorkKit.dialogShows(order, app.getString(R.string.porder_submit_exapprove_dialog_title))
        WorkKit.dialog(order).requireView().findViewById<TextView>(R.id.csdsi_ele_input).text = "老会员续课"
        WorkKit.confirm(order)
        val approval = waitFor { server.store.all("approvals").lastOrNull { it.str("content")?.contains("老会员续课") == true } }
        val sold = server.store.find("orders", "orderId", approval.str("orderId"))!!
        assertEquals(240.0, sold.dbl("minPrice")!!, 0.001)
        assertEquals(4, PushOrderSales.status(sold))
    }

    @Test
    fun aDiscountTypedAsABarePointStaysAsItWas() {
        val order = lessonOrder()
        val discount = order.findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator)
        discount.btnReduce()!!.performClick()
        discount.findViewById<View>(R.id.cspoco_count).performClick()
        // the decimal keys allow a lone "."; not a number, it leaves the discount at 9.5, not the maximum 10
        WorkKit.dialog(order).requireView().findViewById<TextView>(R.id.csdsi_ele_input).text = "."
        WorkKit.confirm(order)
        GymTest.waitFor { true }
        assertEquals(9.5f, discount.value(), 0.001f)
    }

    @Test
    fun aMemberWithoutAValidCardCannotBeSoldLessons() {
        // 刘洋's only card has run out
        server.store.find("memberCards", "memberCardId", "MC8002")!!.addProperty("endDate", "2020-01-01")
        val member = memberDetail("刘洋")
        member.findViewById<View>(R.id.aud_btm_push_order).performClick()
        WorkKit.dialogShows(member, "会员无有效会籍卡")
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
