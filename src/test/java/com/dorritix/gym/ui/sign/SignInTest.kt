/*
 * Signs in a seeded account through GymTest helpers against a server started for each test, then
 * checks the session that CSLocalRepo holds. One test empties the server's access tokens twice and
 * expects an authorised call to succeed each time, with the session kept. The wrong-password test
 * waits for both the token request and a toast, then expects the refusal text and no session.
 */
package com.dorritix.gym.ui.sign

import com.dorritix.gym.GymTest
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GymServer

/** Sign in with a seeded account through the sign-in screen, reaching the main screen with its club. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var server: GymServer

    @Before
    fun setUp() {
        server = GymTest.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun passwordSignInReachesMainWithTheClub() {
        GymTest.signIn(server)
        assertTrue(CSLocalRepo.isLogin())
        assertEquals(GymTest.CLUB, CSLocalRepo.clubId())
        assertTrue(CSLocalRepo.tokenAccess().isNotEmpty())
    }

    @Test
    fun aTokenThatExpiresAgainIsRefreshedAgain() {
        GymTest.signIn(server)
        repeat(2) {
            // Emptying the server's tokens makes the stored access token unknown to it. basicInfo
            // must still succeed in both rounds, so recovery has to work more than once.
            server.store.accessTokens.clear()
            assertTrue(runBlocking { CSApiFactory.common.basicInfo() }.isSucces)
        }
        assertTrue(CSLocalRepo.isLogin())
    }

    @Test
    fun wrongPasswordIsRefused() {
        GymTest.submitSignIn(password = "wrong-password")
        // Waits for both the token request and a toast, so the toast checked below is the answer
        // to that request and not an earlier one.
        GymTest.waitFor { server.log.any { it.contains("oauth/token") } && GymTest.lastToast() != null }
        assertEquals("手机号或密码错误", GymTest.lastToast())
        assertFalse(CSLocalRepo.isLogin())
    }
}
