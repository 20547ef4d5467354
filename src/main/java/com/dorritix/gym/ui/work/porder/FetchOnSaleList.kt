/*
 * Wraps CSApiFactory.pushOrder.getOnSaleList as a suspend call with named arguments and adds no
 * paging or member checks; PushOrderPresenter.getOnSaleList hands its result to
 * IPOCoursePackageList.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Loads page pageNum of on-sale packages for memberId.
 */
suspend fun fetchOnSaleList(pageNum: Int, memberId: String):
        ApiResponse<List<PoCoursePackageBean>> {
    return CSApiFactory.pushOrder.getOnSaleList(
        pageNum = pageNum,
        memberId = memberId
    )
}
