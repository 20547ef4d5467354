/*
 * Member row for the squad list; it extends MemberListBean and overrides its accessors from the
 * nullable fields. Parcelling is written by hand. writeToParcel writes the fields in groups:
 * flagEmpty, sixteen strings, sex, thirteen nullable ints, two booleans as ints, then clubId and
 * storeId. CREATOR reads the groups back into lists and redistributes them into constructor order,
 * which differs from the write order, so any new field has to be added in both places at matching
 * positions.
 */
package com.dorritix.gym.bean.work

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.ui.work.member.MemberListBean

/**
 * 队员列表(会籍/教练名下会员)的一行；flagEmpty -1 为列表空占位
 * type 0 为潜在会员；memberType/swimMemberType：0 非私教(泳教)会员，2 历史会员，其他为在籍会员
 */
open class MemberManagerFmListBean(
    var flagEmpty: Int = 0,
    var id: String? = "",//平台会员ID
    var memberId: String? = "",//俱乐部会员ID
    var name: String? = "",
    var remark: String? = "",
    var avatar: String? = "",
    var sex: Int = 0,// 0 男 1 女
    var mobile: String? = "",
    var type: Int? = null,
    var memberType: Int? = null,
    var swimMemberType: Int? = null,
    var labelStr: String? = "",// 会员类型标签，逗号分隔：1 新会员 2 近期到店 3 沉睡会员
    var storeName: String? = "",
    var advisorId: String? = null,// 会籍顾问
    var trackInstructorId: String? = null,// 私教
    var swimInstructorId: String? = null,// 泳教
    var joinDate: String? = "",
    var expiredTime: String? = "",
    var newContactTime: String? = "",
    var newToStoreTime: String? = "",
    var lastSchoolTime: String? = "",
    var periodCard: Int? = 0,
    var timesCard: Int? = 0,
    var groupTimesCard: Int? = 0,
    var experienceCard: Int? = 0,
    var bullyCard: Int? = 0,
    var privateCourse: Int? = 0,
    var swimCourse: Int? = 0,
    var courseLeftDays: Int? = 0,
    var swimLeftDays: Int? = 0,
    var crossStore: Int? = null,// 1 跨店会员
    var isSelected: Boolean = false,
    var isEnableSelect: Boolean = true,
    var clubId: String? = "",
    var storeId: String? = "",
) : MemberListBean(), Parcelable {

    /**
     * Each override turns a null field into an empty string, except sex and mobile, which are
     * returned as they are.
     */
    override fun clubMemberId(): String = memberId ?: ""

    override fun avatar(): String = avatar ?: ""

    override fun nickName(): String = name ?: ""

    override fun sex(): Int? = sex

    override fun platMemberId(): String = id ?: ""

    override fun mobile(): String? = mobile

    override fun mClubId(): String = clubId ?: ""

    override fun mStoreId(): String = storeId ?: ""

    /**
     * 备注名(会员名)，没有备注时为会员名
     */
    fun nicknameWithRemark(): String =
        if (remark.isNullOrEmpty()) name ?: "" else "$remark(${name ?: ""})"

    /**
     * A null memberType counts as 0, meaning not a coach member; 2 (a history member) returns
     * false.
     */
    fun isNotCoachMember(): Boolean = (memberType ?: 0) == 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // flagEmpty goes first so CREATOR can read it before the block of strings.
        parcel.writeInt(flagEmpty)
        // Sixteen strings in this exact order; CREATOR reads them into s[0] through s[15], so s[5]
        // is mobile, s[6] is labelStr, and so on.
        listOf(id, memberId, name, remark, avatar, mobile, labelStr, storeName, advisorId,
            trackInstructorId, swimInstructorId, joinDate, expiredTime, newContactTime,
            newToStoreTime, lastSchoolTime).forEach { parcel.writeString(it) }
        parcel.writeInt(sex)
        // writeValue keeps nulls distinct from 0; CREATOR reads these thirteen values back as n[0]
        // through n[12].
        listOf(type, memberType, swimMemberType, periodCard, timesCard, groupTimesCard,
            experienceCard, bullyCard, privateCourse, swimCourse, courseLeftDays, swimLeftDays,
            crossStore).forEach { parcel.writeValue(it) }
        // The booleans travel as 1/0 ints and are restored by comparing with 1.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isEnableSelect) 1 else 0)
        parcel.writeString(clubId)
        parcel.writeString(storeId)
    }

    companion object CREATOR : Parcelable.Creator<MemberManagerFmListBean> {
        override fun createFromParcel(parcel: Parcel): MemberManagerFmListBean {
            // Reads must follow the write order exactly; a shift misreads every later value.
            val flagEmpty = parcel.readInt()
            val s = List(16) { parcel.readString() }
            val sex = parcel.readInt()
            val n = List(13) { parcel.readValue(Int::class.java.classLoader) as? Int }
            // Arguments are positional in constructor order. s[5] (mobile) and n[0] to n[2] (type,
            // memberType, swimMemberType) sit between sex and labelStr, then come s[6] to s[15],
            // then n[3] to n[12] for the card, course and crossStore values. The two readInt calls
            // run left to right, giving isSelected and then isEnableSelect.
            return MemberManagerFmListBean(
                flagEmpty, s[0], s[1], s[2], s[3], s[4], sex, s[5], n[0], n[1], n[2], s[6], s[7],
                s[8], s[9], s[10], s[11], s[12], s[13], s[14], s[15], n[3], n[4], n[5], n[6],
                n[7], n[8], n[9], n[10], n[11], n[12], parcel.readInt() == 1, parcel.readInt() == 1,
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MemberManagerFmListBean?> {
            return arrayOfNulls(size)
        }
    }
}
