/*
 * Holds ten nullable strings defaulting to empty and an integer flagEmpty defaulting to zero.
 */
package com.dorritix.gym.bean.porder

/**
 * Not a data class, so equality is by reference.
 */
class PackaeDetailBean(
    var flagEmpty: Int = 0
    ,
    var id: String? = ""
    ,
    var coursePackageId: String? = ""
    ,
    var courseTemplateId: String? = ""
    ,
    var deductNum: String? = ""
    ,
    var useNum: String? = ""
    ,
    var surplusNum: String? = ""
    ,
    var courseTemplateName: String? = ""
    ,
    var courseTypeName: String? = ""
    ,
    var memberCoursePackageId: String? = ""
    ,
    var thumb: String? = ""
)
