/*
 * Callback contract through which the presenter hands a package-range screen its fetched course
 * list.
 */
package com.dorritix.gym.ui.work.porder.range

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PackaeDetailBean

interface IPushPackageClassRange : IBaseView{
    fun onRangeList(b: List<PackaeDetailBean>?)
}
