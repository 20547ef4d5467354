/*
 * Adds onLessonDetail to IBaseView; it receives one nullable POLessonDetailBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.POLessonDetailBean

interface IPOCoachLessonDetail: IBaseView {
    fun onLessonDetail(b: POLessonDetailBean?)
}
