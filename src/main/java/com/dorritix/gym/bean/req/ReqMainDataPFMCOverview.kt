package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

// 总览
data class ReqMainDataPFMCOverview(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var type: Int = if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) 1 else 0,
    var startTime: String? = null,
    var endTime: String? = null
)
