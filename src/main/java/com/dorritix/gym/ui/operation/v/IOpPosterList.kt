/*
 * View callback receiving the poster list as a nullable mutable OpPosterListBean list.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpPosterListBean

interface IOpPosterList : IBaseView {

    fun onPosterList(list: MutableList<OpPosterListBean>?)
}
