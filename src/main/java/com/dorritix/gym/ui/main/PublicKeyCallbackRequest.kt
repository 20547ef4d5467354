/*
 * When invoked, suspends on the common API service's public key call and returns its wrapped
 * string response.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

class PublicKeyCallbackRequest {
    suspend operator fun invoke(): ApiResponse<String> {
        return CSApiFactory.common.publicKey()
    }
}
