/*
 * Parcelable holder of three optional strings, whose parcel writing and reading Parcelize
 * generates.
 */
package com.dorritix.gym.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CSStringTriple(
    var first: String? = null,
    var second: String? = null,
    var third: String? = null
) : Parcelable {
    /**
     * Zero declares that no file descriptors are parceled.
     */
    override fun describeContents(): Int {
        return 0
    }
}
