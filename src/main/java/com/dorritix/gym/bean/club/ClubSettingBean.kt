/*
 * Holds six nullable integer club settings and makes them Parcelable so they can be passed through
 * an Android Parcel. writeToParcel writes each field in declaration order, and CREATOR reads them
 * back in that same order through the positional constructor. The defaults of -1 and 0 apply only
 * when the class is constructed directly, never when it is read from a parcel.
 */
package com.dorritix.gym.bean.club

import android.os.Parcel
import android.os.Parcelable

class ClubSettingBean(
    var eliminateCourseWay: Int? = -1,
    var confirmGroupcourseWay: Int? = -1,
    var eliminateSwimCourseWay: Int? = -1,
    var privateConfirmation: Int? = 0,
    var swimConfirmation: Int? = 0,
    var groupCourseConfirmation: Int? = 0
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ClubSettingBean> {
        // Each value is preceded by a flag: 0 means null, otherwise the value follows
        override fun createFromParcel(parcel: Parcel): ClubSettingBean {
            // Arguments are matched by position, so reordering the fields, the reads or the writes
            // would put values into the wrong fields without any error. For example,
            // eliminateCourseWay = 2 is written as 1, 2, while null is written as a single 0, and
            // the next field's flag is then read straight away.
            return ClubSettingBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Gives the empty array that Parcelable array creation needs, with every slot null.
         */
        override fun newArray(size: Int): Array<ClubSettingBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field holds a special object such as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null field writes only the 0 flag and no value, which is the case the reader skips
        // over.
        if (eliminateCourseWay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eliminateCourseWay!!)
        }
        if (confirmGroupcourseWay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(confirmGroupcourseWay!!)
        }
        if (eliminateSwimCourseWay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eliminateSwimCourseWay!!)
        }
        if (privateConfirmation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(privateConfirmation!!)
        }
        if (swimConfirmation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(swimConfirmation!!)
        }
        if (groupCourseConfirmation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groupCourseConfirmation!!)
        }
    }
}
