/*
 * View callback handing over a nullable mutable list of DataStaffDetailEnableLessonListBean items.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.DataStaffDetailEnableLessonListBean

interface IDataStaffDetailEnableLesson : IBaseView {

    fun onDSDEnableLesson(b: MutableList<DataStaffDetailEnableLessonListBean>?)
}
