package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

// 获取各个区域数据根据店铺查询
data class ReqMainHomeDataOverview(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId()
)
