/*
 * Passes CSApiFactory.common.logout's untyped response straight back to the calling coroutine.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun logout(): ApiResponse<Any> {
    return CSApiFactory.common.logout()
}
