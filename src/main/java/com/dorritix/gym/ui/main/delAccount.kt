/*
 * Suspends on CSApiFactory.common.delAccount and passes its untyped response straight back.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun delAccount(): ApiResponse<Any> {
    return CSApiFactory.common.delAccount()
}
