/*
 * Holds one store marketing activity as nullable properties that default to null, so a partly
 * filled record can be built. setupReqData copies the editable subset onto a
 * ReqMarketingStoreActisCreate. The request is changed in place and nothing is returned.
 */
package com.dorritix.gym.bean.marketingtool

import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate

/**
 * Every property is a nullable var. Callers must handle null for the Int counts and codes, such as
 * enrollNumber and type, as well as for the strings.
 */
data class StoreActivityDetailBean(
    var activityStartTime: String? = null,
    var activityEndTime   : String? = null,
    var alreadyEnrollNumber: Int?   = null,
    var type              : Int?     = null,
    var activityInfo      : String?  = null,
    var codeImg           : String?  = null,
    var coverImg          : String?  = null,
    var createTime        : String?  = null,
    var createUserId      : String?  = null,
    var createUserName    : String?  = null,
    var detailType        : Int?     = null,
    var enable            : Int?     = null,
    var enrollNumber      : Int?     = null,
    var enrollEndTime     : String?  = null,
    var enrollStartTime   : String?  = null,
    var memberType        : Int?     = null,
    var flag              : Int?     = null,
    var mainTitle         : String?  = null,
    var name              : String?  = null,
    var personalImg       : String?  = null,
    var storeId           : String?  = null,
    var storeName         : String?  = null,
    var subTitle          : String?  = null,
    var updateTime        : String?  = null,
    var id                : String?  = null,
    var userType          : Int?     = null
) {
    /**
     * Each assignment is unconditional, so a null here overwrites whatever the request already
     * held. id, createTime, updateTime, enable, flag, alreadyEnrollNumber, memberType and userType
     * are not copied, and those request fields keep their prior values.
     */
    fun setupReqData(req: ReqMarketingStoreActisCreate) {
        req.name = name
        req.activityStartTime = activityStartTime
        req.activityEndTime = activityEndTime
        req.activityInfo = activityInfo
        req.codeImg = codeImg
        req.coverImg = coverImg
        req.createUserId = createUserId
        req.createUserName = createUserName
        req.detailType = detailType
        req.enrollStartTime = enrollStartTime
        req.enrollEndTime = enrollEndTime
        req.enrollNumber = enrollNumber
        req.mainTitle = mainTitle
        req.personalImg = personalImg
        req.storeId = storeId
        req.storeName = storeName
        req.subTitle = subTitle
        req.type = type
    }

}
