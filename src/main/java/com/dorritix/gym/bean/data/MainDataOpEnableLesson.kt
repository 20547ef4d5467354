/*
 * Holds redemption performance as strings, its order count, and a ranked MainDataOpRankLesson
 * list.
 */
package com.dorritix.gym.bean.data

data class MainDataOpEnableLesson(
    var orderNum:String?=null,//核销业绩笔数
    var rankList:List<MainDataOpRankLesson>?=null,
    var achievement:String?=""//核销业绩
)
