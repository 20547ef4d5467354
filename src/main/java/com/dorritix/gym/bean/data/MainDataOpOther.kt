package com.dorritix.gym.bean.data

/**
 * 其它指标
 */
data class MainDataOpOther(
    var percentage:List<MainDataOpPercentBlockOther>?=null,
    var achievement:String?=""
)
