package com.dorritix.gym.ui.operation

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.operation.equip.OpEquipAdvisorActivity
import com.dorritix.gym.ui.operation.equip.OpEquipBrandDetailActivity
import com.dorritix.gym.ui.operation.equip.OpEquipProductDetailActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.route.CSRouterHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.int

/** J22: the equipment suppliers, reached by their route: a maker, its product, and a call to its contact. */
@RunWith(RobolectricTestRunner::class)
class OpServicesBrowseTest {

    private lateinit var server: GymServer
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = GymTest.startServer()
        main = GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun rowWith(root: View, id: Int, text: String): View =
        WorkKit.row(WorkKit.views<TextView>(root, id).first { it.text.toString() == text })

    @Test
    fun aMakersProductIsOpenedAndItsContactCalled() {
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/equip")
        val advisor = GymTest.start(OpEquipAdvisorActivity::class.java, shadowOf(main).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(advisor.window.decorView).contains("铁马健身器材") }
        rowWith(advisor.window.decorView, R.id.item_op_equip_more_company_title, "铁马健身器材").performClick()

        val brand = GymTest.start(OpEquipBrandDetailActivity::class.java, shadowOf(advisor).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(brand.window.decorView).contains("史密斯训练架") }
        rowWith(brand.window.decorView, R.id.item_op_equip_hot_product_title, "史密斯训练架").performClick()

        val product = GymTest.start(OpEquipProductDetailActivity::class.java, shadowOf(brand).nextStartedActivity).get()
        val contact = product.findViewById<View>(R.id.aoepd_product_btn_contact)
        GymTest.waitFor { contact.visibility == View.VISIBLE }
        contact.performClick()
        val dialog = WorkKit.dialog(product).requireView()
        GymTest.waitFor { GymTest.texts(dialog).any { "赵经理" in it } }
        rowWith(dialog, R.id.layout_simple_item_text_1, GymTest.texts(dialog).first { "赵经理" in it }).performClick()

        val call = shadowOf(product).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:13900000011", call.dataString)
        val e = server.store.find("equipProducts", "productId", "E8401")!!
        GymTest.waitFor { e.int("contactClicks") == 1 }
    }
}
