/*
 * Carries a lesson's coach info, course info and chapter list between Android components as a
 * Parcel. writeToParcel writes an int flag before each field, 0 for null and 1 for present,
 * followed by that object's own parcel data; for the list it also writes a size before the
 * chapters. Creator.createFromParcel reads these back in exactly the same order, so any change to
 * one method must be mirrored in the other.
 */
package com.dorritix.gym.bean.operation

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 学习内容实体类
 */
data class TrainLessonData (

    var trainTutorVo : CourseCoachInfoBean? = null,
    var trainCourseVo : TralsnCourseInfoBean? = null,       //课程信息
    var trainChapterVoList: ArrayList<CourseChapterBean>? = null,     //节点集合
):Parcelable {

    /**
     * 支持Parcel序列化
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 支持Parcel序列化
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (trainTutorVo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested bean writes its data inline, so its own CREATOR must consume exactly
            // those bytes for the later fields to line up.
            trainTutorVo!!.writeToParcel(out , flags)
        }
        if (trainCourseVo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            trainCourseVo!!.writeToParcel(out , flags)
        }

        if(trainChapterVoList == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // An empty list writes flag 1 and size 0, so it is read back as an empty list rather
            // than null.
            out.writeInt(trainChapterVoList!!.size)
            for(item in trainChapterVoList!!){
                item.writeToParcel(out , flags)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainLessonData> = Creator()
    }

    /**
     * 反向序列化
     */
    class Creator : Parcelable.Creator<TrainLessonData> {
        override fun createFromParcel(parcel: Parcel): TrainLessonData {

            // The flag must be read first; skipping it would shift every later read.
            val trainTutorVoIsNull = parcel.readInt() == 0
            val trainTutorVic =
                if (trainTutorVoIsNull) null else CourseCoachInfoBean.CREATOR.createFromParcel(parcel)

            val trainCourseVoIsNull = parcel.readInt() == 0
            val trainCourseVic =
                if (trainCourseVoIsNull) null else TralsnCourseInfoBean.CREATOR.createFromParcel(parcel)

            val trainChapterVoListIsNull = parcel.readInt() == 0
            var temp:ArrayList<CourseChapterBean>? = null
            if (!trainChapterVoListIsNull){

                val size = parcel.readInt()
                val temp2 = ArrayList<CourseChapterBean>(size)
                for(item in 0 until size){
                    temp2.add(CourseChapterBean.CREATOR.createFromParcel(parcel))
                }
                temp = temp2
            }

            // Example: a null tutor, a present course and two chapters are read as 0, 1, the
            // course data, 1, 2, then the two chapters.
            return TrainLessonData(trainTutorVic, trainCourseVic, temp)
        }

        override fun newArray(size: Int): Array<TrainLessonData?> {
            return arrayOfNulls(size)
        }
    }
}
