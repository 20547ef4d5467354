package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * cardName goes through unchanged as filterKeyword and may be null; memberId becomes targetUserId.
 */
suspend fun fetchValidCardList(cardName: String?, pageNum: Int, memberId: String):
    ApiResponse<List<PoValudCardBean>> {
    return CSApiFactory.pushOrder.getValidCardList(
        filterKeyword = cardName,
        pageNum = pageNum,
        targetUserId = memberId
    )
}
