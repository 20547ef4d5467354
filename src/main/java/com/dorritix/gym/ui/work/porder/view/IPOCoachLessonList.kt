/*
 * Adds onLesson to IBaseView; it receives a nullable list of POLSelectLesson.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.POLSelectLesson

interface IPOCoachLessonList: IBaseView {
    fun onLesson(b: List<POLSelectLesson>?)
}
