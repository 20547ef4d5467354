package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean

interface ITralsnCourseList : IBaseView {

    /**
     * Receives a list (null when the answer has no body) of Tralsn course info beans in one call.
     */
    fun onCourseList(list: List<TralsnCourseInfoBean>?)
}
