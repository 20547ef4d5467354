package com.dorritix.gym.bean.event

//舆情列表  有内容
data class ReputationBlockListBean(
    var name: String,
    var idcardNo: String,
    var type: String,
    var addr: String
)
