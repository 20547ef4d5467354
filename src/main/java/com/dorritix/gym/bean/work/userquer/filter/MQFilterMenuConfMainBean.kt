/*
 * Carries one filter menu section (a selected child index, a title, an apply label and an optional
 * child list) and lets it travel in a Parcel. writeToParcel and the Parcel constructor must keep
 * the same order: index, title, apply, a presence flag, then the size and each child. A change to
 * one side needs the same change to the other.
 */
package com.dorritix.gym.bean.work.userquer.filter

import android.os.Parcel
import android.os.Parcelable

data class MQFilterMenuConfMainBean(
    var selectedChildIndex: Int = -1,
    var title: String? = "",
    var apply: String? = "",
    //子列表
    var list: MutableList<MQFilterMenuConfChildListBean>? = null

) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        // 标记为0时无数据集，否则先读数量再逐个读取
        if (parcel.readInt() == 0) null else {
            val listSize = parcel.readInt()
            ArrayList<MQFilterMenuConfChildListBean>(listSize).apply {
                for (i in 0 until listSize) {
                    add(MQFilterMenuConfChildListBean.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )


    /**
     * Named CREATOR so that Android's unparcelling finds it.
     */
    companion object CREATOR : Parcelable.Creator<MQFilterMenuConfMainBean> {
        override fun createFromParcel(parcel: Parcel): MQFilterMenuConfMainBean {
            return MQFilterMenuConfMainBean(parcel)
        }

        override fun newArray(size: Int): Array<MQFilterMenuConfMainBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(selectedChildIndex)
        out.writeString(title)
        out.writeString(apply)
        // A null list writes only the flag 0, which reads back as null. An empty list writes 1 and
        // then size 0, which reads back as an empty list.
        list?.let {
            out.writeInt(1)
            out.writeInt(list!!.size)
            list?.forEach {
                it.writeToParcel(out, flags)
            }
        }
            ?: run {
                out.writeInt(0)
            }

    }

}
