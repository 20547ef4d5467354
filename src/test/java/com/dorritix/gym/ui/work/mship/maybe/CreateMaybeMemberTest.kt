/*
 * Drives CreateMaybeMemberActivity the way a user would, by clicking a row, answering the dialog
 * or sheet it opens, and pressing submit. It then checks the toast, the next started activity, the
 * server log and the stored member. form() starts a new activity for each test. input() returns
 * only after its dialog is removed, so the next click sees the updated row. Entering a mobile
 * triggers a lookup in other stores; tests wait for that request before submitting or reading the
 * prefilled fields.
 */
package com.dorritix.gym.ui.work.mship.maybe

import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextView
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

/** Add a prospective member through the create form; the form's own checks and the server's refusal. */
@RunWith(RobolectricTestRunner::class)
class CreateMaybeMemberTest {

    /**
     * Each test gets its own started and signed-in server, shut down afterwards.
     */
    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds the intent with obtain, starts the activity and returns it.
     */
    private fun form() = GymTest.start(CreateMaybeMemberActivity::class.java, CreateMaybeMemberActivity.obtain(GymTest.app)).get()

    /** Clicks a row that opens an input dialog, types [text] and confirms. */
    private fun input(a: CreateMaybeMemberActivity, row: Int, text: String) {
        a.findViewById<View>(row).performClick()
        // The dialog is found on the activity's fragment manager after the click has shown it.
        val d = WorkKit.shown(a.supportFragmentManager, CSDialogStandard4Input::class.java)
        d.requireView().findViewById<CSEditTextView>(R.id.csdsi_ele_input).setText(text)
        d.clickEventRight()
        // Waiting for removal keeps a later input() from finding this same dialog again.
        GymTest.waitFor { !d.isAdded }
    }

    /** Opens the gender sheet and picks its first row (male). */
    private fun pickMale(a: CreateMaybeMemberActivity) {
        a.findViewById<View>(R.id.acmm_input_gender).performClick()
        // The row is matched by the localized male label, not by its position in the sheet.
        WorkKit.tapRow(a.window.decorView.findViewById(R.id.cspoddd_list), a.getString(R.string.gender_male))
    }

    private fun submit(a: CreateMaybeMemberActivity) = a.findViewById<View>(R.id.acmm_btn_submit).performClick()

    @Test
    fun createsTheMemberAndOpensTheCompletion() {
        val a = form()
        input(a, R.id.acmm_input_name, "吴倩")
        pickMale(a)
        input(a, R.id.acmm_input_mobile, "13900000777")
        // The submit waits for the mobile lookup so it acts on the form as the lookup left it.
        GymTest.waitFor { server.log.any { it.contains("member/getMemberMobileByOtherStore") } }
        submit(a)
        // peekNextStartedActivity leaves the intent queued for the check on the next line.
        GymTest.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(CreateMaybeMberCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        val m = server.store.find("members", "mobile", "13900000777")!!
        assertEquals("吴倩", m.get("name").asString)
        // Picking male is stored as sex 0; the new member's type is 0.
        assertEquals(0, m.get("sex").asInt)
        assertEquals(0, m.get("type").asInt)
        assertEquals("S1101", m.get("storeId").asString) // the current store, set at sign-in
        // A successful creation finishes the form.
        assertTrue(a.isFinishing)
    }

    @Test
    fun missingFieldsAreRefusedBeforeAnyRequest() {
        val a = form()
        // Each submit names only the first missing field, in the order name, gender, mobile.
        submit(a)
        assertEquals(a.getString(R.string.mship_create_maybe_name_hint), GymTest.lastToast())
        input(a, R.id.acmm_input_name, "吴倩")
        submit(a)
        assertEquals(a.getString(R.string.mship_create_maybe_gender_hint), GymTest.lastToast())
        pickMale(a)
        submit(a)
        assertEquals(a.getString(R.string.mship_create_maybe_mobile_hint), GymTest.lastToast())
        assertFalse(server.log.any { it.contains("member/addNewMember") })
    }

    @Test
    fun aMobileOfAnExistingMemberFillsTheFormAndTheServerRefusesADuplicate() {
        val a = form()
        input(a, R.id.acmm_input_mobile, "13900000002")
        GymTest.waitFor { server.log.any { it.contains("member/getMemberMobileByOtherStore") } }
        // The lookup fills the name row with the found member's name.
        GymTest.waitFor { a.findViewById<com.dorritix.gym.widget.CSStandardRowBlock>(R.id.acmm_input_name).eleEnd()?.text?.toString() == "刘洋" }
        submit(a)
        // The server refuses the existing mobile with this toast, and the form stays open.
        GymTest.waitFor { server.log.any { it.contains("member/addNewMember") } && GymTest.lastToast() == "该手机号已是会员" }
        assertFalse(a.isFinishing)
    }

    @Test
    fun aNewMobileAfterAFoundOneDropsTheFoundMembersDetails() {
        val a = form()
        // A lambda, so every call reads the row again.
        val name = { a.findViewById<com.dorritix.gym.widget.CSStandardRowBlock>(R.id.acmm_input_name).eleEnd()?.text?.toString() }
        input(a, R.id.acmm_input_mobile, "13900000002")
        GymTest.waitFor { name() == "刘洋" }
        // a mobile of no one: the rows open again, showing their hints
        input(a, R.id.acmm_input_mobile, "13900000778")
        // The name row falls back to its hint text once the new mobile matches no one.
        GymTest.waitFor(what = { "name row: ${name()}" }) { name() == a.getString(R.string.mship_create_maybe_name_hint) }
        submit(a)
        // 刘洋's name is not sent with the new mobile: the name is asked for
        assertEquals(a.getString(R.string.mship_create_maybe_name_hint), GymTest.lastToast())
        assertFalse(server.log.any { it.contains("member/addNewMember") })
    }
}
