/*
 * View callback receiving a nullable MainDataOpEnableLesson bean for display.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpEnableLesson

interface IDataOpEnableLesson : IBaseView {

    fun onOpEnableLesson(b: MainDataOpEnableLesson?)
}
