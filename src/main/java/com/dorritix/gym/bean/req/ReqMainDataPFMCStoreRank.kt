package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

// 门店排名列表
data class ReqMainDataPFMCStoreRank(
    var clubId: String = CSLocalRepo.clubId(),
    var pageSize: Int = 20,
    var storeId: String = CSLocalRepo.curStoreId(),
    var startTime: String? = null,
    var endTime: String? = null,
    var pageNum: Int = 1,
    var type: Int = 0,
    var orderType: Int? = 1
)
