package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.MineOrderDetail

/**
 * Detail callback; the detail is null when the answer has no body.
 */
interface IMineOrderDetail : IBaseView {

    fun onMineOrderDetail(b: MineOrderDetail?)

}
