/*
 * Holds a size description with width and height strings that default to "0".
 */
package com.dorritix.gym.bean.marketingtool

data class StoreAdEquipSizeBean(
    var advertisetypedetail : String? = null,//尺寸描述
    var width : String? = "0",//宽
    var height : String? = "0",//高
)
