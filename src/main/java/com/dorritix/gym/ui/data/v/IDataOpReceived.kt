/*
 * View callback receiving a nullable mutable list of MainDataOpReceived entries.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpReceived

interface IDataOpReceived : IBaseView {

    fun onOpReceived(b: MutableList<MainDataOpReceived>?)
}
