/*
 * View callback receiving a nullable MainDataOPRemoteDataBean for the overview display.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOPRemoteDataBean

interface IMainDataOpOverview : IBaseView {

    fun onOpOverview(b: MainDataOPRemoteDataBean?)
}
