/*
 * Resource-pool member row, parcelled by @Parcelize, overriding MemberListBean's accessors with
 * empty-string fallbacks. Selection state lives in a body property, which @Parcelize does not
 * write to the parcel, so a restored instance starts unselected. Selection can be read and set as
 * a property or through isSelected() and setSelected().
 */
package com.dorritix.gym.bean.work

import android.os.Parcelable
import com.dorritix.gym.ui.work.member.MemberListBean
import kotlinx.parcelize.Parcelize

/**
 * 资源池(公海)会员；flagEmpty -1 为列表空占位
 * memberType/swimMemberType 0 为非私教(泳教)会员；lastAdvisorName/lastInstructorName 为原会籍/原教练
 */
@Parcelize
data class MemberResPoolBean(
    var flagEmpty: Int = 0,
    var id: String? = "",//平台会员ID
    var memberId: String? = "",
    var name: String? = "",
    var remark: String? = "",
    var avatar: String? = "",
    var sex: Int? = null,// 0 男 1 女
    var mobile: String? = "",
    var type: Int? = null,
    var memberType: Int? = null,
    var swimMemberType: Int? = null,
    var joinDate: String? = "",
    var newContactTime: String? = "",
    var newToStoreTime: String? = "",
    var periodCard: Int? = 0,
    var timesCard: Int? = 0,
    var groupTimesCard: Int? = 0,
    var privateCourse: Int? = 0,
    var swimCourse: Int? = 0,
    var crossStore: Int? = null,// 1 跨店会员
    var lastAdvisorName: String? = "",
    var lastInstructorName: String? = "",
    var advisorUnbindTime: String? = "",
    var instructorUnbindTime: String? = "",
    var swimInstructorUnbindTime: String? = "",
    var clubId: String? = "",
    var storeId: String? = "",
) : MemberListBean(), Parcelable {
    /**
     * Read as a property and through isSelected()/setSelected().
     */
    @get:JvmName("isSelectedValue")
    @set:JvmName("setSelectedValue")
    var isSelected: Boolean = false

    /**
     * The JvmName on the property's accessors frees the JVM names isSelected and setSelected for
     * these functions.
     */
    fun isSelected(): Boolean = isSelected

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun platMemberId(): String = id ?: ""

    override fun nickName(): String = name ?: ""

    override fun mobile(): String? = mobile

    override fun clubMemberId(): String = memberId ?: ""

    override fun avatar(): String = avatar ?: ""

    /**
     * sex is returned as nullable here, whereas MemberManagerFmListBean holds sex as a non-null
     * Int.
     */
    override fun sex(): Int? = sex

    override fun mClubId(): String = clubId ?: ""

    override fun mStoreId(): String = storeId ?: ""

    /**
     * Null counts as 0, so a row without memberType reads as not a coach member; the swim check
     * below uses the same rule on swimMemberType.
     */
    fun isNotCoachMember(): Boolean = (memberType ?: 0) == 0

    fun isNotSwimCoachMember(): Boolean = (swimMemberType ?: 0) == 0
}
