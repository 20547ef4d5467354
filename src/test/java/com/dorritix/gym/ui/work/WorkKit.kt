package com.dorritix.gym.ui.work

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer

/**
 * Test support of the work areas: the way in from the app's start (sign in, the work tab, a function of its grid), list
 * rows by view id or text, the open dialog's buttons, the server's log.
 */
object WorkKit {

    /** Every shown view with [id] under [root], in layout order (list rows included). */
    fun <T : View> views(root: View, id: Int): List<T> {
        if (!root.isShown) return emptyList()
        @Suppress("UNCHECKED_CAST")
        val self = if (root.id == id) listOf(root as T) else emptyList()
        return self + if (root is ViewGroup) (0 until root.childCount).flatMap { views<T>(root.getChildAt(it), id) } else emptyList()
    }

    /** Waits until the screen shows every text of [want] (a text containing it); tells what it shows when not. */
    fun shows(server: GymServer, a: android.app.Activity, vararg want: String) {
        val has = { GymTest.texts(a.window.decorView).let { t -> want.all { w -> t.any { it.contains(w) } } } }
        try {
            GymTest.waitFor(cond = has)
        } catch (e: AssertionError) {
            throw AssertionError("${want.toList()} not in ${GymTest.texts(a.window.decorView)}; requests: ${server.log}", e)
        }
    }

    /** The list row (the RecyclerView's child) that holds [v]. */
    fun row(v: View): View = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row(v.parent as View)

    /** The dialog the screen shows now (waits for it). */
    fun dialog(a: FragmentActivity): DialogFragment {
        var d: DialogFragment? = null
        try {
            GymTest.waitFor { d = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.isAdded && it.view != null }; d != null }
        } catch (e: AssertionError) {
            throw AssertionError("no dialog; fragments ${a.supportFragmentManager.fragments}; toast ${GymTest.lastToast()}", e)
        }
        return d!!
    }

    /** Waits until one of the screen's dialogs shows a text containing [text]. */
    fun dialogShows(a: FragmentActivity, text: String) {
        val texts = { a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView ?: it.view }.flatMap { GymTest.texts(it) } }
        try {
            GymTest.waitFor { texts().any { it.contains(text) } }
        } catch (e: AssertionError) {
            throw AssertionError("'$text' not in dialogs ${texts()}; fragments ${a.supportFragmentManager.fragments}", e)
        }
    }

    /** Taps the right-hand (confirming) button of the dialog the screen shows. */
    fun confirm(a: FragmentActivity) {
        val v = dialog(a).requireView()
        (v.findViewById<View>(R.id.dialog_base_button_right) ?: v.findViewById<View>(R.id.dialog_base_button_right_img)).performClick()
    }

    /** Waits until the server has answered more than [before] requests whose line contains [path]; returns the last. */
    fun served(server: GymServer, path: String, before: Int = 0): String {
        try {
            GymTest.waitFor { server.log.count { it.contains(path) } > before }
        } catch (e: AssertionError) {
            throw AssertionError("no $path in ${server.log}; toast ${GymTest.lastToast()}", e)
        }
        return server.log.last { it.contains(path) }
    }

    /**
     * Has the stand-in answer [path] [ms] after it is asked, answering the other requests meanwhile: the order in which a
     * slow network may bring the answers.
     */
    fun late(server: GymServer, path: String, ms: Long = 1000) {
        val route = server.router.routes.values.first { it.path == path }
        // the stand-in answers under its lock: waiting on it lets the other requests through
        server.router.on(route.base, route.method, path, route.guard) { c -> (server as Object).wait(ms); route.handler(c) }
    }

    /** Lays [root] out on a tall screen, so every row of its lists is bound. */
    fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 6000)
    }

    private fun find(v: View, text: String): TextView? {
        if (!v.isShown) return null
        if (v is TextView && v.text?.toString()?.trim() == text) return v
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Waits until a list row showing [text] is under [root], then taps that row (or its part that takes taps). */
    fun tapRow(root: View, text: String) {
        var tv: TextView? = null
        GymTest.waitFor(what = { "no row \"$text\" in ${GymTest.texts(root)}" }) { layout(root); tv = find(root, text); tv != null }
        var row: View = tv!!
        while (!row.hasOnClickListeners() && row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        GymTest.waitFor { true }
    }

    /** Waits until a view showing [text] is under [root], then taps the first one (a button of a row). */
    fun tapText(root: View, text: String) {
        var tv: TextView? = null
        GymTest.waitFor(what = { "no \"$text\" in ${GymTest.texts(root)}" }) { layout(root); tv = findFirst(root, text); tv != null }
        tv!!.performClick()
        GymTest.waitFor { true }
    }

    private fun findFirst(v: View, text: String): TextView? {
        if (!v.isShown) return null
        if (v is TextView && v.text?.toString()?.trim() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findFirst(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Waits until a dialog (or other fragment) of [cls] is shown by [fm], and returns the last one. */
    fun <T> shown(fm: FragmentManager, cls: Class<T>): T {
        GymTest.waitFor { fm.fragments.any { cls.isInstance(it) } }
        return cls.cast(fm.fragments.last { cls.isInstance(it) })
    }

    /**
     * Signs in, runs [signedIn], opens the work tab and taps the function titled [title]; returns the screen it
     * opens, started.
     */
    fun <T : Activity> fromWorkGrid(server: GymServer, title: String, cls: Class<T>, signedIn: () -> Unit = {}, clubId: String = GymTest.CLUB): T {
        CSLocalRepo.put("sp.tmp_key_cross_guide", true) // the newbie guide was passed on an earlier start
        val main = GymTest.signIn(server, clubId)
        signedIn()
        val work = { main.supportFragmentManager.fragments.lastOrNull { it is MainWorkHomeFragment && it.isVisible }?.view }
        // Tab 1; tapped again while the user's info reloads the tabs and returns to the first.
        GymTest.waitFor(what = { "the work grid: ${work()?.let { GymTest.texts(it) }}" }) {
            main.findViewById<View>(R.id.am_btm_nag_btn_1).performClick()
            work()?.let { v -> layout(v); GymTest.texts(v).contains(title) } == true
        }
        // the tab may reload (the user's info) between the wait and the tap: tap until the screen is started
        GymTest.waitFor(what = { "the screen of $title" }) {
            work()?.let { v -> runCatching { tapRow(v, title) } }
            shadowOf(main).peekNextStartedActivity() != null
        }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return GymTest.start(cls, next).get()
    }
}
