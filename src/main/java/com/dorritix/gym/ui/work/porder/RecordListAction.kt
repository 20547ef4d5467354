/*
 * Loads push-order records for a PushOrderPresenter and passes them to its view, or reports
 * failure there.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.porder.view.IPORecordLIst

suspend fun PushOrderPresenter.recordListAction(list: PushOrderRecordList) {
    // For managers, the request also carries their functionType, which mutates the list object
    // passed in.
    if (CSLocalRepo.isLevelManage()) {
        list.functionType = CSLocalRepo.functionType()
    }
    val response = this.api { recordListCall(list) }

    if (response.isSuccess && v is IPORecordLIst) {
        (v as IPORecordLIst).onRecordList(response.result)
    } else {
        v.onFailed(response.e, response.code)
    }
}
