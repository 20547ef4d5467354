package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * 创建短信模板
 */

data class ReqStoreSmsTemplateCreate (
    var templateName : String? = null,
    var imgUrl : String? = null,
    var smsTemplateName : String? = null,
    var smsTemplateContent : String? = null,
    var clubId : String ? = CSLocalRepo.clubId(),
    var storeId : String ? = CSLocalRepo.curStoreId()
)
