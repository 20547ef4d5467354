/*
 * View callback handed one non-null GymCommonConf per call.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.GymCommonConf

interface IGymCommonConf : IBaseView {

    fun onGymCommonConf(conf: GymCommonConf)
}
