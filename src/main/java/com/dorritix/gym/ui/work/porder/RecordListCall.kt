/*
 * Requests push-order records matching the given PushOrderRecordList from the pushOrder service,
 * returning an ApiResponse of beans.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.bean.work.PushOrderRecordListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun recordListCall(list: PushOrderRecordList): ApiResponse<List<PushOrderRecordListBean>> =
    CSApiFactory.pushOrder.recordList(list)
