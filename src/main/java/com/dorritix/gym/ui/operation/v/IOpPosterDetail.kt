package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpPosterDetailWrapperBean

/**
 * Receives one poster detail wrapper per call.
 */
interface IOpPosterDetail : IBaseView {

    fun onPosterDetail(detail: OpPosterDetailWrapperBean?)
}
