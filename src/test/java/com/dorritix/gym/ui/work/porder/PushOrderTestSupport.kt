package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.widget.CSStandardRowBlock
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.str

/** What the push-order tests share: the stand-in, the screens the app starts, and the sell screens' dialogs. */
open class PushOrderTestSupport {

    lateinit var server: GymServer
    val app get() = GymTest.app

    fun startServer() {
        server = GymTest.startServer()
    }

    fun ordersOf(memberId: String) = server.store.all("orders").filter { it.str("memberId") == memberId }

    /** Runs the main looper until [probe] gives a value; the network answers on its own threads. */
    fun <T> waitFor(probe: () -> T?): T {
        var v: T? = null
        GymTest.waitFor(10_000, { "requests: ${server.log.takeLast(8)}" }) { v = probe(); v != null }
        return v!!
    }

    /**
     * Starts the next screen the app started, whose class name ends with [suffix]. A sale screen asks for its member
     * and sells to the member of the answer: it is returned once it shows the member's name, as one submits then.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(suffix: String): T {
        val intent: Intent = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className?.endsWith(suffix) == true } }
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
            .also { GymTest.waitFor { true } }
            .also { a -> (a.findViewById<CSStandardRowBlock?>(R.id.apomc_member_name) ?: a.findViewById<CSStandardRowBlock?>(R.id.apol_member_name))
                ?.let { row -> waitFor<CharSequence> { row.eleEnd()?.text?.ifEmpty { null } } } }
    }

    /** Waits for a list row whose view [id] starts with [text] and taps the row. */
    fun tapRow(a: Activity, id: Int, text: String) = WorkKit.row(waitFor {
        WorkKit.layout(a.window.decorView)
        WorkKit.views<TextView>(a.window.decorView, id).firstOrNull { it.text.startsWith(text) }
    }).performClick().also { GymTest.waitFor { true } }

    /** Taps [row] and fills the input dialog it opens with [text], then confirms it. */
    fun type(a: FragmentActivity, row: Int, text: String) {
        a.findViewById<View>(row).performClick()
        WorkKit.dialog(a).requireView().findViewById<TextView>(R.id.csdsi_ele_input).text = text
        WorkKit.confirm(a)
        GymTest.waitFor { true }
    }

    /** Chooses the opening type "立即开卡" in the membership-card sale's list dialog. */
    fun openAtOnce(order: PushOrderMshipCardActivity) {
        order.findViewById<View>(R.id.apomc_mship_card_enable_type).performClick()
        WorkKit.tapRow(WorkKit.dialog(order).requireView(), app.getString(R.string.porder_mship_card_enable_type0))
        WorkKit.confirm(order)
        GymTest.waitFor { true }
    }
}
