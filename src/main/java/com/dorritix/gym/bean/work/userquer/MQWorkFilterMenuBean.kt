/*
 * Holds the filter choices for a member query, with every criterion except the ids and paging kept
 * as an optional string where empty means not set. The UI edits the fields directly, clears them
 * with reset or resetByType, and asks isDiff whether any counted filter is active. Before a
 * request, prepareReqCopy builds a separate bean: empty values become null, the user and function
 * type are forced for non-manager roles, and an empty store falls back to the current one. The
 * bean travels between Android components as a Parcelable, whose write and read order must stay in
 * step.
 */
package com.dorritix.gym.bean.work.userquer

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * clubId and storeId default from CSLocalRepo at construction, so a bean built with no arguments
 * is already scoped to the current club and store.
 */
data class MQWorkFilterMenuBean constructor(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var userId: String? = "",
    var memberType: String? = "",
    var status: String? = "",
    var sex: String? = "",
    var groupId: String? = "",
    var minToStoreTimes: String? = "",
    var maxToStoreTimes: String? = "",
    var minLeaveDay: String? = "",
    var maxLeaveDay: String? = "",
    var minCardDay: String? = "",
    var maxCardDay: String? = "",
    var minCardPersonTimes: String? = "",
    var maxCardPersonTimes: String? = "",
    var minCardGroupTimes: String? = "",
    var maxCardGroupTimes: String? = "",
    var minCourseNum: String? = "",
    var maxCourseNum: String? = "",
    var minCourseTimes: String? = "",
    var maxCourseTimes: String? = "",
    var minGroupTimes: String? = "",
    var maxGroupTimes: String? = "",
    var minAerobic: String? = "",
    var maxAerobic: String? = "",
    var minAnaerobic: String? = "",
    var maxAnaerobic: String? = "",
    var functionType: String? = "",
    var searchStr: String? = null,
    var pageSize: Int = 20,
    var pageNum: Int = 1
) : Parcelable {

    /**
     * Worked out once from the role when the object is built, and not written to the parcel. A
     * bean read back from a parcel therefore gets it again from the role at that moment.
     */
    private var isManagerOnMemberQuery: Boolean? =
        CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()

    /**
     * Builds a fresh bean that carries over none of this bean's filter values. Only club, store
     * and user are seeded from CSLocalRepo.
     */
    fun copy(): MQWorkFilterMenuBean {
        val bean = MQWorkFilterMenuBean(
            clubId = CSLocalRepo.clubId(),
            userId = CSLocalRepo.userIdBusi(),
            storeId = CSLocalRepo.curStoreId(),
        )
        // For manager and owner roles the seeded user id is dropped, so the bean is not limited to
        // one staff member.
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            // 店长和老板：不指定用户
            bean.userId = null
        }
        return bean
    }

    /**
     * Re-points the store at the current store, e.g. after the current store in CSLocalRepo has
     * changed while this bean was kept.
     */
    fun init() {
        storeId = CSLocalRepo.curStoreId()
    }

    /**
     * Counts the active filters and only reports whether the count is above zero. status,
     * functionType and searchStr are not counted, so setting only those returns false.
     */
    fun isDiff(): Boolean {
        var totalNum = 0
        // A non-empty storeId counts only when it differs from the current store that the
        // constructor fills in by default.
        if (!TextUtils.isEmpty(storeId) && storeId != CSLocalRepo.curStoreId()) {
            totalNum++
        }
        // The expected "unfiltered" user depends on the role saved at construction: "" for a
        // manager or owner, otherwise the signed-in user's own id. Any other value counts as one
        // filter.
        if (userId != if (this.isManagerOnMemberQuery == true) "" else CSLocalRepo.userIdBusi()) {
            totalNum++
        }
        if (!TextUtils.isEmpty(memberType)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(sex)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(groupId)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minToStoreTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxToStoreTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minLeaveDay)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxLeaveDay)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minCardDay)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxCardDay)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minCardPersonTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxCardPersonTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minCardGroupTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxCardGroupTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minCourseNum)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxCourseNum)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minCourseTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxCourseTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minGroupTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxGroupTimes)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minAerobic)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxAerobic)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(minAnaerobic)) {
            totalNum++
        }
        if (!TextUtils.isEmpty(maxAnaerobic)) {
            totalNum++
        }

        // The exact total is not returned. Callers learn only whether one or more filters differ
        // from the defaults.
        return totalNum > 0
    }

    /**
     * Clears one group of filters. 0 is store, user and function type, 1 is member attributes and
     * visit and leave ranges, 2 is card and course-count ranges, and 3 is class and exercise
     * ranges. Any other value does nothing.
     */
    fun resetByType(typeFilter: Int) {
        when (typeFilter) {
            0 -> {
                // Group 0 puts the store back to the current store rather than empty, so isDiff
                // then stops counting it.
                storeId = CSLocalRepo.curStoreId()
                userId = ""
                functionType = ""
            }
            1 -> {
                memberType = ""
                sex = ""
                groupId = ""
                minToStoreTimes = ""
                maxToStoreTimes = ""
                minLeaveDay = ""
                maxLeaveDay = ""
            }
            2 -> {
                minCardDay = ""
                maxCardDay = ""
                minCardPersonTimes = ""
                maxCardPersonTimes = ""
                minCardGroupTimes = ""
                maxCardGroupTimes = ""
                minCourseNum = ""
                maxCourseNum = ""
            }
            // No group clears status or searchStr. Only reset() clears status.
            3 -> {
                minCourseTimes = ""
                maxCourseTimes = ""
                minGroupTimes = ""
                maxGroupTimes = ""
                minAerobic = ""
                maxAerobic = ""
                minAnaerobic = ""
                maxAnaerobic = ""
            }
            else -> {}
        }
    }

    /**
     * Empties every filter, including storeId and status, but leaves clubId, searchStr and the
     * paging values as they are.
     */
    fun reset() {
        // An empty storeId is not counted by isDiff, and prepareReqCopy swaps it for the current
        // store.
        storeId = ""
        userId = ""
        functionType = ""
        memberType = ""
        status = ""
        sex = ""
        groupId = ""
        minToStoreTimes = ""
        maxToStoreTimes = ""
        minLeaveDay = ""
        maxLeaveDay = ""
        minCardDay = ""
        maxCardDay = ""
        minCardPersonTimes = ""
        maxCardPersonTimes = ""
        minCardGroupTimes = ""
        maxCardGroupTimes = ""
        minCourseNum = ""
        maxCourseNum = ""
        minCourseTimes = ""
        maxCourseTimes = ""
        minGroupTimes = ""
        maxGroupTimes = ""
        minAerobic = ""
        maxAerobic = ""
        minAnaerobic = ""
        maxAnaerobic = ""
    }

    /**
     * Builds the bean sent with the request without changing this one. The new bean starts from
     * the constructor defaults, so clubId always comes from CSLocalRepo.
     */
    fun prepareReqCopy(): MQWorkFilterMenuBean {
        val bean = MQWorkFilterMenuBean()
        // 店长 和 老板时，可以指定看某个员工
        if (CSLocalRepo.isLevelManage() ||
            CSLocalRepo.isLevelOwner()
        ) {
            // Managers and owners may pick a staff member and function type. If they left them
            // empty, null is sent instead of "".
            bean.userId = if (userId.isNullOrEmpty()) null else userId
            bean.functionType = if (functionType.isNullOrEmpty()) null else functionType
        } else {
            // Other roles cannot choose. They are always limited to their own user id and function
            // type, whatever the UI set.
            bean.userId = CSLocalRepo.userIdBusi()
            bean.functionType = CSLocalRepo.functionType().toString()
        }

        // Example: after reset() storeId is "", so the request uses CSLocalRepo.curStoreId(). A
        // chosen store id passes through unchanged.
        bean.storeId = if (storeId.isEmpty()) CSLocalRepo.curStoreId() else storeId
        // Each optional filter is mapped with the same rule: null or "" becomes null, and any
        // other text is copied as is.
        bean.memberType = if (memberType.isNullOrEmpty()) null else memberType
        bean.status = if (status.isNullOrEmpty()) null else status
        bean.sex = if (sex.isNullOrEmpty()) null else sex
        bean.groupId = if (groupId.isNullOrEmpty()) null else groupId
        bean.minToStoreTimes = if (minToStoreTimes.isNullOrEmpty()) null else minToStoreTimes
        bean.maxToStoreTimes = if (maxToStoreTimes.isNullOrEmpty()) null else maxToStoreTimes
        bean.minLeaveDay = if (minLeaveDay.isNullOrEmpty()) null else minLeaveDay
        bean.maxLeaveDay = if (maxLeaveDay.isNullOrEmpty()) null else maxLeaveDay
        bean.minCardDay = if (minCardDay.isNullOrEmpty()) null else minCardDay
        bean.maxCardDay = if (maxCardDay.isNullOrEmpty()) null else maxCardDay
        bean.minCardPersonTimes = if (minCardPersonTimes.isNullOrEmpty()) null else minCardPersonTimes
        bean.maxCardPersonTimes = if (maxCardPersonTimes.isNullOrEmpty()) null else maxCardPersonTimes
        bean.minCardGroupTimes = if (minCardGroupTimes.isNullOrEmpty()) null else minCardGroupTimes
        bean.maxCardGroupTimes = if (maxCardGroupTimes.isNullOrEmpty()) null else maxCardGroupTimes
        bean.minCourseNum = if (minCourseNum.isNullOrEmpty()) null else minCourseNum
        bean.maxCourseNum = if (maxCourseNum.isNullOrEmpty()) null else maxCourseNum
        bean.minCourseTimes = if (minCourseTimes.isNullOrEmpty()) null else minCourseTimes
        bean.maxCourseTimes = if (maxCourseTimes.isNullOrEmpty()) null else maxCourseTimes
        bean.minGroupTimes = if (minGroupTimes.isNullOrEmpty()) null else minGroupTimes
        bean.maxGroupTimes = if (maxGroupTimes.isNullOrEmpty()) null else maxGroupTimes
        bean.minAerobic = if (minAerobic.isNullOrEmpty()) null else minAerobic
        bean.maxAerobic = if (maxAerobic.isNullOrEmpty()) null else maxAerobic
        bean.minAnaerobic = if (minAnaerobic.isNullOrEmpty()) null else minAnaerobic
        bean.maxAnaerobic = if (maxAnaerobic.isNullOrEmpty()) null else maxAnaerobic
        bean.searchStr = if (searchStr.isNullOrEmpty()) null else searchStr
        // Cleared on the request bean because it only matters for the local isDiff check.
        bean.isManagerOnMemberQuery = null
        // Paging is copied as is. The defaults are page 1 with 20 rows per page.
        bean.pageNum = pageNum
        bean.pageSize = pageSize
        return bean
    }

    /**
     * Writes 29 strings, in constructor parameter order, then pageSize and pageNum.
     * createFromParcel reads positionally, so adding or moving a field means changing both methods
     * in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeString(storeId)
        parcel.writeString(userId)
        parcel.writeString(memberType)
        parcel.writeString(status)
        parcel.writeString(sex)
        parcel.writeString(groupId)
        parcel.writeString(minToStoreTimes)
        parcel.writeString(maxToStoreTimes)
        parcel.writeString(minLeaveDay)
        parcel.writeString(maxLeaveDay)
        parcel.writeString(minCardDay)
        parcel.writeString(maxCardDay)
        parcel.writeString(minCardPersonTimes)
        parcel.writeString(maxCardPersonTimes)
        parcel.writeString(minCardGroupTimes)
        parcel.writeString(maxCardGroupTimes)
        parcel.writeString(minCourseNum)
        parcel.writeString(maxCourseNum)
        parcel.writeString(minCourseTimes)
        parcel.writeString(maxCourseTimes)
        parcel.writeString(minGroupTimes)
        parcel.writeString(maxGroupTimes)
        parcel.writeString(minAerobic)
        parcel.writeString(maxAerobic)
        parcel.writeString(minAnaerobic)
        parcel.writeString(maxAnaerobic)
        parcel.writeString(functionType)
        parcel.writeString(searchStr)
        parcel.writeInt(pageSize)
        parcel.writeInt(pageNum)
    }

    /**
     * Returns 0 because the parcel holds only strings and ints and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field when it unparcels the bean.
     */
    companion object CREATOR : Parcelable.Creator<MQWorkFilterMenuBean> {
        override fun createFromParcel(parcel: Parcel): MQWorkFilterMenuBean {
            // Reads the values back in exactly the order writeToParcel wrote them. The first two
            // are asserted non-null because clubId and storeId are non-null types, so a null
            // written there fails here with a NullPointerException.
            return MQWorkFilterMenuBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Gives a typed array of nulls of the requested size, as Parcelable.Creator requires for
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<MQWorkFilterMenuBean?> {
            return arrayOfNulls(size)
        }
    }
}
