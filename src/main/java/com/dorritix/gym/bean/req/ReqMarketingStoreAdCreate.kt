/*
 * Holds the fields for creating or editing a store ad. fromAdDetail fills an instance from a
 * StoreAdDetailBean, and copy() then builds the object to send. That object keeps only the
 * material and SMS-template fields that the material type, location and template flag allow.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean
import com.dorritix.gym.bean.marketingtool.StoreAdEquipSizeBean
import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreAdCreate(
    var id: String? = null, //广告id值
    var clubId: String? = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var adName: String? = null,
    var adLocationId: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var materialType: Int = 0,
    var duration: Int? = null,
    var priority: String? = null,
    var picture: String? = null,
    var video: String? = null,
    var coverPicture: String? = null,
    var templateId: String? = null,//短信模板id
    var stDto : ReqStoreSmsTemplateCreate? = null, //短信模板
    var material_list: List<StoreAdEquipSizeBean>? = null,
    var isEnableSmsTemplate : Boolean? = false, //是否选择模板
) {
    /**
     * Overwrites every field except id, material_list and isEnableSmsTemplate; a null src nulls
     * them and sets materialType to 0.
     */
    fun fromAdDetail(src: StoreAdDetailBean?) {
        clubId = src?.clubId
        storeId = src?.storeId
        adName = src?.adName
        adLocationId = src?.adLocationId
        startTime = src?.startTime
        endTime = src?.endTime
        materialType = src?.materialType ?: 0
        duration = src?.duration
        priority = src?.priority
        picture = src?.picture

        video = src?.video
        coverPicture = src?.coverPicture
        
        stDto = src?.stDto
        // A null or empty templateId becomes "-1", which copy() later turns into a null templateId
        // and stDto.
        templateId = if(src?.templateId.isNullOrEmpty().not()) src?.templateId else "-1"
    }

    fun copy(): ReqMarketingStoreAdCreate {
        val ret = ReqMarketingStoreAdCreate()
        ret.id = this.id
        ret.clubId = this.clubId
        ret.storeId = this.storeId
        ret.adName = this.adName
        ret.adLocationId = this.adLocationId
        ret.startTime = this.startTime
        ret.endTime = this.endTime
        ret.materialType = this.materialType
        ret.priority = this.priority
        // With materialType 0 only duration and picture are carried, with 1 only video and
        // coverPicture, and with any other value none of the four.
        if(this.materialType == 0) {
            ret.duration = this.duration
            ret.picture = this.picture
        }else if(this.materialType == 1) {
            ret.video = this.video
            ret.coverPicture = this.coverPicture
        }

        // templateId and stDto are carried only for this one location id and stay null for every
        // other location.
        if(adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933"){
            ret.templateId = this.templateId
            ret.stDto = this.stDto
        }

        // An existing ad (non-empty id) with the template turned off gets "-1"; a null flag does
        // not equal false.
        if(this.id.isNullOrEmpty().not() && this.isEnableSmsTemplate == false){
            ret.templateId = "-1"
            ret.stDto = null
        }

        // For example, a "-1" set by fromAdDetail ends here as a null templateId with a null
        // stDto.
        if(ret.templateId == "-1"){
            ret.stDto = null
            ret.templateId = null
        }

        ret.isEnableSmsTemplate = null

        ret.material_list = this.material_list

        return ret
    }
}
