/*
 * Fetches the gym common configuration through the common API rather than the op API.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.GymCommonConf
import com.dorritix.gym.repo.CSApiFactory

suspend fun checkGymConfRequest(): ApiResponse<GymCommonConf> {
    return CSApiFactory.common.gymConf()
}
