/*
 * Exercises the marketing-tool screens against a GymServer that RoutesMarketingTools seeds after
 * sign-in. Each screen is started through GymTest.start or the work grid, driven through WorkKit
 * helpers, and checked either in server.store's collections or in the shown texts. Error cases
 * reroute a path with fail before the screen loads, and restore the saved route when the retry is
 * tested. asPlanB starts a new server and enters a screen through the work grid as a user of
 * C1002, whose seat is PLAN_B. The export tests end by opening StoreExportDataDownloadActivity
 * with the intent that the title's right element starts.
 */
package com.dorritix.gym.ui.marketingtool

import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.marketingtool.ad.StoreAdEditorActivity
import com.dorritix.gym.ui.marketingtool.ad.StoreAdOverviewActivity
import com.dorritix.gym.ui.marketingtool.actimanage.StoreActisEnterDataActivity
import com.dorritix.gym.ui.marketingtool.actimanage.StoreActisManageActivity
import com.dorritix.gym.ui.marketingtool.cardking.StoreCardKingDataActivity
import com.dorritix.gym.ui.marketingtool.cardking.StoreCardKingOverviewActivity
import com.dorritix.gym.ui.marketingtool.smstemp.StoreSmsTempEditorActivity
import com.dorritix.gym.ui.marketingtool.smstemp.StoreSmsTempOverviewActivity
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.media.MediaContentSelector2OSSView
import com.dorritix.gym.widget.media.MediaUploadState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.GymServer
import stubs.server.RoutesMarketingTools
import stubs.server.fail
import stubs.server.int
import stubs.server.obj
import stubs.server.str

/**
 * SMS templates (create, checks, disable), pausing a store ad and opening one, and exporting card king sign-ups for
 * download; the PLAN_B seat's activities (their sign-ups exported) and card king.
 */
@RunWith(RobolectricTestRunner::class)
class MarketingToolsTest {

    /**
     * asPlanB replaces this server, so tearDown shuts down whichever one is current.
     */
    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        GymTest.signIn(server)
        // The marketing data is seeded after sign-in, into the store of this server.
        RoutesMarketingTools.seeded(server.store)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each call starts a new, empty template editor.
     */
    private fun editor() = GymTest.start(StoreSmsTempEditorActivity::class.java, StoreSmsTempEditorActivity.obtain(GymTest.app)).get()

    private fun submit(a: StoreSmsTempEditorActivity) = a.findViewById<View>(R.id.block_marketing_editor_button).performClick()

    @Test
    fun smsTemplateIsCreatedThenDisabledFromTheList() {
        val a = editor()
        a.findViewById<CSEditTextView>(R.id.aste_template_name).setText("周年庆邀请")
        // The cover as the upload widget holds it once uploaded.
        a.findViewById<MediaContentSelector2OSSView>(R.id.aste_smstemp_cover).attachRemoteUrl(server.root + "oss/covers/anniversary.png")
        a.findViewById<CSEditTextView>(R.id.aste_smstemp_name).setText("周年庆短信")
        a.findViewById<CSEditTextView>(R.id.aste_template_content).setText("【动力健身】周年庆私教课买十送二，详询前台。")
        submit(a)
        // The create request completes off the main thread, so the test polls the store until the
        // template appears.
        GymTest.waitFor { server.store.all("smsTemplates").any { it.str("templateName") == "周年庆邀请" } }
        val t = server.store.all("smsTemplates").first { it.str("templateName") == "周年庆邀请" }
        // The template is saved for the signed-in user's current store.
        assertEquals("S1101", t.str("storeId"))
        assertEquals("周年庆短信", t.str("smsTemplateName"))

        val list = GymTest.start(StoreSmsTempOverviewActivity::class.java, StoreSmsTempOverviewActivity.obtain(GymTest.app)).get()
        WorkKit.shows(server, list, "周年庆邀请", "会员日提醒")
        // The newest template comes first; it is enabled, so its button disables it.
        WorkKit.views<View>(list.window.decorView, R.id.item_marketing_store_sms_template_event_button_left).first().performClick()
        // Disabling asks for a confirmation first; without accepting it no request is sent.
        WorkKit.confirm(list)
        // Polls the template until the disable request has set its state to 1.
        GymTest.waitFor { t.int("state") == 1 }
    }

    @Test
    fun templateEditorChecksItsFields() {
        val a = editor()
        submit(a)
        // The name is checked before the cover, so each submit reports the first empty field.
        assertEquals("请输入营销模板名称", GymTest.lastToast())
        a.findViewById<CSEditTextView>(R.id.aste_template_name).setText("周年庆邀请")
        submit(a)
        assertEquals("图片未选择或正在上传", GymTest.lastToast())
        // Neither failed check reached the server.
        assertTrue(server.log.none { it.contains("createSmsTemplate") })
    }

    @Test
    fun aRunningAdIsPaused() {
        val list = GymTest.start(StoreAdOverviewActivity::class.java, StoreAdOverviewActivity.obtain(GymTest.app)).get()
        WorkKit.shows(server, list, "夏季游泳班招生")
        // Captured before the click: the ads of S1101 whose state is 0.
        val running = server.store.all("storeAds").filter { it.str("storeId") == "S1101" && it.int("state") == 0 }
        // The button is picked by its "暂停" text, as the same button id appears on every row.
        val button = WorkKit.views<android.widget.TextView>(list.window.decorView, R.id.item_marketing_store_ad_event_button).first { it.text == "暂停" }
        button.performClick()
        WorkKit.confirm(list)
        // Any of the captured ads turning to state 1 passes, so which running ad was paused is not
        // checked.
        GymTest.waitFor { running.any { it.int("state") == 1 } }
    }

    @Test
    fun aFailedNextPageOfAdsIsAskedForAgain() {
        // Nine newer ads fill page 1 (10 a page) with 夏季游泳班招生; 私教体验课 is alone on page 2.
        repeat(9) { RoutesMarketingTools.seeded(server.store).add("storeAds", obj("id" to "AD59$it", "storeId" to "S1101", "adName" to "新推广$it", "state" to 0, "createTime" to stubs.server.Store.dateTime())) }
        val list = GymTest.start(StoreAdOverviewActivity::class.java, StoreAdOverviewActivity.obtain(GymTest.app)).get()
        // Lays the whole window out before scanning its texts, so rows below the first pass are
        // bound too.
        val shows = { ad: String -> WorkKit.layout(list.window.decorView); GymTest.texts(list.window.decorView).any { ad in it } }
        GymTest.waitFor { shows("夏季游泳班招生") }
        // Keeps the original route so it can be put back after the failure.
        val route = server.router.routes.values.first { it.path == "advertising/getAdvertisingList" }
        server.router.get(route.path) { fail(500, "推广服务异常") }
        // Asks for page 2 while the path fails; the server's message comes back as a toast.
        list.onLoadMore()
        GymTest.waitFor { GymTest.lastToast() == "推广服务异常" }
        // Reinstalls the saved route with its base, method, path, guard and handler.
        server.router.on(route.base, route.method, route.path, route.guard, route.handler)
        // The page that failed is asked for again, not skipped, so 私教体验课 from page 2 now appears.
        list.onLoadMore()
        GymTest.waitFor(what = { "${server.log}" }) { shows("私教体验课") }
    }

    @Test
    fun anAdOpensWithItsPriority() {
        val list = GymTest.start(StoreAdOverviewActivity::class.java, StoreAdOverviewActivity.obtain(GymTest.app)).get()
        WorkKit.tapRow(list.window.decorView, "私教体验课")
        // Opens the editor with the intent the tapped row started.
        val ad = GymTest.start(StoreAdEditorActivity::class.java, org.robolectric.Shadows.shadowOf(list).nextStartedActivity).get()
        // 私教体验课 has priority 2; the row shows it once the detail has come
        GymTest.waitFor { ad.findViewById<android.widget.TextView>(R.id.asae_ad_priority).text.toString() == "2" }
    }

    @Test
    fun aKeptCoverStaysUploadedWhenItsPickIsCancelled() {
        val url = server.root + "oss/covers/trial.png"
        // The cover URL is put on the stored ad before the editor loads it.
        server.store.all("storeAds").first { it.str("id") == "AD5002" }.addProperty("coverPicture", url)
        // The editor that the list opens for the past-dated 私教体验课, with its cover attached.
        val ad = GymTest.start(StoreAdEditorActivity::class.java, StoreAdEditorActivity.obtain(GymTest.app, "AD5002")).get()
        val cover = ad.findViewById<MediaContentSelector2OSSView>(R.id.asae_video_cover)
        // The editor counts the cover as uploaded once it holds the ad's URL.
        GymTest.waitFor { cover.uploadRemoteFileUrl == url }
        // Tapping the cover asks for the picker's permissions, and the ask is cancelled.
        cover.getChildAt(0).performClick()
        // The left button of the permission dialog cancels the ask.
        WorkKit.dialog(ad).requireView().findViewById<View>(R.id.dialog_base_button_left).performClick()
        // Cancelling the pick leaves the kept cover's upload state unchanged.
        assertEquals(MediaUploadState.SUCCESS, cover.getCurrentUploadState())
    }

    @Test
    fun cardKingOverviewFailureIsTold() {
        // Every receiveInfoTotal call now fails with this message, which the overview must show as
        // a toast.
        server.router.get("PlanBCardController/receiveInfoTotal") { fail(500, "卡王服务异常") }
        GymTest.start(StoreCardKingOverviewActivity::class.java, StoreCardKingOverviewActivity.obtain(GymTest.app))
        GymTest.waitFor { GymTest.lastToast() == "卡王服务异常" }
    }

    @Test
    fun cardKingSignUpsAreExportedForDownload() {
        val a = GymTest.start(StoreCardKingDataActivity::class.java, StoreCardKingDataActivity.obtain(GymTest.app)).get()
        a.findViewById<View>(R.id.ascd_bottom_button).performClick()
        // Without dates the export is refused with this toast and nothing is sent.
        assertEquals("请选择时间", GymTest.lastToast())

        // Today as the start and the end, picked in the date pickers.
        a.findViewById<View>(R.id.asce_card_date).performClick()
        // Each date picker opens as the latest dialog; confirming it without a change takes its
        // preset date.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<View>(R.id.asce_card_time).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<View>(R.id.ascd_bottom_button).performClick()
        // The export request creates a task in the server's store.
        GymTest.waitFor { server.store.all("exportTasks").isNotEmpty() }

        // The title's right element starts the download list.
        a.findViewById<com.dorritix.gym.widget.CSStandardBlockTitle>(R.id.ascd_title).rightEle()!!.performClick()
        val next = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
        val downloads = GymTest.start(StoreExportDataDownloadActivity::class.java, next).get()
        GymTest.waitFor { GymTest.texts(downloads.window.decorView).contains("下载") }
    }

    /** From a new start, signed in to C1002, where the account's seat B2101 is PLAN_B (store S1201), the work grid's [title]. */
    private fun <T : android.app.Activity> asPlanB(title: String, cls: Class<T>): T {
        // Shut down first, then a fresh server whose store is seeded again, as the earlier seeding
        // belonged to the old store.
        server.shutdown()
        server = GymTest.startServer()
        RoutesMarketingTools.seeded(server.store)
        // The work grid of C1002 opens the screen named by title.
        return WorkKit.fromWorkGrid(server, title, cls, clubId = "C1002")
    }

    @Test
    fun planBSeatListsItsStoresActivityAndExportsItsSignUpsByDate() {
        val list = asPlanB("活动管理", StoreActisManageActivity::class.java)
        // The first activity of the PLAN_B seat's store.
        val a = server.store.all("storeActivities").first { it.str("storeId") == "S1201" }
        WorkKit.shows(server, list, a.str("name")!!)
        // Tapping the sign-up count of two opens that activity's sign-up list.
        WorkKit.tapText(list.window.decorView, "报名人数: 2")
        val enter = GymTest.start(StoreActisEnterDataActivity::class.java, org.robolectric.Shadows.shadowOf(list).nextStartedActivity).get()
        // Both sign-ups must show before the export is asked for.
        WorkKit.shows(server, enter, "浪花", "小海豚")
        enter.findViewById<View>(R.id.asaed_bottom_button).performClick()
        GymTest.waitFor { server.store.all("exportTasks").isNotEmpty() }

        enter.findViewById<com.dorritix.gym.widget.CSStandardBlockTitle>(R.id.asaed_title).rightEle()!!.performClick()
        val downloads = GymTest.start(StoreExportDataDownloadActivity::class.java, org.robolectric.Shadows.shadowOf(enter).nextStartedActivity).get()
        // The row names the sign-up window alone, as the card king's export rows do.
        val window = "${a.str("enrollStartTime")!!.take(10)}至${a.str("enrollEndTime")!!.take(10)}"
        // Both the column label and the date window must appear; take(10) keeps the first ten
        // characters of each time.
        GymTest.waitFor(what = { "rows: ${GymTest.texts(downloads.window.decorView)}" }) { GymTest.texts(downloads.window.decorView).containsAll(listOf("报名时间", window)) }
    }

    @Test
    fun planBSeatSeesItsStoresCardKing() {
        val overview = asPlanB("卡王", StoreCardKingOverviewActivity::class.java)
        // The card of S1201 whose state is 1 is the one the overview must list.
        val card = server.store.all("cardKings").first { it.str("storeId") == "S1201" && it.int("state") == 1 }
        WorkKit.shows(server, overview, card.str("cardName")!!)
    }
}
