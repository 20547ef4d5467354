/*
 * View callback that takes a nullable mutable list of OpPosterListBean in one call.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpPosterListBean

interface IOpMoreRecommendsPosterOnAct : IBaseView {

    fun onMRPosterOnAct(list: MutableList<OpPosterListBean>?)
}
