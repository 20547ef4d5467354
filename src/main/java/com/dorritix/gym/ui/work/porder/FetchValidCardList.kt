package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * cardName goes through unchanged and may be null; memberId passes through unchanged.
 */
suspend fun fetchValidCardList(cardName: String?, pageNum: Int, memberId: String):
    ApiResponse<List<PoValudCardBean>> {
    return CSApiFactory.pushOrder.getValidCardList(
        cardName = cardName,
        pageNum = pageNum,
        memberId = memberId
    )
}
