package com.dorritix.gym.bean.operation

/**
 * Tab模型
 */
data class OperationTabListBean(
    var tabType: String? = "",
    var tabTitle: String? = "",
    var tabIcon: String? = ""
)
