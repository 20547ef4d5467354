/*
 * Declares view callbacks for a follow-up item list and two follow-up actions, each reporting a
 * nullable message.
 */
package com.dorritix.gym.ui.work.todo

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean

interface IMainWorkFollowList : IBaseView {

    fun onWorkFollowList(list: MutableList<MainWorkTodoFollowListBean>?)

    fun onWorkFollow(msg: String?)

    fun onWorkFollowBack(msg: String?)
}
