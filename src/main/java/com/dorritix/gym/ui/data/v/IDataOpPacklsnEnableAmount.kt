/*
 * View callback receiving a plain non-nullable Double rather than a bean.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView

interface IDataOpPacklsnEnableAmount : IBaseView {

    fun onOpPacklsnEnableAmount(b: Double)
}
