/*
 * Carries one member's details between Android components by flattening its fields into a Parcel
 * and rebuilding them. The Parcel holds values only by position, so writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, and adding, removing or
 * reordering a field means changing both together. Sex is the only field written with a presence
 * marker ahead of its value.
 */
package com.dorritix.gym.bean.work

import android.os.Parcel
import android.os.Parcelable

data class MWInsteadSelectMemberBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var memberId: String? = "",// 会员ID
    var storeId: String? = "",//门店ID
    var clubId: String? = "",//俱乐部ID
    var name: String? = "",//姓名
    var sex: Int? = -1,//1:男 2:女 -1 未获取
    var mobile: String? = "",//手机号
    var birthday: String? = "",//生日
    var avatar: String? = "",//头像
    var faceImg: String? = "",//人脸关联图片
    var frequency: String? = "",
    var phone: String? = "",
    var memberAvatar: String? = "",
    var classNum: String? = "",
    var userSex: Int = -1, //1:男 2:女 -1 未获取
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MWInsteadSelectMemberBean> {
        /**
         * Reads in exactly the order writeToParcel writes; for sex it reads the marker first and
         * reads a further Int only when the marker is nonzero, otherwise sex becomes null.
         */
        override fun createFromParcel(parcel: Parcel): MWInsteadSelectMemberBean {
            return MWInsteadSelectMemberBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<MWInsteadSelectMemberBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(id)
        parcel.writeString(memberId)
        parcel.writeString(storeId)
        parcel.writeString(clubId)
        parcel.writeString(name)
        // Writes 1 and then the value when sex is set, or a lone 0 when it is null; for example,
        // sex = 2 becomes 1, 2. The inner writeInt(1) runs before the outer write, so the marker
        // lands first.
        parcel.writeInt(sex?.let {
            parcel.writeInt(1)
            it
        } ?: let {
            0
        })
        parcel.writeString(mobile)
        parcel.writeString(birthday)
        parcel.writeString(avatar)
        parcel.writeString(faceImg)
        parcel.writeString(frequency)
        parcel.writeString(phone)
        parcel.writeString(memberAvatar)
        parcel.writeString(classNum)
        parcel.writeInt(userSex)
    }
}
