/*
 * Holds parameters for a paged course-member search. It fills club and store from CSLocalRepo and
 * sets userId to the business user id unless the current level is manage or owner. copyCourseReset
 * starts a new search that keeps the scope and type settings and returns to page 1 with no search
 * text. Parceling mirrors the field order, and nullable Ints use a 0/1 presence flag.
 */
package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSearchCourseMember(
    var clubId: String = CSLocalRepo.clubId(),
    var pageSize: Int = 20,
    var userId: String? =
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) null else CSLocalRepo.userIdBusi(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var searchStr: String? = null,
    var queryType: Int? = null,
    var pageNum: Int? = 1,
    var courseType: Int? = 2
) : Parcelable {

    /**
     * userId is passed explicitly, so the copy keeps the original value rather than re-running the
     * level check. pageNum takes its default of 1, and searchStr becomes null.
     */
    fun copyCourseReset(): ReqSearchCourseMember {
        return ReqSearchCourseMember(
            clubId = this.clubId,
            pageSize = this.pageSize,
            userId = this.userId,
            storeId = this.storeId,
            queryType = this.queryType,
            courseType = this.courseType
        )
    }

    /**
     * Only clubId is asserted non-null. pageNum is nullable here, so it is read through the flag
     * like queryType and courseType.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeInt(pageSize)
        parcel.writeString(userId)
        parcel.writeString(storeId)
        parcel.writeString(searchStr)
        if (queryType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(queryType!!)
        }
        // A null pageNum is written as just flag 0. Reading it back passes null to the constructor
        // explicitly, so the result stays null instead of taking the default of 1.
        if (pageNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageNum!!)
        }
        if (courseType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseType!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqSearchCourseMember> {
        override fun createFromParcel(parcel: Parcel): ReqSearchCourseMember {
            return ReqSearchCourseMember(parcel)
        }

        override fun newArray(size: Int): Array<ReqSearchCourseMember?> {
            return arrayOfNulls(size)
        }
    }
}
