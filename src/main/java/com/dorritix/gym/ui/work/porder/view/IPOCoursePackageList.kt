/*
 * Adds onPackageList to IBaseView; it receives a nullable list of PoCoursePackageBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PoCoursePackageBean

interface IPOCoursePackageList: IBaseView {
    fun onPackageList(b: List<PoCoursePackageBean>?)
}
