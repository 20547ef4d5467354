package com.dorritix.gym

import com.dorritix.gym.GymTest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.widget.CSLoginInputBlockView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import java.time.Duration

/**
 * Test support of the start path, beside [GymTest]: waiting with the main looper's clock
 * running (the screens wait 600-800 ms before going on), typing into the login inputs, the screens an activity
 * started, and the club selector that MainActivity shows after sign-in.
 */
object StartPath {

    /** The stand-in, on a start with no stored sign-in or flags ([GymTest.startServer] clears them). */
    fun freshStart(): GymServer = GymTest.startServer()

    fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper and its clock until [done] holds; the app's requests answer on IO threads. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            idle()
            Thread.sleep(20)
        }
    }

    fun input(a: Activity, id: Int, text: String) =
        a.findViewById<CSLoginInputBlockView>(id).inputView().setText(text)

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** The screens [a] started, in the order it started them, waiting until there is one. */
    fun startedBy(a: Activity, what: String): List<Intent> {
        val shadow = shadowOf(a)
        waitFor(what) { shadow.peekNextStartedActivity() != null }
        val list = mutableListOf<Intent>()
        while (true) list.add(0, shadow.nextStartedActivity ?: break)
        return list
    }

    /** Signs in by password on the sign-in screen and returns the screens it opens. */
    fun signIn(mobile: String = GymTest.MOBILE, pwd: String = GymTest.PASSWORD): List<Intent> {
        val a = Robolectric.buildActivity(CSSignInActivity::class.java).setup().get()
        input(a, R.id.acsi_input_mobile, mobile)
        input(a, R.id.acsi_input_pwd_or_code, pwd)
        click(a, R.id.acsi_btn_submit)
        return startedBy(a, "the sign-in of $mobile")
    }

    /** Signs in as the seeded manager and opens MainActivity as the sign-in screen does. */
    fun main(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, signIn().single()).setup().get()

    /** The club selector that MainActivity shows for an account bound to several clubs. */
    fun clubSelector(main: MainActivity): DialogFragment {
        waitFor("the club selector") { main.supportFragmentManager.findFragmentByTag("CSLoginBindedClubSelector") != null }
        idle(300)
        return main.supportFragmentManager.findFragmentByTag("CSLoginBindedClubSelector") as DialogFragment
    }
}
