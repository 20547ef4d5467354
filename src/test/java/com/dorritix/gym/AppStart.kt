package com.dorritix.gym

import com.dorritix.gym.GymTest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorritix.gym.widget.CSLoginInputBlockView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.str
import java.io.File
import java.time.Duration

/**
 * The start runner (`mvn -q test -Dtest=AppStart`): starts the backend stand-in, points the app at it
 * through the debugger overrides, boots the app from its manifest's launcher intent, accepts the
 * agreements, walks the intro, signs in with a seeded account through the sign-in screen, picks the
 * club (entitled by this runner's own call), and shows each screen: its visible texts, and a PNG under
 * target/app-start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    private val app get() = RuntimeEnvironment.getApplication()
    private var shot = 0

    @Test
    fun start() {
        // The backend stand-in, and the app pointed at it through its debugger overrides (the setting).
        val server = GymTest.startServer()
        try {
            println("== backend stand-in at ${server.root}")
            // The seed leaves every club unentitled; this run entitles the one it works in.
            server.entitleClub(GymTest.CLUB)
            println("== test call: entitleClub(${GymTest.CLUB})")

            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in the manifest")
            var activity = open(launch)
            show("launcher", activity)

            // The agreements dialog, then the intro pages.
            dialogWith(R.id.dialog_ia_btn_grant)?.findViewById<View>(R.id.dialog_ia_btn_grant)?.performClick()
            activity = follow(activity, "after the agreements") ?: return
            show("intro", activity)
            activity.window.decorView.find<ViewPager2>().firstOrNull()?.let { pager ->
                pager.currentItem = (pager.adapter?.itemCount ?: 1) - 1
                idle(500)
                show("intro, last page", activity)
            }
            val end = app.getString(R.string.index1st_desc_page2_button)
            activity.window.decorView.find<TextView>().firstOrNull { it.isShown && it.text.toString() == end }?.performClick()
            if (activity.javaClass.simpleName == "Index1stDescActivity") activity = follow(activity, "after the intro") ?: return
            show("sign in", activity)

            // Sign in with a seeded account through the app's own screen.
            activity.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView().setText(GymTest.MOBILE)
            activity.findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).inputView().setText(GymTest.PASSWORD)
            activity.findViewById<CompoundButton>(R.id.acsi_agree)?.isChecked = true
            show("sign in, filled", activity)
            activity.findViewById<View>(R.id.acsi_btn_submit).performClick()
            activity = follow(activity, "after signing in") ?: return
            show("main", activity)

            // The bound clubs; only entitled ones can be picked.
            val selector = waitForDialog(R.id.dialog_binded_club_selector_content)
            val clubName = server.store.club(GymTest.CLUB)?.str("brandName")
            if (selector != null) {
                show("club selector", activity)
                val list = selector.findViewById<RecyclerView>(R.id.dialog_binded_club_selector_content)
                (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { row -> row.find<TextView>().any { it.text.toString() == clubName } }
                    ?.performClick()
                idle(300)
                selector.findViewById<View>(R.id.dialog_base_button_confirm).performClick()
            }
            idle(2000)
            show("home", activity)

            // The other tabs.
            listOf(R.id.am_btm_nag_btn_1 to "work", R.id.am_btm_nag_btn_2 to "data", R.id.am_btm_nag_btn_3 to "mine").forEach { (id, name) ->
                activity.findViewById<View>(id)?.performClick()
                idle(1500)
                show(name, activity)
            }
        } finally {
            println("== requests served:")
            server.log.forEach { println("   $it") }
            if (server.unrouted.isNotEmpty()) println("== no route yet: ${server.unrouted.distinct()}")
            server.shutdown()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: android.content.Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the activity that [from] starts next (the top one when several start) and opens it. */
    private fun follow(from: Activity, what: String): Activity? {
        val started = mutableListOf<android.content.Intent>()
        waitFor(what) {
            while (true) started.add(shadowOf(app).nextStartedActivity ?: break)
            started.isNotEmpty()
        }
        if (started.isEmpty()) {
            show("stuck $what", from)
            return null
        }
        println("== started: ${started.map { it.component?.shortClassName }}")
        return open(started.last())
    }

    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun waitForDialog(id: Int): Dialog? {
        var d: Dialog? = null
        waitFor("dialog ${app.resources.getResourceEntryName(id)}", 8000) { d = dialogWith(id); d != null }
        return d
    }

    private fun waitFor(what: String, timeoutMs: Long = 20000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return true
            Thread.sleep(30)
        }
        println("!! timed out waiting for $what")
        return false
    }

    /** Lets the main looper and the app's background calls run for [ms] (fake clock and real time). */
    private fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
            left -= 100
        }
    }

    /** Prints the visible texts of the activity and its dialogs, and writes a screenshot. */
    private fun show(name: String, activity: Activity) {
        shot++
        idle(200)
        println("== screen $shot: $name (${activity.javaClass.simpleName})")
        val roots = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        roots.forEach { root ->
            root.find<TextView>().filter { it.isShown && it.text.isNotBlank() }
                .forEach { println("   ${it.text.toString().replace('\n', ' ')}") }
        }
        val decor = activity.window.decorView
        if (decor.width > 0 && decor.height > 0) {
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            decor.draw(canvas)
            // Dialogs over a dimmed screen, centred (their windows are not placed in this run).
            roots.drop(1).filter { it.width > 0 && it.height > 0 }.forEach { d ->
                canvas.drawColor(0x66000000)
                canvas.save()
                canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height).coerceAtLeast(0) / 2f)
                d.draw(canvas)
                canvas.restore()
            }
            val out = File("target/app-start/%02d-%s.png".format(shot, name.replace(Regex("[^A-Za-z0-9]+"), "-")))
            out.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   [screenshot ${out.path}]")
        }
    }

    private inline fun <reified T : View> View.find(): List<T> = views(this, T::class.java)

    private fun <T : View> views(root: View, type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        fun walk(v: View) {
            if (type.isInstance(v)) out.add(type.cast(v)!!)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return out
    }

}
