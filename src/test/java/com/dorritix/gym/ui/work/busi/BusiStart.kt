package com.dorritix.gym.ui.work.busi

import android.app.Activity
import android.view.View
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.work.MainWorkHomeFragment
import com.dorritix.gym.ui.work.WorkUi
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer

/**
 * Test support of the busi and SMS tests (J13-J15, J20): the way in from the app's start -- sign in as the
 * manager, the work tab, a function of its "service" group -- and the clearing of what that tap leaves behind.
 */
object BusiStart {

    /**
     * GymTest.signIn, then waits for the user's level and permissions, which arrive after the club is chosen: the
     * screens read them when they open (the store-wide records, the change-of-seller button).
     */
    fun signIn(server: GymServer): MainActivity {
        val main = GymTest.signIn(server)
        GymTest.waitFor(what = { "user info: ${server.log}" }) {
            CSLocalRepo.isLevelManage() && Constants.obtainLocalAvailablePermission().isNotEmpty()
        }
        return main
    }

    /**
     * Signs in, runs [signedIn], opens the work tab and taps the function titled [title]; returns the screen it
     * opens, started.
     */
    fun <T : Activity> fromWorkGrid(server: GymServer, title: String, cls: Class<T>, signedIn: () -> Unit = {}): T {
        CSLocalRepo.put("sp.tmp_key_cross_guide", true) // the newbie guide was passed on an earlier start
        val main = signIn(server)
        signedIn()
        val work = { main.supportFragmentManager.fragments.lastOrNull { it is MainWorkHomeFragment && it.isVisible }?.view }
        // Tab 1; tapped again while the user's info reloads the tabs and returns to the first.
        GymTest.waitFor(what = { "the work grid: ${work()?.let { GymTest.texts(it) }}" }) {
            main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick()
            work()?.let { v -> WorkUi.layout(v); GymTest.texts(v).contains(title) } == true
        }
        // the tab may reload (the user's info) between the wait and the tap: tap until the screen is started
        GymTest.waitFor(what = { "the screen of $title" }) {
            work()?.let { v -> runCatching { WorkUi.tapRow(v, title) } }
            shadowOf(main).peekNextStartedActivity() != null
        }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return GymTest.start(cls, next).get()
    }

    /** Clears the function the grid tap recorded (read by the member screens of other tests). */
    fun reset() = Constants.resetCurClickWorkFunc()
}
