/*
 * View callback that hands over a nullable MainDataOpRefund bean.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpRefund

interface IDataOpRefund : IBaseView {

    fun onOpRefund(b: MainDataOpRefund?)
}
