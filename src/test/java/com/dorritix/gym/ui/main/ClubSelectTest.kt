/*
 * Tests the club selector that MainActivity shows after sign-in, and the invite-code bind screen,
 * against a fresh GymServer in which only C1002 is entitled. chooseSecondClub first confirms with
 * no row tapped, then taps the unentitled first row, picks the second and confirms. It waits until
 * sp.key_permissions is stored, which marks the arrival of the chosen club's user info. bindScreen
 * runs that whole path first, so binding happens as a user signed in to C1002. Assertions read the
 * server's log and store directly to see which requests were and were not made.
 */
package com.dorritix.gym.ui.main

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.StartPath
import com.dorritix.gym.StartPath.idle
import com.dorritix.gym.StartPath.waitFor
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.bind.ClubBindCreateActivity
import com.dorritix.gym.widget.CSEditTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GymServer

/** After sign-in MainActivity offers the bound clubs (only entitled ones can be chosen); binding by invite code. */
@RunWith(RobolectricTestRunner::class)
class ClubSelectTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = StartPath.freshStart()
        // Only C1002 is entitled, so the row for the other bound club is refused when tapped.
        server.entitleClub("C1002")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun row(dialog: DialogFragment, position: Int): View {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_binded_club_selector_content)
        // Rows bind after the club list arrives, so this polls until the holder at the position
        // exists.
        waitFor("the club rows") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun chooseSecondClub(): MainActivity {
        val main = StartPath.main()
        val dialog = StartPath.clubSelector(main)
        // No row tapped: the first row, the unentitled 动力健身俱乐部, is not handed on and the selector stays.
        dialog.requireView().findViewById<View>(R.id.dialog_base_button_confirm).performClick()
        idle()
        // Confirming without a choice leaves the dialog added and no club id stored.
        assertTrue(dialog.isAdded && CSLocalRepo.clubId().isEmpty())
        row(dialog, 0).performClick()
        idle()
        // Tapping the unentitled row only shows this toast and selects nothing.
        assertEquals(main.getString(R.string.final_tip_club_toggle_disable), ShadowToast.getTextOfLatestToast())
        row(dialog, 1).performClick()
        idle()
        dialog.requireView().findViewById<View>(R.id.dialog_base_button_confirm).performClick()
        // The stored permissions are the sign that the user info of the chosen club has been
        // saved.
        waitFor("the user info of the chosen club") {
            CSLocalRepo.commonSharedPreference!!.getString("sp.key_permissions", "")!!.isNotEmpty()
        }
        return main
    }

    @Test
    fun onlyAnEntitledClubCanBeChosenAndItsProfileIsLoaded() {
        chooseSecondClub()
        assertEquals("C1002", CSLocalRepo.clubId())
        assertEquals("蓝鲸游泳健身", CSLocalRepo.clubName())
        assertEquals("B2101", CSLocalRepo.userIdBusi())
        assertEquals(
            "todayRevenue,operateData,addMember,memberMs,orderManage,mainWorkTodoList",
            CSLocalRepo.commonSharedPreference!!.getString("sp.key_permissions", ""))
        // No getUserInfo request carried B2001, so the refused club's profile was never fetched.
        assertTrue(server.log.none { it.contains("getUserInfo") && it.contains("B2001") })
    }

    private fun bindScreen(code: String): ClubBindCreateActivity {
        chooseSecondClub()
        val bind = Robolectric.buildActivity(ClubBindCreateActivity::class.java).setup().get()
        bind.findViewById<CSEditTextView>(R.id.acas_input_code_view).setText(code)
        StartPath.click(bind, R.id.acas_btn_submit)
        return bind
    }

    @Test
    fun aShortOrUnknownInviteCodeBindsNothing() {
        // "CN20" fails the length check on the device: the toast shows and no request is sent,
        // which the next line checks.
        val bind = bindScreen("CN20")
        assertEquals(bind.getString(R.string.mine_home_create_bind_club_toast_length), ShadowToast.getTextOfLatestToast())
        assertTrue(server.log.none { it.contains("codeBindUser") })
        // "XX9999" passes the length check, so it reaches codeBindUser, which refuses it.
        bind.findViewById<CSEditTextView>(R.id.acas_input_code_view).setText("XX9999")
        StartPath.click(bind, R.id.acas_btn_submit)
        waitFor("the refused code") { server.log.any { it.contains("codeBindUser") } }
        // 500 ms gives the screen time to finish if the refusal had been handled as a success.
        idle(500)
        assertTrue(!bind.isFinishing)
        // The account still holds its two seats, so the refused code added none.
        assertEquals(2, server.store.seats(server.store.accountByMobile(GymTest.MOBILE)!!).size)
    }

    @Test
    fun bindingByInviteCodeAddsTheClub() {
        // "CN2026" binds the account to C1003; the screen finishes once the bind succeeds.
        val bind = bindScreen("CN2026")
        waitFor("the bind") { bind.isFinishing }
        val account = server.store.accountByMobile(GymTest.MOBILE)!!
        assertTrue(server.store.seats(account).any { it.get("clubId").asString == "C1003" })
    }
}
