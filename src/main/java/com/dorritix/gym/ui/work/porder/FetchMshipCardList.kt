/*
 * Passes a POMSCardList request to CSApiFactory.pushOrder.mshipCardList and returns the response
 * unchanged; PushOrderPresenter's loadMshipCardList calls that endpoint directly instead of going
 * through this function.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchMshipCardList(req: POMSCardList): ApiResponse<List<POMSCardBean>> {
    return CSApiFactory.pushOrder.mshipCardList(req)
}
