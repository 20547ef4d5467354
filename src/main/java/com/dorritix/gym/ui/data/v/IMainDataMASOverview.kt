/*
 * View callback that hands over a nullable MainDataMASRemoteBean result.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataMASRemoteBean

interface IMainDataMASOverview : IBaseView {

    fun onMASOverview(b: MainDataMASRemoteBean?)

}
