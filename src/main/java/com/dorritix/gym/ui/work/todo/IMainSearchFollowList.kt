/*
 * Declares the view callback that delivers a nullable list of follow-up items.
 */
package com.dorritix.gym.ui.work.todo

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean

interface IMainSearchFollowList : IBaseView {

    fun onWorkFollowList(list: MutableList<MainWorkTodoFollowListBean>?)
}
