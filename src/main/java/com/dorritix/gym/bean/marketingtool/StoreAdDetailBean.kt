/*
 * Mutable data holder for one store advertisement, with its name, display window, material type,
 * media fields and an optional nested ReqStoreSmsTemplateCreate.
 */
package com.dorritix.gym.bean.marketingtool

import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * The clubId and storeId defaults call CSLocalRepo each time an instance is built without them, so
 * they take the stored values at that moment.
 */
data class StoreAdDetailBean(
    var id            : String? = null,
    var clubId        :String? = CSLocalRepo.clubId(),
    var storeId       :String? = CSLocalRepo.curStoreId(),
    var adName        : String? = null,
    var adLocationId  : String? = null,   //广告位标识
    var startTime     : String? = null,
    var endTime       : String? = null,
    var materialType  : Int? = null,
    var duration      : Int? = null,     //展示时长
    var priority      : String? = null,  //显示优先级
    var picture       : String? = null,
    var video         : String? = null,
    var coverPicture  : String? = null,  //附属图片
    var templateId    : String? = null,  //模板id
    var stDto: ReqStoreSmsTemplateCreate? = null,
)
