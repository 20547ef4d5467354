/*
 * Checks how CommonPresenter.api turns the outcome of its block into the BaseResource: a success
 * envelope passes on its data and its count, a server error code keeps that code and message, and
 * an HttpException or IOException thrown by the block becomes Local.NETWORK's code and name. Each
 * test calls api directly inside runBlocking, so no view or server takes part.
 */
package com.dorritix.gym.base

import com.dorritix.gym.repo.Local
import com.dorritix.gym.ui.main.CommonPresenter
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

/** The envelope {code, msg, data, count} turned into the BaseResource that every presenter reads. */
@RunWith(RobolectricTestRunner::class)
class BasePresenterApiTest {

    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own presenter.
     */
    private val presenter = CommonPresenter()

    @Test
    fun successCarriesDataAndTotalCount() = runBlocking {
        // The count (7) differs from the list size (2), so the last assert shows that
        // resultListTotalCount is the envelope's count and not the length of the data.
        val r = presenter.api { ApiResponse(code = ApiResponse.CODE_SUCCESS, msg = "ok", data = listOf("a", "b"), count = 7) }
        assertTrue(r.isSuccess)
        assertEquals(listOf("a", "b"), r.result)
        assertEquals(7, r.resultListTotalCount)
    }

    @Test
    fun serverErrorKeepsItsCodeAndMessage() = runBlocking {
        val r = presenter.api { ApiResponse<String>(code = 50014, msg = "审批状态已变更") }
        assertFalse(r.isSuccess)
        assertEquals(50014, r.code)
        assertEquals("审批状态已变更", r.e.message)
    }

    @Test
    fun httpAndTransportErrorsAreNetworkErrors() = runBlocking {
        val http = presenter.api<String> { throw HttpException(Response.error<String>(500, "".toResponseBody())) }
        assertEquals(Local.NETWORK.code, http.code)
        assertEquals(Local.NETWORK.codeName, http.e.message)
        val io = presenter.api<String> { throw java.io.IOException("refused") }
        assertEquals(Local.NETWORK.code, io.code)
        assertFalse(io.isSuccess)
    }
}
