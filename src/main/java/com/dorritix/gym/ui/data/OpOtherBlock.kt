/*
 * Fetches the remaining data-center figures for a ReqMainDataOpDetail through
 * CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpOther
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 获取其余数据中心数据
 *
 */
suspend fun opOtherRequest(detail : ReqMainDataOpDetail): ApiResponse<MainDataOpOther> {
    // The response is returned as received, without mapping.
    return CSApiFactory.mainData.opOther(detail)
}
