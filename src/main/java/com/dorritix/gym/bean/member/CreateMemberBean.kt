/*
 * Holds a member's details in a mutable data class, so it can be built with no arguments and then
 * filled in one property at a time.
 */
package com.dorritix.gym.bean.member

/**
 * The defaults differ: remark, avatar, name, birthday and mobile start as null, the other strings
 * start empty, and type, creditType and sex start at 0, with sex the only nullable Int.
 */
data class CreateMemberBean(
    var remark: String? = null,
    var avatar: String? = null,
    var type: Int = 0,
    var id: String? = "",
    var clubId: String? = "",
    var name: String? = null,
    var storeId: String? = "",
    var memberId: String? = "",
    var faceImg: String? = "",
    var wechatNo: String? = "",
    var creditType: Int = 0,
    var creditNo: String? = "",
    var birthday: String? = null,
    var mobile: String? = null,
    var sex: Int? = 0,
    var sourceDesc: String? = "",
    var advisorName: String? = "",
    var advisorId: String? = "",
    var labelIds: String? = "",
    var trackInstructorName: String? = "",
    var trackInstructorId: String? = ""
)
