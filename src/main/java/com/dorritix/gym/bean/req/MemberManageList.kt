/*
 * Parcelable request body for the member list. When an instance is created, clubId and storeId
 * default to the values CSLocalRepo holds, the page size is 20 starting at page 1, and every
 * filter is null until set. copyAndReset makes a separate instance for a new search with the same
 * filters, while from overwrites this instance in place.
 */
package com.dorritix.gym.bean.req

import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.parcelize.Parcelize

/**
 * 队员(会籍/教练会员)列表请求参数；筛选项 -1(不区分) 由调用方置为 null
 */
@Parcelize
data class MemberManageList(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var pageSize: Int = 20,
    var pageNum: Int = 1,
    var userId: String? = null,
    var instructorId: String? = null,
    var functionType: Int? = null,
    var searchStr: String? = null,
    var type: String? = null,
    var userType: Int? = null,
    var queryType: Int? = null,
    var havingDepoist: Int? = null,
    var havingValueCard: Int? = null,
    var crossStore: Int? = null,
    var expiryMember: Int? = null,
    var notInStoreMember: Int? = null,
    var followUpMember: Int? = null,
    var expendCourse: Int? = null,
    var coachId: String? = null,
    var statusCode: Int? = null,
    var skillType: Int? = null,
) : Parcelable {

    /**
     * Same filters, searchStr cleared and back at page 1.
     */
    fun copyAndReset(): MemberManageList {
        // copy is shallow, but every field is a String or a boxed number, so the two instances
        // share nothing mutable. Page 4 with searchStr "li" becomes page 1 with no search, and
        // pageSize and the other filters carry over.
        return copy(searchStr = null, pageNum = 1)
    }

    /**
     * Overwrites every field in place, so holders of this instance see src's values.
     */
    fun from(src: MemberManageList) {
        // All twenty-one properties are copied one by one; a property added to the class must be
        // added here too, or it keeps its old value.
        this.clubId = src.clubId
        this.storeId = src.storeId
        this.pageSize = src.pageSize
        this.pageNum = src.pageNum
        this.userId = src.userId
        this.instructorId = src.instructorId
        this.functionType = src.functionType
        this.searchStr = src.searchStr
        this.type = src.type
        this.userType = src.userType
        this.queryType = src.queryType
        this.havingDepoist = src.havingDepoist
        this.havingValueCard = src.havingValueCard
        this.crossStore = src.crossStore
        this.expiryMember = src.expiryMember
        this.notInStoreMember = src.notInStoreMember
        this.followUpMember = src.followUpMember
        this.expendCourse = src.expendCourse
        this.coachId = src.coachId
        this.statusCode = src.statusCode
        this.skillType = src.skillType
    }
}
