/*
 * Makes the same common-service public key call as PublicKeyCallbackRequest, returning the wrapped
 * string response.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

class PublicKeyRequest {
    suspend operator fun invoke(): ApiResponse<String> {
        return CSApiFactory.common.publicKey()
    }
}
