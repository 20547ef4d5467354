package com.dorritix.gym.ui.work.coach.reserve

import android.view.View
import android.widget.TextView
import com.dorritix.gym.GymTest
import com.dorritix.gym.R
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.WorkKit
import com.dorritix.gym.util.dialog.CSBtmDialogSelectMemView
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.DialogInsteadReserveLessonSelectDate
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GymServer
import stubs.server.RoutesCalendar
import stubs.server.Store
import java.util.Calendar

/**
 * From the work grid, book a private lesson for a member (member, course, time, submit); a second one the same
 * day only after the user agrees.
 */
@RunWith(RobolectricTestRunner::class)
class InsteadReserveTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
        RoutesCalendar.seeded(server.store)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Tomorrow at [hour], on the club's clock (the app and the stand-in tell days in Asia/Shanghai). */
    private fun tomorrowAt(hour: Int): Long = Calendar.getInstance(Store.ZONE).apply {
        add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Picks 张伟 in the member list [mems], his one-to-one course and tomorrow at [hour], then submits. */
    private fun fillAndSubmit(hour: Int, mems: MWInsteadReserveSelectMemsActivity = GymTest.start(
        MWInsteadReserveSelectMemsActivity::class.java, MWInsteadReserveSelectMemsActivity.obtain(GymTest.app)).get()
    ): MWInsteadReserveLessonActivity {
        val a = course(mems)
        a.findViewById<View>(R.id.airl_lesson_startime).performClick()
        WorkKit.shown(a.supportFragmentManager, DialogInsteadReserveLessonSelectDate::class.java)
            .onSubmitSelectedTime(tomorrowAt(hour), tomorrowAt(hour + 1))
        a.findViewById<View>(R.id.airl_btn_submit).performClick()
        return a
    }

    /** The booking screen that [course] last opened, to recreate it. */
    private var screen: ActivityController<MWInsteadReserveLessonActivity>? = null

    /** Picks 张伟 in the member list [mems] and his one-to-one course; returns the booking screen. */
    private fun course(mems: MWInsteadReserveSelectMemsActivity): MWInsteadReserveLessonActivity {
        WorkKit.tapRow(mems.findViewById(R.id.tbwwl_list_mem), "张伟")
        GymTest.waitFor { shadowOf(mems).peekNextStartedActivity() != null }
        screen = Robolectric.buildActivity(MWInsteadReserveLessonActivity::class.java, shadowOf(mems).nextStartedActivity).setup()
        val a = screen!!.get()

        a.findViewById<View>(R.id.airl_lesson_name).performClick()
        val courses = WorkKit.shown(a.supportFragmentManager, CSBtmDialogSelectMemView::class.java).requireView()
        WorkKit.tapRow(courses, "私教·力量训练")
        courses.findViewById<View>(R.id.tv_select_mem_commit).performClick()
        return a
    }

    private fun lessonsOfTomorrow() = server.store.all("privateLessons")
        .filter { it.get("memberId")?.asString == "U5001" && it.get("startTime").asString.startsWith(Store.day(java.util.Date(tomorrowAt(0)))) }

    @Test
    fun booksALessonForTheMemberFromTheWorkGrid() {
        fillAndSubmit(14, WorkKit.fromWorkGrid(server, "私教代约", MWInsteadReserveSelectMemsActivity::class.java))
        GymTest.waitFor { lessonsOfTomorrow().isNotEmpty() }
        val l = lessonsOfTomorrow().single()
        assertEquals("B2002", l.get("instructorId").asString)
        assertEquals(Store.dateTime(java.util.Date(tomorrowAt(14))), l.get("startTime").asString)
        assertEquals(11, server.store.find("memberCourses", "memberCourseId", "MCC9001")!!.get("frequency").asInt)
        // the course is remembered (to be preselected next time) once the app has the server's answer
        val course = { CSLocalRepo.getCommonSharedPreference()?.getString("sp.key_instead_reserve_courseid", "") }
        GymTest.waitFor(what = { "stored course id '${course()}'" }) { course() == "MCC9001" }
    }

    @Test
    fun aSecondLessonTheSameDayIsBookedOnlyAfterTheUserAgrees() {
        GymTest.signIn(server)
        fillAndSubmit(14)
        GymTest.waitFor { lessonsOfTomorrow().size == 1 }
        val a = fillAndSubmit(16)
        val ask = WorkKit.shown(a.supportFragmentManager, CSDialogStandard::class.java)
        assertEquals(1, lessonsOfTomorrow().size)
        // the dialog's left button books anyway
        ask.clickEventLeft()
        GymTest.waitFor { lessonsOfTomorrow().size == 2 }
    }

    @Test
    fun theDayPickerOutlivesTheScreenBeingRecreated() {
        GymTest.signIn(server)
        val a = course(GymTest.start(MWInsteadReserveSelectMemsActivity::class.java, MWInsteadReserveSelectMemsActivity.obtain(GymTest.app)).get())
        a.findViewById<View>(R.id.airl_lesson_startime).performClick()
        WorkKit.shown(a.supportFragmentManager, DialogInsteadReserveLessonSelectDate::class.java)
        // The system recreates the screen (a rotation, the process restored) while the picker shows.
        screen!!.recreate()
        WorkKit.shown(screen!!.get().supportFragmentManager, DialogInsteadReserveLessonSelectDate::class.java)
    }

    @Test
    fun aTimePickedBeforeGoingBackToTheDaysIsNotBookedOnAnotherDay() {
        GymTest.signIn(server)
        val a = course(GymTest.start(MWInsteadReserveSelectMemsActivity::class.java, MWInsteadReserveSelectMemsActivity.obtain(GymTest.app)).get())
        a.findViewById<View>(R.id.airl_lesson_startime).performClick()
        val dates = WorkKit.shown(a.supportFragmentManager, DialogInsteadReserveLessonSelectDate::class.java)
        GymTest.waitFor { dates.dialog?.isShowing == true }
        val d = dates.dialog!!.window!!.decorView
        val day = { ms: Long ->
            val c = Calendar.getInstance(Store.ZONE).apply { timeInMillis = ms }
            d.findViewById<CSCommonRangeMonthView>(R.id.dialog_irls_first_calendar).calendarView!!
                .scrollToCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
            d.findViewById<View>(R.id.dialog_irls_btn_next_step).performClick()
        }
        // 10:00 tomorrow is picked, then the user goes back to the days and takes the day after, picking no time there
        day(tomorrowAt(0))
        WorkKit.tapRow(d, "10:00")
        assertTrue(d.findViewById<TextView>(R.id.fm_dialog_irls_selected_time).text.contains(" 10:00-"))
        d.findViewById<View>(R.id.fm_dialog_irls_btn_previous).performClick()
        day(tomorrowAt(24))
        d.findViewById<View>(R.id.fm_dialog_irls_btn_submit).performClick()
        assertEquals("请选择时间", GymTest.lastToast())
        assertEquals("", a.findViewById<CSStandardRowBlock>(R.id.airl_lesson_startime).eleEnd()!!.text.toString())
    }
}
