/*
 * Pages through the membership card list behind mshipExpCardList, with an optional keyword.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POExpMshipCardBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * orEmpty turns a null keyword into an empty string, so the API always gets a non-null keyword;
 * page goes out as pageNum.
 */
suspend fun fetchExpMshipCardList(page: Int, keyword: String?): ApiResponse<List<POExpMshipCardBean>> =
    CSApiFactory.pushOrder.mshipExpCardList(pageNum = page, keyword = keyword.orEmpty())
