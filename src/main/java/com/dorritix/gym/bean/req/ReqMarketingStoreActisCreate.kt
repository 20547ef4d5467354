/*
 * Request body for creating or editing a store marketing activity, with every field mutable and
 * nullable. Only storeId and storeName have defaults, read from CSLocalRepo when an instance is
 * built. copy() returns a new instance holding only the fields that fit its type and detailType.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreActisCreate(
    var name: String? = null, //活动名称
    var activityStartTime: String? = null, //简单活动开始时间
    var activityEndTime: String? = null, //简单活动结束时间
    var activityInfo: String? = null, //活动介绍
    var codeImg: String? = null, //二维码图片地址
    var coverImg: String? = null, //封面图片地址
    var createUserId: String? = null, //创建人id
    var createUserName: String? = null, //创建人名称
    var detailType: Int? = null, //详情maintitle内容类型
    var enrollStartTime: String? = null, //报名开始时间 type为0
    var enrollEndTime: String? = null, //报名结束年时间 type为0
    var enrollNumber: Int? = null, //报名人数限制
    var mainTitle: String? = null,  ///主标题
    var personalImg: String? = null, //个人喜好活动内容图片
    var storeId: String? = CSLocalRepo.curStoreId(), //门店id
    var storeName: String? = CSLocalRepo.curStoreName(), //门店名称
    var subTitle: String? = null,  ///副标题
    var type: Int? = null,  ///活动类型(0或1)
    var hrefUrl: String? = null,  ///跳转地址
    var id: String? = null // 活动id
) {

    /**
     * Copies id, name, times, type, coverImg, detailType and store fields as they are. Enrollment
     * fields are copied only when type is 0. For detailType 0 it copies the titles and
     * activityInfo, and for 1 only personalImg. codeImg, creator fields and hrefUrl stay null, so
     * a source with type 1 and detailType 1 yields a copy with enrollNumber and mainTitle null.
     */
    fun copy(): ReqMarketingStoreActisCreate {
        return ReqMarketingStoreActisCreate().apply {
            id = this@ReqMarketingStoreActisCreate.id
            name = this@ReqMarketingStoreActisCreate.name
            activityStartTime = this@ReqMarketingStoreActisCreate.activityStartTime
            activityEndTime = this@ReqMarketingStoreActisCreate.activityEndTime
            type = this@ReqMarketingStoreActisCreate.type
            // This type is the copy's, set just above, so it equals the source's.
            if (type != null && type == 0) {
                enrollStartTime = this@ReqMarketingStoreActisCreate.enrollStartTime
                enrollEndTime = this@ReqMarketingStoreActisCreate.enrollEndTime
                enrollNumber = this@ReqMarketingStoreActisCreate.enrollNumber
            }
            coverImg = this@ReqMarketingStoreActisCreate.coverImg
            detailType = this@ReqMarketingStoreActisCreate.detailType
            if (detailType != null && detailType == 0) {
                mainTitle = this@ReqMarketingStoreActisCreate.mainTitle
                subTitle = this@ReqMarketingStoreActisCreate.subTitle
                activityInfo = this@ReqMarketingStoreActisCreate.activityInfo
            } else if (detailType != null && detailType == 1) {
                personalImg = this@ReqMarketingStoreActisCreate.personalImg
            }
            // Overwrites the CSLocalRepo defaults taken by the constructor above, so the copy
            // keeps the source's store, even a null one.
            storeId = this@ReqMarketingStoreActisCreate.storeId
            storeName = this@ReqMarketingStoreActisCreate.storeName
        }
    }

}
