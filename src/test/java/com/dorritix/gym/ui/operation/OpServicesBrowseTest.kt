/*
 * Browses the operation service screens against a fresh stub server with a signed-in user. Most
 * tests open a screen from a deep link routed by the main activity, then take each next screen
 * from the intent the previous one recorded. The tests check what the screens show and what the
 * stub server stores or logs, such as contact clicks, detail requests and page loads. Some also
 * check that dialogs survive controller.recreate(). Several tests change the server data before a
 * screen opens: a discounted price, extra posters or extra reviews. One test wraps a route's
 * handler so that a single request fails.
 */
package com.dorritix.gym.ui.operation

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.operation.activities.OpActPlanDetailActivity
import com.dorritix.gym.ui.operation.activities.OpActivitiesProductListActivity
import com.dorritix.gym.ui.operation.equip.OpEquipAdvisorActivity
import com.dorritix.gym.ui.operation.equip.OpEquipBrandDetailActivity
import com.dorritix.gym.ui.operation.equip.OpEquipProductDetailActivity
import com.dorritix.gym.ui.operation.poster.FmOpProductPosterList
import com.dorritix.gym.ui.operation.poster.OpPosterProductDetailActivity
import com.dorritix.gym.ui.operation.poster.OpPosterProductListAcitvity
import com.dorritix.gym.ui.operation.tralsn.FmOpTralsnDetailReview
import com.dorritix.gym.ui.operation.tralsn.OpTralsnDetailActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.dialog.CSBottomDialogTralsnDetailReview
import com.dorritix.gym.util.dialog.CSDialogOpEquipProductContacts
import com.dorritix.gym.util.route.CSRouterHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.Reply
import stubs.server.RoutesOperation
import stubs.server.Store
import stubs.server.int
import stubs.server.str

/**
 * The equipment suppliers, reached by their route: a maker, its product, and a call to its contact; an activity
 * plan's price and texts; a course's reviews.
 */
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

    /**
     * Matches the whole text exactly and takes the first view; if nothing matches, first throws.
     */
    private fun rowWith(root: View, id: Int, text: String): View =
        WorkKit.row(WorkKit.views<TextView>(root, id).first { it.text.toString() == text })

    @Test
    fun aMakersProductIsOpenedAndItsContactCalled() {
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/equip")
        val advisor = GymTest.start(OpEquipAdvisorActivity::class.java, shadowOf(main).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(advisor.window.decorView).contains("铁马健身器材") }
        // The maker row is picked by its title, and the brand screen it starts is taken next.
        rowWith(advisor.window.decorView, R.id.item_op_equip_more_company_title, "铁马健身器材").performClick()

        val brand = GymTest.start(OpEquipBrandDetailActivity::class.java, shadowOf(advisor).nextStartedActivity).get()
        GymTest.waitFor { GymTest.texts(brand.window.decorView).contains("史密斯训练架") }
        rowWith(brand.window.decorView, R.id.item_op_equip_hot_product_title, "史密斯训练架").performClick()

        val product = GymTest.start(OpEquipProductDetailActivity::class.java, shadowOf(brand).nextStartedActivity).get()
        val contact = product.findViewById<View>(R.id.aoepd_product_btn_contact)
        // The contact button shows only after the product has loaded.
        GymTest.waitFor { contact.visibility == View.VISIBLE }
        contact.performClick()
        val dialog = WorkKit.dialog(product).requireView()
        GymTest.waitFor { GymTest.texts(dialog).any { "赵经理" in it } }
        // Picks the dialog entry by its own text, the first one that contains the contact's name.
        rowWith(dialog, R.id.layout_simple_item_text_1, GymTest.texts(dialog).first { "赵经理" in it }).performClick()

        val call = shadowOf(product).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        // Tapping the contact starts a dial intent with the number's tel URI.
        assertEquals("tel:13900000011", call.dataString)
        val e = server.store.find("equipProducts", "productId", "E8401")!!
        // The server counts each tap on the product's contact.
        GymTest.waitFor { e.int("contactClicks") == 1 }
    }

    @Test
    fun aProductsContactsOutliveTheScreenBeingRecreated() {
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/equip/product?productId=E8401")
        val c = GymTest.start(OpEquipProductDetailActivity::class.java, shadowOf(main).nextStartedActivity)
        val contact = c.get().findViewById<View>(R.id.aoepd_product_btn_contact)
        GymTest.waitFor { contact.visibility == View.VISIBLE }
        contact.performClick()
        // The contacts dialog must be showing before the screen is recreated.
        WorkKit.shown(c.get().supportFragmentManager, CSDialogOpEquipProductContacts::class.java)
        // The system recreates the screen (a rotation, the process restored) while the contacts show.
        c.recreate()
        // A view after recreation means the dialog was restored, not just its fragment record.
        WorkKit.shown(c.get().supportFragmentManager, CSDialogOpEquipProductContacts::class.java).requireView()
    }

    @Test
    fun anActivityPlanShowsItsPriceAndTexts() {
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/activities/list")
        val list = GymTest.start(OpActivitiesProductListActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // laid out on a tall screen, so the plans' rows are bound
        GymTest.waitFor(what = { "${GymTest.texts(list.window.decorView)}" }) { WorkKit.layout(list.window.decorView); GymTest.texts(list.window.decorView).contains("老带新裂变") }
        // The plan row is tapped by its exact title.
        rowWith(list.window.decorView, R.id.item_common_op_product_title, "老带新裂变").performClick()

        val detail = GymTest.start(OpActPlanDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        // The seeded plan supplies the expected price and texts.
        val plan = RoutesOperation.seeded(server.store).find("activityPrograms", "activityProgramName", "老带新裂变")!!
        // The price keeps its two decimals ("¥199.00"), and the texts below it follow.
        val price = detail.findViewById<TextView>(R.id.item_common_op_product_unit_right)
        // For a price of "199.00", the text must read "¥199.00".
        GymTest.waitFor(what = { "price: ${price.text}" }) { price.text.toString() == "¥${plan.str("price")}" }
        val texts = GymTest.texts(detail.window.decorView)
        // Each of the three seeded fields must show somewhere on the screen; on failure, the
        // message lists all the texts.
        listOf("applyScene", "applyCrowd", "purchaseInstructions").forEach { assertTrue(texts.toString(), texts.contains(plan.str(it))) }
    }

    @Test
    fun aDiscountedPlanShowsAndChargesItsCurrentPrice() {
        // Adding currentPrice to the seeded plan makes it discounted.
        RoutesOperation.seeded(server.store).find("activityPrograms", "activityProgramId", "A8102")!!.addProperty("currentPrice", "149.00")
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/activities/detail?productId=A8102")
        val detail = GymTest.start(OpActPlanDetailActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // The original price struck through, then the price to pay.
        val price = detail.findViewById<TextView>(R.id.item_common_op_product_unit_right)
        // Two spaces separate the original price from the current one.
        GymTest.waitFor(what = { "price: ${price.text}" }) { price.text.toString() == "¥199.00  ¥149.00" }
        detail.findViewById<View>(R.id.block_op_product_detail_btn_now).performClick()
        // The buy-now intent carries the pre-order under productInfo.
        val order = shadowOf(detail).nextStartedActivity.getParcelableExtra<OpPurchasePreOrderBuffer>("productInfo")!!
        // The order charges the current 149.00, not the original price.
        assertEquals(149.0, order.actualPaymentPrice, 0.001)
    }

    @Test
    fun aPosterOfTheNextPageOpensWhenSwipedOnto() {
        // 20 more festival posters: the list's first page ends with the 19th of them, its second page holds the 20th
        repeat(20) { RoutesOperation.seeded(server.store).add("posters", JsonParser.parseString("""{"posterId": "PX$it",
            "posterName": "节日海报$it", "classificationId": "PC1", "price": "9.00", "currentPrice": "9.00"}""").asJsonObject) }
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/poster/list")
        val list = GymTest.start(OpPosterProductListAcitvity::class.java, shadowOf(main).nextStartedActivity).get()
        // the first tab, 节日海报 (PC1), with its first page of posters
        val fm = { list.supportFragmentManager.fragments.filterIsInstance<FmOpProductPosterList>().firstOrNull { it.mListView()?.adapter?.itemCount == 20 } }
        // The poster list fragment is found by its adapter holding the 20 posters of a first page.
        GymTest.waitFor { fm() != null }
        WorkKit.tapRow(fm()!!.requireView(), "春季开业海报")

        val detail = GymTest.start(OpPosterProductDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        val pager = detail.findViewById<ViewPager2>(R.id.aoppd_fm_page)
        // swiped page by page onto the last poster of the list, which loads the next page, then onto its poster;
        // before each swipe the page and the one after it are laid out beside the shown one
        val laidOut = { i: Int -> (i..minOf(i + 1, pager.adapter!!.itemCount - 1)).all { detail.supportFragmentManager.findFragmentByTag("f$it")?.view != null } }
        for (i in 1..20) {
            // At i = 20, the wait also needs more than 20 items, which only the next page's
            // posters can supply.
            GymTest.waitFor { WorkKit.layout(detail.window.decorView); pager.adapter!!.itemCount > i && laidOut(i) }
            // Jumping without smooth scrolling keeps each step to a single page change.
            pager.setCurrentItem(i, false)
        }
        WorkKit.layout(detail.window.decorView)
        // The server must have been asked for the detail of PX19, the 20th added poster.
        WorkKit.served(server, "poster/details?posterId=PX19")
    }

    @Test
    fun aReviewNamesItsReviewerMasked() {
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/tralsn/detail?productId=K8201")
        val detail = GymTest.start(OpTralsnDetailActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // Three tabs show once the course has loaded, and the third holds the reviews.
        GymTest.waitFor { detail.findViewById<TabLayout>(R.id.aotd_tab_layout).tabCount == 3 }
        detail.findViewById<TabLayout>(R.id.aotd_tab_layout).getTabAt(2)!!.select()
        // 小周's review and its reply name the reviewer as 小*, not 用户.
        val names = {
            WorkKit.layout(detail.window.decorView)
            WorkKit.views<TextView>(detail.window.decorView, R.id.item_op_tralsn_detail_review_usr_name).map { it.text.toString() }
        }
        // Names are read after a layout pass, so rows bound by it are counted; a masked name
        // starts with the masked form and a line break.
        GymTest.waitFor(what = { "names: ${names()}" }) { names().any { it.startsWith("小*\n") } }
        val reply = WorkKit.views<TextView>(detail.window.decorView, R.id.item_op_tralsn_detail_review_reply).single().text.toString()
        // The single reply must also address the reviewer by the masked name.
        assertTrue(reply, reply.contains("回复@小*"))
    }

    @Test
    fun aReviewBeingWrittenOutlivesTheScreenBeingRecreated() {
        // My lessons open the course with the review bar; tapping it opens the review input.
        val c = GymTest.start(OpTralsnDetailActivity::class.java, OpTralsnDetailActivity.obtain(GymTest.app, 1, "K8201", true))
        GymTest.waitFor { c.get().findViewById<TabLayout>(R.id.aotd_tab_layout).tabCount == 3 }
        c.get().findViewById<TabLayout>(R.id.aotd_tab_layout).getTabAt(2)!!.select()
        // shown returns the review fragment of the tab just selected.
        val fm = WorkKit.shown(c.get().supportFragmentManager, FmOpTralsnDetailReview::class.java)
        // Re-queried each time, since the bottom container may not exist until the fragment has
        // bound it.
        val input = { fm.mBottomContainer()?.findViewById<View>(R.id.block_op_tralsn_detail_review_input) }
        GymTest.waitFor { input() != null }
        input()!!.performClick()
        WorkKit.shown(c.get().supportFragmentManager, CSBottomDialogTralsnDetailReview::class.java)
        // The system recreates the screen (a rotation, the process restored) while the input shows.
        c.recreate()
        // The review input dialog must be back in the fragment manager of the recreated activity.
        WorkKit.shown(c.get().supportFragmentManager, CSBottomDialogTralsnDetailReview::class.java)
    }

    @Test
    fun aPageOfReviewsThatFailedToLoadComesOnTheNextScroll() {
        // 20 newer reviews fill the first page, so 小周's is on the second; the network drops its first request
        repeat(20) { RoutesOperation.seeded(server.store).add("courseReviews", JsonParser.parseString("""{"courseId": "K8201",
            "userId": "B9002", "userNickName": "学员$it", "comment": "好", "commentTime": "${Store.dateTime()}", "auditStatus": 1}""").asJsonObject) }
        // Looks up the registered comment list route by its path, so its handler can be wrapped.
        val route = server.router.routes.values.first { it.path == "app/trainCourse/comment/list" }
        var drop = true
        // Re-registers the same route. The first request for page 2 gets an empty 503 and clears
        // drop; every other request goes to the original handler.
        server.router.on(route.base, route.method, route.path, route.guard) { c ->
            if (drop && c.intParam("pageNum") == 2) Reply(503, "").also { drop = false } else route.handler(c)
        }
        CSRouterHelper.touch(main, "lddgym://launcher/opservice/tralsn/detail?productId=K8201")
        val detail = GymTest.start(OpTralsnDetailActivity::class.java, shadowOf(main).nextStartedActivity).get()
        GymTest.waitFor { detail.findViewById<TabLayout>(R.id.aotd_tab_layout).tabCount == 3 }
        detail.findViewById<TabLayout>(R.id.aotd_tab_layout).getTabAt(2)!!.select()
        val fm = WorkKit.shown(detail.supportFragmentManager, FmOpTralsnDetailReview::class.java)
        // Twenty rows mean the first page has loaded and the second is still to come.
        GymTest.waitFor { fm.mListView()?.adapter?.itemCount == 20 }
        val list = fm.mListView()!!
        // scrolled to the end twice: the first load fails, the second brings 小周's review
        repeat(2) {
            // The log count taken before the scroll lets served wait for a request made after it.
            val loads = server.log.count { it.contains("comment/list") }
            // Position 21 lies past the 20 loaded rows.
            list.scrollToPosition(21)
            WorkKit.layout(detail.window.decorView)
            // The scroll state is set to idle by a direct call, with no touch scroll involved.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            WorkKit.served(server, "comment/list", loads)
        }
        // The 20 first-page rows plus the one review from the retried second page make 21.
        GymTest.waitFor(what = { "${list.adapter?.itemCount} rows; ${server.log}" }) { list.adapter?.itemCount == 21 }
    }
}
