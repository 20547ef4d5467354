package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardList

//获取会员卖的卡列表
suspend fun PushOrderPresenter.loadMshipCardList(req: POMSCardList) {
    // Clearing targetUserId on a copy leaves the caller's req untouched.
    val params = req.copy().apply {
        targetUserId = null
    }
    val rs = api {
        CSApiFactory.pushOrder.mshipCardList(params)
    }
    // A failed call, or a view that isn't IPOMshipCardList, goes to onFailed.
    if (rs.isSuccess && v is IPOMshipCardList) {
        (v as IPOMshipCardList).onCardList(rs.result as List<POMSCardBean>)
    } else {
        v.onFailed(rs.e, rs.code)
    }
}
