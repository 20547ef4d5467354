package com.dorritix.gym.ui.work

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import stubs.server.GymServer

/** Test support of the work areas: list rows by view id, the open dialog's buttons, the server's log. */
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
}
