/*
 * Asks the pushOrder service whether a contract number is valid and returns its wrapped Boolean.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchContractNoValid(
    no: String
): ApiResponse<Boolean> {
    return CSApiFactory.pushOrder
        .checkContractNoValid(no)
}
