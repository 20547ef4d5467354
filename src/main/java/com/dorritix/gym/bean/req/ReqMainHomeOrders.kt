package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

// 获取俱乐部首页工单数据
data class ReqMainHomeOrders(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId()
)
