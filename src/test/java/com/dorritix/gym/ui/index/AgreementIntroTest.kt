/*
 * Walks IndexActivity from a cleared preference store: on the first launch it shows the agreement
 * dialog. Granting stores the grant flag and starts Index1stDescActivity, whose end view on the
 * last page stores the intro flag and starts CSSignInActivity. Rejecting finishes the activity
 * without starting another. The idle calls run the main looper's clock so that the steps the
 * screens delay actually happen.
 */
package com.dorritix.gym.ui.index

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.index.Index1stDescActivity
import com.dorritix.gym.ui.index.IndexActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.GymTest.app
import com.dorritix.gym.StartPath.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The agreement dialog on the first start, then the first-run intro. */
@RunWith(RobolectricTestRunner::class)
class AgreementIntroTest {

    @Before
    fun setUp() {
        // Clearing the stored flags before each test makes the next launch a first start, so the
        // dialog shows again.
        CSLocalRepo.clear()
    }

    private fun launch(): IndexActivity {
        // The launch intent as the system would send it; the !! fails the test if the package
        // declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(IndexActivity::class.java, launcher).setup().get()
    }

    private fun agreementDialog(a: IndexActivity): DialogFragment {
        // One idle lets the dialog's fragment transaction run before the lookup by tag; the cast
        // throws if no dialog was added.
        idle()
        return a.supportFragmentManager.findFragmentByTag("CSDialogIndexAgreements") as DialogFragment
    }

    /**
     * A flag never written reads as false.
     */
    private fun pref(key: String) = CSLocalRepo.commonSharedPreference!!.getBoolean(key, false)

    @Test
    fun grantingTheAgreementsOpensTheIntroAndItsEndOpensSignIn() {
        val index = launch()
        agreementDialog(index).requireView().findViewById<View>(R.id.dialog_ia_btn_grant).performClick()
        // 1000 ms covers the 600-800 ms the start screens wait before going on.
        idle(1000)
        assertTrue(pref("sp.tmp_key_grant_protocol"))
        val intro = shadowOf(index).nextStartedActivity
        assertEquals(Index1stDescActivity::class.java.name, intro.component!!.className)
        assertTrue(index.isFinishing)

        val desc = Robolectric.buildActivity(Index1stDescActivity::class.java, intro).setup().get()
        // Jumps to page index 2 without animation; the end view is expected to be visible only
        // there.
        desc.findViewById<ViewPager2>(R.id.aid_banner).setCurrentItem(2, false)
        idle()
        // Takes the last child of aid_root as the end button, so this relies on the order of the
        // layout's children.
        val end = desc.findViewById<android.view.ViewGroup>(R.id.aid_root).let { it.getChildAt(it.childCount - 1) }
        assertEquals(View.VISIBLE, end.visibility)
        end.performClick()
        assertTrue(pref("sp.tmp_key_cross_desc"))
        assertEquals(CSSignInActivity::class.java.name, shadowOf(desc).nextStartedActivity.component!!.className)

        // Once granted and seen, the next start goes straight on, without the dialog.
        val again = launch()
        // With both flags set, this launch goes straight to sign-in after the same delay.
        idle(1000)
        assertNull(again.supportFragmentManager.findFragmentByTag("CSDialogIndexAgreements"))
        assertEquals(CSSignInActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun rejectingTheAgreementsClosesTheAppWithoutGoingOn() {
        val index = launch()
        agreementDialog(index).requireView().findViewById<View>(R.id.dialog_ia_btn_reject).performClick()
        idle(1000)
        assertTrue(index.isFinishing)
        assertFalse(pref("sp.tmp_key_grant_protocol"))
        // Null means the activity finished without starting any screen.
        assertNull(shadowOf(index).nextStartedActivity)
    }
}
