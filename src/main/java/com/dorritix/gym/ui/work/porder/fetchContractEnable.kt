/*
 * Checks with the pushOrder service whether contracts are enabled for a product type, sending only
 * the enum's contractType value.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchContractEnable(
    type: EnumContractProductType
): ApiResponse<Any> {
    return CSApiFactory.pushOrder
        .checkContractEnable(type.contractType)
}
