package com.dorritix.gym.util.route

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberActivity
import com.dorritix.gym.util.route.interceptor.LoginInterceptor
import com.dorritix.gym.util.route.interceptor.PermissionMaybeInterceptor
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * lddgym://launcher/... links: the app registers its routes when it starts, and a route opens its
 * activity only through its interceptors (login, then the staff permission).
 */
@RunWith(RobolectricTestRunner::class)
class CSRouteTest {

    @Before
    fun signedOut() {
        // The app keeps its preferences object across Robolectric's app instances, so each test
        // starts signed out explicitly.
        CSLocalRepo.exitLogin()
    }

    /**
     * A fully set-up plain Activity gives the router a context whose started activities the shadow
     * records.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun login() {
        // Setting the mobile number and the platform user id is enough for LoginInterceptor to let
        // requests pass, as the test below shows.
        CSLocalRepo.put(CSLocalRepo.KEY_USER_MOBILE, "13800000000")
        CSLocalRepo.put(CSLocalRepo.KEY_USER_ID_PLATFORM, "u1")
    }

    private fun decide(interceptor: UriInterceptor): Int {
        // The value stays -1 only if the interceptor calls neither callback, and no assertion
        // expects that.
        var result = -1
        interceptor.intercept(UriRequest(ApplicationProvider.getApplicationContext(), "lddgym://launcher/work/maybe"),
            object : UriCallback {
                // onNext means the interceptor passes the request on, recorded as 0; onComplete
                // carries its refusal code, such as 401 or 403.
                override fun onNext() { result = 0 }
                override fun onComplete(resultCode: Int) { result = resultCode }
            })
        return result
    }

    @Test
    fun webRouteOpensTheWebPage() {
        val a = host()
        val req = UriRequest(a, "lddgym://launcher/web")
        CSRouterHelper.touch(req)
        // The route succeeds while signed out, so no login check stands in front of it.
        assertEquals(UriRequest.CODE_SUCCESS, req.resultCode)
        assertEquals(GlobalWebActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun loginThenPermissionDecideTheMaybeMemberRoute() {
        assertEquals(401, decide(LoginInterceptor()))
        login()
        assertEquals(0, decide(LoginInterceptor()))

        CSLocalRepo.put(CSLocalRepo.KEY_PERMISSIONS, "memberList")
        // The permissions are a comma-separated string. Without MAIN_WORK_ADD_MAYBE_MEMBER's pname
        // in it, the interceptor completes with 403.
        assertEquals(403, decide(PermissionMaybeInterceptor()))
        CSLocalRepo.put(CSLocalRepo.KEY_PERMISSIONS, "memberList,${PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER.pname}")
        assertEquals(0, decide(PermissionMaybeInterceptor()))

        val a = host()
        // Once signed in and permitted, the full route passes both interceptors and starts
        // CreateMaybeMemberActivity.
        CSRouterHelper.touch(a, "lddgym://launcher/work/maybe")
        assertEquals(CreateMaybeMemberActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun routeWithoutLoginStartsNothing() {
        val a = host()
        val req = UriRequest(a, "lddgym://launcher/work/todo")
        CSRouterHelper.touch(req)
        // The login interceptor ends the request with 401, so no activity is started.
        assertEquals(401, req.resultCode)
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
