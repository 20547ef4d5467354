package com.dorritix.gym.ui.work

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.GymTest
import com.dorritix.gym.repo.local.CSLocalRepo
import stubs.server.GymServer

/** Test support of the member and coach tests: taps a list row of a screen by the text it shows. */
object WorkUi {

    /** GymTest.signIn, then waits until the user's info (level, permissions) from login/getUserInfo is stored. */
    fun signIn(server: GymServer) {
        GymTest.signIn(server)
        GymTest.waitFor(what = { "user info: ${server.log}" }) { CSLocalRepo.isLevelManage() }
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
}
