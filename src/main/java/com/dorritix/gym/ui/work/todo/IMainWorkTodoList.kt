/*
 * Declares the view callback that delivers a page of to-do items with a count.
 */
package com.dorritix.gym.ui.work.todo

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MainWorkTodoListBean

interface IMainWorkTodoList : IBaseView {

    fun onWorkTodo(list: MutableList<MainWorkTodoListBean>?, count: Int)
}
