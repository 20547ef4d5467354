/*
 * View contract that receives a BusiLessonSettings result, which may be null.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.BusiLessonSettings

interface ILessonSettings: IBaseView {
    fun onBusiLessonSettings(b: BusiLessonSettings?)

}
