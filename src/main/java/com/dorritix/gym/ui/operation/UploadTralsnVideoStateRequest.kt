/*
 * Reports a video state for one class hour of a course, forwarding the Int type unchanged and
 * returning an untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun uploadTralsnVideoStateRequest(courseId: String, classHourId: String, type: Int): ApiResponse<Any> =
    CSApiFactory.op.uploadTralsnVideoState(courseId, classHourId, type)
