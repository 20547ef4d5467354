/*
 * Holds one message-center entry (icon resource, title, type, time, content, read status, count)
 * and makes it Parcelable. Writing in writeToParcel and reading in CREATOR must use the same field
 * order.
 */
package com.dorritix.gym.bean.message

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.R

data class CSMessageCenterBean(
    var iconId:Int= R.mipmap.icon_message_center_sys,//图标id
    var title:String?="",//标题
    var messageType:Int=0,//消息类型
    var regdate:String?="",//时间
    var content:String?="",//内容
    var readstatus:Int=0,//已读状态
    var num:Int=0,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CSMessageCenterBean> {
        override fun createFromParcel(parcel: Parcel): CSMessageCenterBean {
            // Reads the fields in exactly the order writeToParcel writes them: int, string, int,
            // string, string, int, int. Reordering either side silently shifts values into the
            // wrong fields.
            return CSMessageCenterBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CSMessageCenterBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null title, date or content is written as null and comes back as null, not as the
     * empty-string default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconId)
        parcel.writeString(title)
        parcel.writeInt(messageType)
        parcel.writeString(regdate)
        parcel.writeString(content)
        parcel.writeInt(readstatus)
        parcel.writeInt(num)
    }

    /**
     * Zero means the bean carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
