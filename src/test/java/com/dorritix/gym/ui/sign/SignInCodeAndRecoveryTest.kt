/*
 * Drives the password sign-in, code sign-in, sign-up code and password reset screens under
 * Robolectric against a GymServer that setUp creates and tearDown shuts down for each test. Each
 * test types into views by id, taps buttons and checks toasts, the intents a screen starts and the
 * server's request log. SMS codes are read back from the server by mobile with smsCode, so a flow
 * can go on without a real phone. A screen is built from the intents that the screen before it
 * started, so each flow crosses screens in the app's own order. Where the server log has no
 * oauth/token or login/upPassword entry, the input was refused on the device before any request
 * was sent.
 */
package com.dorritix.gym.ui.sign

import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.StartPath
import com.dorritix.gym.StartPath.click
import com.dorritix.gym.StartPath.idle
import com.dorritix.gym.StartPath.input
import com.dorritix.gym.StartPath.startedBy
import com.dorritix.gym.StartPath.waitFor
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.ui.sign.pwd.CSLoginResetPwdActivity
import com.dorritix.gym.ui.sign.pwd.CSLoginResetPwdVerifyActivity
import com.dorritix.gym.ui.sign.up.CSSignUpActivity
import com.dorritix.gym.ui.sign.up.CSSignUpVerifyActivity
import com.dorritix.gym.util.dialog.CSLoading
import com.dorritix.gym.widget.CSLoginInputBlockView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GymServer

/** Beyond the password sign-in of [SignInTest]: the field rules, sign-in by SMS code, password recovery. */
@RunWith(RobolectricTestRunner::class)
class SignInCodeAndRecoveryTest {

    /**
     * Replaced in setUp before every test, so no test sees another test's accounts, codes or log.
     */
    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = StartPath.freshStart()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Taps the end element of the code or password input block, which is the control these flows
     * use to ask for an SMS code.
     */
    private fun requestCode(a: android.app.Activity) =
        a.findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).endEleView().performClick()

    @Test
    fun aShortPhoneOrPasswordIsRefusedBeforeAnyRequest() {
        // The first mobile has ten digits, one fewer than the other numbers in these tests, so it
        // must raise the mobile-length toast; then the five-character "gym12" must raise the
        // password-length toast.
        val a = Robolectric.buildActivity(CSSignInActivity::class.java).setup().get()
        input(a, R.id.acsi_input_mobile, "1380000000")
        input(a, R.id.acsi_input_pwd_or_code, GymTest.PASSWORD)
        click(a, R.id.acsi_btn_submit)
        assertEquals(a.getString(R.string.mlogin_toast_mobile_length), ShadowToast.getTextOfLatestToast())
        input(a, R.id.acsi_input_mobile, GymTest.MOBILE)
        input(a, R.id.acsi_input_pwd_or_code, "gym12")
        click(a, R.id.acsi_btn_submit)
        assertEquals(a.getString(R.string.mlogin_toast_pwd_length), ShadowToast.getTextOfLatestToast())
        // Idles before reading the log, so a request started by either tap would have had time to
        // arrive there.
        idle(500)
        assertTrue(server.log.none { it.contains("oauth/token") })
    }

    @Test
    fun smsSignInOfAnAccountWithoutPasswordAsksToSetOne() {
        val a = Robolectric.buildActivity(CSSignInActivity::class.java).setup().get()
        // Switches the screen to code sign-in, so the pwd_or_code field takes the SMS code instead
        // of a password.
        click(a, R.id.acsi_btn_login_type_code)
        input(a, R.id.acsi_input_mobile, "13800000004")
        requestCode(a)
        // Polls until the server has recorded a code of kind 2 for this number; the same kind is
        // read again on the next line.
        waitFor("the SMS code") { server.smsCode("13800000004", 2) != null }
        input(a, R.id.acsi_input_pwd_or_code, server.smsCode("13800000004", 2)!!)
        click(a, R.id.acsi_btn_submit)
        // Two intents must be started in this order: the main screen, then the reset screen with
        // isSetNewPwd set to true.
        val next = startedBy(a, "the SMS sign-in")
        assertEquals(
            listOf(MainActivity::class.java.name, CSLoginResetPwdActivity::class.java.name),
            next.map { it.component!!.className })
        assertTrue(next[1].getBooleanExtra("isSetNewPwd", false))
        assertEquals("13800000004", CSLocalRepo.userMobile())
        // Its one club is unentitled: it is offered in the club selector, which refuses it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next[0]).setup().get()
        // Confirms the club selector's dialog. The account's only club must be refused with the
        // disable toast, and an empty club id must stay stored.
        StartPath.clubSelector(main).requireView().findViewById<android.view.View>(R.id.dialog_base_button_confirm).performClick()
        idle()
        assertEquals(main.getString(R.string.final_tip_club_toggle_disable), ShadowToast.getTextOfLatestToast())
        assertEquals("", CSLocalRepo.clubId())
    }

    @Test
    fun aCodeForAnUnknownPhoneIsRefusedByTheServer() {
        val a = Robolectric.buildActivity(CSSignInActivity::class.java).setup().get()
        click(a, R.id.acsi_btn_login_type_code)
        input(a, R.id.acsi_input_mobile, "13912345678")
        requestCode(a)
        // The server's refusal text must arrive as the latest toast, and no session may be stored
        // for the unknown number.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "手机号未注册" }
        assertFalse(CSLocalRepo.isLogin())
    }

    @Test
    fun aNewPhoneSignsUpByItsSmsCode() {
        // The sign-up verify screen asks for a code of kind 1, unlike the kind 2 used by code
        // sign-in and reset.
        val a = Robolectric.buildActivity(CSSignUpVerifyActivity::class.java).setup().get()
        input(a, R.id.acsi_input_mobile, "13912345678")
        requestCode(a)
        // The loader closes once the code is sent.
        waitFor("the sign-up code") { server.smsCode("13912345678", 1) != null && a.supportFragmentManager.fragments.none { it is CSLoading } }
        input(a, R.id.acsi_input_pwd_or_code, server.smsCode("13912345678", 1)!!)
        click(a, R.id.acsi_btn_submit)
        // single() fails unless exactly one intent was started. The code travels on to
        // CSSignUpActivity in the "code" extra.
        val next = startedBy(a, "the code check").single()
        assertEquals(CSSignUpActivity::class.java.name, next.component!!.className)
        assertEquals(server.smsCode("13912345678", 1), next.getStringExtra("code"))
    }

    @Test
    fun recoveringThePasswordByCodeReplacesTheOldOne() {
        val verify = Robolectric.buildActivity(CSLoginResetPwdVerifyActivity::class.java).setup().get()
        input(verify, R.id.acsi_input_mobile, GymTest.MOBILE)
        requestCode(verify)
        waitFor("the SMS code") { server.smsCode(GymTest.MOBILE, 2) != null }
        input(verify, R.id.acsi_input_pwd_or_code, server.smsCode(GymTest.MOBILE, 2)!!)
        click(verify, R.id.acsi_btn_submit)
        val resetIntent = startedBy(verify, "the code check").single()
        assertEquals(CSLoginResetPwdActivity::class.java.name, resetIntent.component!!.className)

        // Built from the verify screen's intent, so the extras it set reach the reset screen.
        val reset = Robolectric.buildActivity(CSLoginResetPwdActivity::class.java, resetIntent).setup().get()
        // 6-20 letters and digits, not all of one kind: checked before any request.
        input(reset, R.id.acsi_input_pwd_or_code, "12345678")
        // "12345678" is all digits, so it must be refused with the invalid-password toast and no
        // login/upPassword request. "fit2026ok" mixes letters and digits and is accepted.
        click(reset, R.id.acsi_btn_submit)
        assertEquals(reset.getString(R.string.mlogin_toast_pwd_invalid), ShadowToast.getTextOfLatestToast())
        assertTrue(server.log.none { it.contains("login/upPassword") })
        input(reset, R.id.acsi_input_pwd_or_code, "fit2026ok")
        click(reset, R.id.acsi_btn_submit)
        // The reset screen finishing marks that the server took the new password.
        waitFor("the new password") { reset.isFinishing }

        val old = Robolectric.buildActivity(CSSignInActivity::class.java).setup().get()
        input(old, R.id.acsi_input_mobile, GymTest.MOBILE)
        input(old, R.id.acsi_input_pwd_or_code, GymTest.PASSWORD)
        click(old, R.id.acsi_btn_submit)
        // The old password must now get the server's refusal, while signing in with the new
        // password reaches the main screen.
        waitFor("the refusal of the old password") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertEquals(MainActivity::class.java.name, StartPath.signIn(pwd = "fit2026ok").single().component!!.className)
    }
}
