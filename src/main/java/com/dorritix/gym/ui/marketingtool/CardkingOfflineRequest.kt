/*
 * Suspends on the marketing API call that takes one card offline by its id.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun cardkingOfflineRequest(cardId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.cardkingOffline(cardId)
}
