/*
 * View callback receiving one TrainLessonData as course detail, which may be null.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.TrainLessonData

interface ITralsnDetail : IBaseView {

    fun onCourseDetail(detail: TrainLessonData?)
}
