/*
 * Makes a chapter and its nested child list Parcelable by hand. writeToParcel and the Parcel
 * constructor must keep the same field order, and each nullable Int or list is preceded by a 0/1
 * presence int. Children are written through CourseChapterChildVideoList's own writeToParcel and
 * read back through its CREATOR.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

data class CourseChapterBean(
    var emptyFlag: Int = 0,

    var chapterId: String? = "",
    var courseId: String? = "",
    var chapterName: String? = "",
    var courseValue: String? = "",
    var classHourNum: Int? = 0,

    //课时数据
    var trainClassHourVoList: ArrayList<CourseChapterChildVideoList>? = null
) : Parcelable {
    constructor(p: Parcel) : this(
        p.readInt(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        // null marker followed by the value when present
        if (p.readInt() == 0) null else p.readInt(),
        if (p.readInt() != 0) {
            // The size is written before the items, so this loop reads exactly that many children;
            // an empty list comes back as present with size 0, not as null.
            val listSize = p.readInt()
            val list = ArrayList<CourseChapterChildVideoList>(listSize)
            repeat(listSize) {
                list.add(CourseChapterChildVideoList.CREATOR.createFromParcel(p))
            }
            list
        } else {
            null
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(emptyFlag)
            writeString(chapterId)
            writeString(courseId)
            writeString(chapterName)
            writeString(courseValue)
            // For example, classHourNum 3 writes 1 then 3, while null writes only 0.
            if (null == classHourNum) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(classHourNum!!)
            }
            if (null == trainClassHourVoList) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(trainClassHourVoList!!.size)
                trainClassHourVoList!!.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<CourseChapterBean> {
        override fun createFromParcel(p: Parcel): CourseChapterBean {
            return CourseChapterBean(p)
        }

        override fun newArray(size: Int): Array<CourseChapterBean?> {
            return arrayOfNulls(size)
        }
    }
}
