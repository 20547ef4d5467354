/*
 * Holds one coach's data for a coach-selection list. It can be written to an Android Parcel and
 * rebuilt from one, and it gives an indexable list a name to index by and a pinyin slot.
 * writeToParcel and createFromParcel must handle the fields in the same order. The icon helpers
 * turn smsType and sex into drawable ids.
 */
package com.dorritix.gym.bean.porder

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.R
import com.dorritix.gym.widget.indexable.IndexableEntity

/**
 * 选择教练后的教练返回数据： 默认返回所有的教练数据
 */
data class POLSelectCoach(

    var flagEmpty: Int = 0,
    var coachId: String? = "", // 教练ID
    var coachName: String? = "",
    var coachAvatar: String? = "",

    var smsType: String? = "", // 标签的ICO的 标志位   0-普通会员  1-准会会期  2-潜会员  3-未知
    var smsMobile: String? = "", // 手机号码
    var isShowAvatar: Boolean = true, // true-true 表示 真正的图片 ；false 默认的字的图片
    var pinyin: String? = "", // 名字对应的拼音
    var sex: String? = "",// 0- 男  1-女
    var isSelected: Boolean = false,

    //需要的 索引
    var charIndex: String? = "",
    var extraVal0: String? = null,
    var extraVal1: String? = null
) : Parcelable, IndexableEntity {

    /**
     * Writes fields in constructor order. Adding a field needs the same position in both methods,
     * or every later field is read shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(coachId)
        parcel.writeString(coachName)
        parcel.writeString(coachAvatar)
        parcel.writeString(smsType)
        parcel.writeString(smsMobile)
        // Booleans travel as ints: 1 for true, 0 for false. They are read back as != 0.
        parcel.writeInt(if (isShowAvatar) 1 else 0)
        parcel.writeString(pinyin)
        parcel.writeString(sex)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(charIndex)
        parcel.writeString(extraVal0)
        parcel.writeString(extraVal1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<POLSelectCoach> {
        /**
         * Arguments are positional, so each read must match the write order exactly.
         */
        override fun createFromParcel(parcel: Parcel): POLSelectCoach {
            return POLSelectCoach(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<POLSelectCoach?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null coachName is indexed as an empty string.
     */
    override fun getFieldIndexBy(): String {
        return coachName ?: ""
    }

    /**
     * The index field is coachName itself, so setting the index also changes the name.
     */
    override fun setFieldIndexBy(indexField: String?) {
        this.coachName = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    override fun platMemberId(): String? {
        return coachId
    }

    fun platMemberName(): String? {
        return coachName
    }

    /**
     * "0" and "1" get their own icons. Any other value, including "2" or null, falls to the type3
     * icon.
     */
    fun setMemberType(): Int {
        return when (smsType) {
            "0" -> R.mipmap.icon_select_member_type0
            "1" -> R.mipmap.icon_select_member_type1
            else -> R.mipmap.icon_select_member_type3
        }
    }

    val sexIcon: Int
        get() {
            // Only "1" gives the female icon. Null, "0" or any other value shows the male icon.
            return if (sex == "1") R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male
        }
}
