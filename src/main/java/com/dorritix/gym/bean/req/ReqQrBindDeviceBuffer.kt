/*
 * Request body whose user, account and brand ids default to locally stored values, read at each
 * construction.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqQrBindDeviceBuffer(
    var bindUserId:String=CSLocalRepo.userIdBusi(),
    var bindAccountId:String=CSLocalRepo.userIdPlatform(),
    //设备所在的场馆
    var brandId:String  = CSLocalRepo.clubId(),
    var macLocation:String?=null,
    //设备所在的门店
    var storeId:String?=null,
)
