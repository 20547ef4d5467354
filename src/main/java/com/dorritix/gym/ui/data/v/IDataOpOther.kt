/*
 * View callback that hands over a nullable MainDataOpOther bean.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpOther

interface IDataOpOther : IBaseView {

    fun onOpOther(b: MainDataOpOther?)
}
