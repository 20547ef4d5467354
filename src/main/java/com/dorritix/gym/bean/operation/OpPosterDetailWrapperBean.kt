/*
 * Carries one poster's list data together with its format specs.
 */
package com.dorritix.gym.bean.operation

data class OpPosterDetailWrapperBean(
    var posterListVo: OpPosterListBean? = null,
    var posterFormatVoList: MutableList<OpPosterSpecListBean>? = null
)
