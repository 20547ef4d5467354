package com.dorritix.gym.bean.work.userquer.filter

//自定义输入的数据bean
data class MQFilterMenuCustonInputBean(
    var title:String? = "",
    var hintMin : String = "",
    var hintMax : String = "",
    var valMin : String? = null,
    var valMax : String? = null
)
