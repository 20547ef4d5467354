/*
 * Uploads a prepared OpUploadVideoProgress object unchanged to the progress endpoint and returns
 * the untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.OpUploadVideoProgress
import com.dorritix.gym.repo.CSApiFactory

suspend fun uploadVideoPlayProgressRequest(progressBuffer: OpUploadVideoProgress): ApiResponse<Any> = CSApiFactory.op.uploadVideoProgress(progressBuffer)
