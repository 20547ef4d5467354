package com.dorritix.gym.bean.marketingtool

/**
 * Every field except flagEmpty defaults to null, so absent counts stay distinct from zero.
 */
data class StoreExportDataDownloadListBean(
    var flagEmpty: Int = 0,
    var startTime:String? = null,//开始时间
    var endTime:String?=null, //结束时间
    var status:Int?=null,//状态
    var totalNum:Int?=null,//总数
    var successNum:Int?=null,//成功个数
    var failNum:Int?=null,//失败个数
    var sourceUrl:String?=null,//源文件Url
    var errorUrl:String?=null,//失败文件Url
    var searchConditions:String?=null,//查询条件描述

    )
