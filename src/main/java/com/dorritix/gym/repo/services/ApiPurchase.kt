/*
 * Fetches payment data from a separate pay-center host. @Url overrides the Retrofit base URL,
 * defaulting to Constants.DOMAIN_PAY_CENTER plus the order pay path. Every request carries the
 * fixed cs-ignore-token header.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.pay.CommonPayDataAlipay
import com.dorritix.gym.bean.req.ReqPayInfoWithAlipay
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiPurchase {

    @POST
    @Headers("cs-ignore-token:true")
    suspend fun payInfoByAlipay(
        @Url url: String = Constants.DOMAIN_PAY_CENTER + "platform/order/pay",
        @Body buffer: ReqPayInfoWithAlipay
    ): ApiResponse<CommonPayDataAlipay>

}
