/*
 * Retrofit endpoints for store order data: home-page order messages, a store's order list, and
 * replacing an order's seller. Each method POSTs a request bean as the JSON body and suspends
 * until the ApiResponse arrives.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.home.MainHomeOrderListBean
import com.dorritix.gym.bean.req.ReqMainHomeOrders
import com.dorritix.gym.bean.req.ReqOrderRecord
import com.dorritix.gym.bean.req.ReqOrderToggleSeller
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiOrderManager {

    @POST("homepage/getHomepageOrderMessage")
    suspend fun mainHomeOrder(
        @Body buffer: ReqMainHomeOrders
    ): ApiResponse<List<MainHomeOrderListBean>>


    @POST("member/order/getStoreOrders")
    suspend fun orderManageList(
        @Body buffer: ReqOrderRecord
    ): ApiResponse<List<OrderDetailBean>>

    /**
     * The result type is Any?, so callers should not expect a payload.
     */
    @POST("member/order/replaceSeller")
    suspend fun toggleSeller(
        @Body buffer: ReqOrderToggleSeller
    ): ApiResponse<Any?>

}
