package com.dorritix.gym.bean.home

//主界面,加入功能是否存在
data class MainHomeFuncExist(
    var userId: String? = "",
    var functionModule: String? = ""
)
