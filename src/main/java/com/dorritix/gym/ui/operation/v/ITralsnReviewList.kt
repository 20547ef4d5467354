/*
 * View callback receiving reviews as a non-null list of OpTralsnDetailReviewListBean.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpTralsnDetailReviewListBean

/**
 * 点评列表
 */
interface ITralsnReviewList : IBaseView {

    fun onReviewList(list: List<OpTralsnDetailReviewListBean>)
}
