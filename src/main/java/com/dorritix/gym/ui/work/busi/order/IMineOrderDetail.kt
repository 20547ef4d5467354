package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.MineOrderDetail

/**
 * Detail callback with a non-null MineOrderDetail.
 */
interface IMineOrderDetail : IBaseView {

    fun onMineOrderDetail(b: MineOrderDetail)

}
