package com.dorritix.gym

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.GymConsoleApp
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.dialog.CSLoginBindedClubSelector
import com.dorritix.gym.widget.CSLoginInputBlockView
import im.ashen1.debugger2.repo.CSDebuggerRepo
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import stubs.server.GymServer

/**
 * Test support: the backend stand-in, the app pointed at it through its debugger overrides, and a sign-in
 * through the app's own sign-in screen.
 */
object GymTest {

    const val MOBILE = "13800000001"
    const val PASSWORD = "gym123456"
    const val CLUB = "C1001"

    val app: GymConsoleApp get() = ApplicationProvider.getApplicationContext()

    /** Starts the stand-in and stores its URLs as the app's API overrides (client_set of the debugger provider). */
    fun startServer(): GymServer {
        settleEarlierRequests()
        resetAppStatics()
        val server = GymServer().start()
        app.contentResolver.insert(Uri.parse("content://com.dorritix.gym.debuggerclient/client_set"), ContentValues().apply {
            put("pkgName", app.packageName)
            put("api", server.staffBase)
            put("apiAuth", server.authBase)
            put("apiVgop", server.opBase)
            put("apiPayCenter", server.payBase)
            put("h5", server.h5Base)
        })
        return server
    }

    /**
     * An earlier test's screens may still have requests on their way, and main-looper work posted after the looper's
     * reset (MainActivity reloads its tabs once the chosen club's stores are written): let them run and end against its
     * stopped stand-in (until the clients of the app's Retrofit services are idle for 300 ms, 3 s at most), as one
     * answered by this test's stand-in without a token starts the app's token refresh and sign-out, which clear the
     * token of this test's sign-in.
     */
    private fun settleEarlierRequests() {
        val clients = listOf("retrofit", "retrofitOp")
            .mapNotNull { (CSApiFactory::class.java.getDeclaredField(it).apply { isAccessible = true }.get(CSApiFactory) as Retrofit?)?.callFactory() as? OkHttpClient }
        val end = System.currentTimeMillis() + 3000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            ShadowLooper.idleMainLooper()
            if (clients.any { it.dispatcher.runningCallsCount() + it.dispatcher.queuedCallsCount() > 0 }) quietSince = System.currentTimeMillis()
            Thread.sleep(20)
        }
    }

    /**
     * The app's singletons outlive a test (one JVM runs every test class, each with a new application): they are set
     * up once, from the first test's application, and keep what a test left behind.
     */
    private fun resetAppStatics() {
        // the settings (signed out) and the debugger overrides go to this test's application
        CSLocalRepo.commonSharedPreference = null
        CSLocalRepo.setupInit(app)
        CSLocalRepo.clear()
        CSDebuggerRepo.sp = null
        CSDebuggerRepo.init(app)
        newDatabase()
        // the double-tap guard keeps the time of the last tap, on an earlier test's clock (private: by reflection)
        FastClickController::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(FastClickController, 0L)
        // the work function last tapped on the work grid (read by the member screens)
        Constants.resetCurClickWorkFunc()
        CSApiFactory.retryAuthCount = 1
        // Glide is built once, on the first test's application, whose thread is gone: a new one on this test's (by
        // reflection; Glide.tearDown would also stop the executors that an earlier screen's requests may still use)
        Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
    }

    /** The Room database is built once and has no way to rebuild it: a new one on this test's files (by reflection). */
    fun newDatabase() {
        CSDBHelper::class.java.getDeclaredField("db").apply { isAccessible = true }.set(CSDBHelper, null)
        CSDBHelper.setupInit(app)
    }

    /** Runs the main looper until [cond] holds (network calls answer on other threads). */
    fun waitFor(timeoutMs: Long = 10_000, what: () -> String = { "" }, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting; ${what()}; last toast: ${lastToast()}")
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /** Fills the sign-in screen and submits it; returns the screen. */
    fun submitSignIn(mobile: String = MOBILE, password: String = PASSWORD): CSSignInActivity {
        val a = start(CSSignInActivity::class.java).get()
        a.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile).inputView().setText(mobile)
        a.findViewById<CSLoginInputBlockView>(R.id.acsi_input_pwd_or_code).inputView().setText(password)
        a.findViewById<AppCompatCheckBox>(R.id.acsi_agree).isChecked = true
        a.findViewById<View>(R.id.acsi_btn_submit).performClick()
        return a
    }

    /**
     * Signs in through the sign-in screen with a seeded account, then opens MainActivity as the screen does, and
     * waits until the club is chosen and the user's info is stored. The club must be entitled first.
     */
    fun signIn(server: GymServer, clubId: String = CLUB): MainActivity {
        server.entitleClub(clubId)
        val a = submitSignIn()
        waitFor(what = { "requests: ${server.log}" }) {
            shadowOf(a).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val selector = { main.supportFragmentManager.fragments.firstOrNull { it is CSLoginBindedClubSelector } }
        waitFor(what = { "requests: ${server.log}" }) { CSLocalRepo.clubId().isNotEmpty() || selector()?.view != null }
        selector()?.requireView()?.let { dialog ->
            // several bound clubs: tap the club's row in the selector, then confirm
            val name = server.store.club(clubId)!!.get("brandName").asString
            val rows = dialog.findViewById<RecyclerView>(R.id.dialog_binded_club_selector_content)
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { name in texts(it) }.performClick()
            dialog.findViewById<View>(R.id.dialog_base_button_confirm).performClick()
        }
        waitFor(what = { "requests: ${server.log}" }) { CSLocalRepo.clubId() == clubId && CSLocalRepo.userIdBusi().isNotEmpty() }
        // the user's info (level, permissions) is stored after the club is chosen: the screens read it when they open
        waitFor(what = { "user info: ${server.log}" }) { CSLocalRepo.isLevelManage() && Constants.obtainLocalAvailablePermission().isNotEmpty() }
        // MainActivity stores the user's stores in the database after the user's info (the store pickers read them)
        val stores = server.store.seatByUserId(CSLocalRepo.userIdBusi())!!.second.let { server.store.storesOfSeat(it).size }
        waitFor(what = { "the user's $stores stores in the database" }) { runBlocking { CSDBHelper.allStores() }?.size == stores }
        return main
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The texts of the visible TextViews of a screen, in layout order. */
    fun texts(v: View): List<String> {
        if (!v.isShown) return emptyList()
        if (v is TextView) return listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        if (v is android.view.ViewGroup) return (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        return emptyList()
    }
}
