/*
 * Asks the common API service for a short link built from the source string given at construction.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

class ShortLinkRequest(private val src: String) {
    suspend operator fun invoke(): ApiResponse<String> {
        return CSApiFactory.common.shortLink(
            src
        )
    }
}
