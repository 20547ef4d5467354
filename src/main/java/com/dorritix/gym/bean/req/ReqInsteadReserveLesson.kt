/*
 * Carries the details of a lesson reservation request (store, instructor, member, course and
 * timing) as an Android Parcelable, with storeId defaulting to the current store from CSLocalRepo
 * and courseType defaulting to 2. writeToParcel and Creator.createFromParcel must handle fields in
 * the same order. Each nullable Int travels as a 0/1 presence flag, followed by its value when
 * present. The companion CREATOR exposes the Creator where the Parcel machinery looks for it.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqInsteadReserveLesson(
    var storeId: String = CSLocalRepo.curStoreId(),
    var instructorId: String? = null,
    var memberId: String? = null,
    var memberCourseId: String? = null,
    var courseNum: Int? = null,
    var startTime: String? = null,
    var courseEnd: String? = null,
    var courseName: String? = null,
    var instructorName: String? = null,
    var memberName: String? = null,
    var memberPhone: String? = null,
    var courseDur: Int? = null,
    var courseRemain: Int? = null,
    var courseType: Int? = 2,
    var tmpCourseId: String? = null,
    var reserveLsnType: Int? = null,
    var reserveType: Int? = null,
    var courseId: String? = null,
) : Parcelable {

    // Copies the lesson, leaving reserveLsnType, reserveType and courseId unset
    fun copy(): ReqInsteadReserveLesson = ReqInsteadReserveLesson(
        storeId,
        instructorId,
        memberId,
        memberCourseId,
        courseNum,
        startTime,
        courseEnd,
        courseName,
        instructorName,
        memberName,
        memberPhone,
        courseDur,
        courseRemain,
        courseType,
        tmpCourseId
    )

    // A reserveLsnType of 2 marks a one-to-many lesson
    fun is1N() = reserveLsnType == 2

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * Fields are written in constructor order to match the reads in createFromParcel, so adding,
     * removing or reordering a field here without the same change there shifts every later read.
     * For a nullable Int, null writes a single 0, while courseNum = 5 writes 1 and then 5.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(storeId)
        out.writeString(instructorId)
        out.writeString(memberId)
        out.writeString(memberCourseId)
        if (courseNum == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(courseNum!!)
        }
        out.writeString(startTime)
        out.writeString(courseEnd)
        out.writeString(courseName)
        out.writeString(instructorName)
        out.writeString(memberName)
        out.writeString(memberPhone)
        if (courseDur == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(courseDur!!)
        }
        if (courseRemain == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(courseRemain!!)
        }
        if (courseType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(courseType!!)
        }
        out.writeString(tmpCourseId)
        if (reserveLsnType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(reserveLsnType!!)
        }
        if (reserveType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(reserveType!!)
        }
        out.writeString(courseId)
    }

    class Creator : Parcelable.Creator<ReqInsteadReserveLesson> {
        override fun createFromParcel(parcel: Parcel): ReqInsteadReserveLesson {
            // Arguments are positional, so each read must line up with the constructor parameter
            // in the same position. storeId uses !! because it is a non-null String when written.
            // A flag of 0 gives null without reading a value; any other flag means the next Int is
            // the value.
            return ReqInsteadReserveLesson(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<ReqInsteadReserveLesson?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReqInsteadReserveLesson> = Creator()
    }
}
