/*
 * Holds one SMS template row, with its short link, click count and state, and passes it between
 * Android components as a Parcelable. statePair turns the numeric state into a display label and a
 * color for the given Context. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order, and each of the two nullable Ints is preceded by a presence flag.
 */
package com.dorritix.gym.bean.marketingtool

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.dorritix.gym.R

data class StoreSmsTemplateOvListBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var templateName: String? = "",
    var imgUrl: String? = "",//图片地址
    var smsTemplateName: String? = "",//短信模板名称
    var smsTemplateContent: String? = "",//短信模板内容
    var originUrl: String? = "",
    var smsUrl: String? = "",//短链接
    var state: Int? = 0,
    var clicks: Int? = 0,
    var createTime: String? = ""
) : Parcelable {

    /**
     * A null or unknown state falls through to the else label with the same grey as the deleted
     * state; for example, state 1 gives the disable label in red_f24c4c.
     */
    fun statePair(c: Context): Pair<String, Int> {
        return when (state) {
            0 -> {//推广:0启用,1停用,2删除
                Pair("启用", ContextCompat.getColor(c, R.color.colorPrimary))
            }
            1 -> {
                Pair("停用", ContextCompat.getColor(c, R.color.red_f24c4c))
            }
            2 -> {
                Pair("删除", ContextCompat.getColor(c, R.color.grey_515151))
            }
            else -> {
                Pair("其他", ContextCompat.getColor(c, R.color.grey_515151))
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(id)
        parcel.writeString(templateName)
        parcel.writeString(imgUrl)
        parcel.writeString(smsTemplateName)
        parcel.writeString(smsTemplateContent)
        parcel.writeString(originUrl)
        parcel.writeString(smsUrl)
        // A null value is written as a lone 0, and any other value as 1 followed by the value, so
        // createFromParcel can restore null rather than a default. Dropping the flag would shift
        // every later read.
        if (state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(state!!)
        }
        if (clicks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clicks!!)
        }
        parcel.writeString(createTime)
    }

    /**
     * Returns 0 because only ints and strings are written, and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreSmsTemplateOvListBean> {
        override fun createFromParcel(parcel: Parcel): StoreSmsTemplateOvListBean {
            // The arguments follow the constructor order, which matches the write order. A flag of
            // 0 yields null and skips reading a value.
            return StoreSmsTemplateOvListBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StoreSmsTemplateOvListBean?> {
            return arrayOfNulls(size)
        }
    }
}
