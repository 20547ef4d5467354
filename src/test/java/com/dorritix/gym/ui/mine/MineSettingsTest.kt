/*
 * Drives the password reset from Settings against the stub server, with a fresh server and a
 * signed-in session from setUp. The Settings screen starts the reset screen, which refuses an
 * empty code and then a wrong code before it accepts the issued one. The submit screen then
 * refuses a badly formed password before it stores the new one. Each screen is taken from the
 * intent the previous activity recorded with Robolectric, so the steps must run in this order. The
 * test ends by checking that the app lands on sign-in with no stored user id.
 */
package com.dorritix.gym.ui.mine

import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.reset.MineResetPwdActivity
import com.dorritix.gym.ui.mine.reset.MineResetPwdSubmitActivity
import com.dorritix.gym.ui.mine.settings.CSSettingsActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.widget.CSLoginInputBlockView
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
import stubs.server.str
import java.util.concurrent.TimeUnit

/** From Settings, the password is changed with an SMS code, then the app signs out. */
@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        // Signing in needs the server started on the line above.
        GymTest.signIn(server)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun passwordIsChangedWithAnSmsCodeThenSignsOut() {
        val settings = GymTest.start(CSSettingsActivity::class.java, CSSettingsActivity.obtain(GymTest.app)).get()
        settings.findViewById<View>(R.id.acs_reset_pwd).performClick()
        val a = GymTest.start(MineResetPwdActivity::class.java, shadowOf(settings).nextStartedActivity).get()
        val input = a.findViewById<CSLoginInputBlockView>(R.id.amrm_input_pwd)
        val next = a.findViewById<View>(R.id.amrm_input_btn_next_step)
        next.performClick()
        // Empty input is refused on the device, so the toast is already there and no wait is
        // needed.
        assertEquals("请输入验证码", GymTest.lastToast())

        input.endEleView()!!.performClick()
        GymTest.waitFor { server.smsCode(GymTest.MOBILE, 3) != null }
        // Picks a code that is sure to differ from the issued one: "000000", or "111111" if the
        // server issued exactly "000000".
        input.inputView()!!.setText("000000".takeIf { it != server.smsCode(GymTest.MOBILE, 3) } ?: "111111")
        next.performClick()
        GymTest.waitFor { GymTest.lastToast() == "验证码错误" }
        input.inputView()!!.setText(server.smsCode(GymTest.MOBILE, 3))
        next.performClick()
        // Peeking leaves the started intent in place, so the next step can take it.
        GymTest.waitFor { shadowOf(a).peekNextStartedActivity() != null }

        val submit = GymTest.start(MineResetPwdSubmitActivity::class.java, shadowOf(a).nextStartedActivity).get()
        val pwd = submit.findViewById<CSLoginInputBlockView>(R.id.amrm_input_pwd).inputView()!!
        val ok = submit.findViewById<View>(R.id.amrm_input_btn_next_step)
        pwd.setText("12345678")
        ok.performClick()
        // An all-digit eight-character password is refused on the device with a format toast; the
        // mixed one below is sent.
        assertEquals("请输入正确格式的密码", GymTest.lastToast())
        pwd.setText("newpass88")
        ok.performClick()
        val account = server.store.accountByMobile(GymTest.MOBILE)!!
        GymTest.waitFor { account.str("password") == "newpass88" }
        // The success tip closes, then the app signs out to the sign-in screen.
        GymTest.waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); shadowOf(submit).peekNextStartedActivity() != null }
        assertEquals(CSSignInActivity::class.java.name, shadowOf(submit).nextStartedActivity.component?.className)
        // An empty stored user id shows that sign-out cleared the local session.
        assertTrue(CSLocalRepo.userIdBusi().isEmpty())
    }
}
