/*
 * Parcelable holder of three optional strings, serialized by Parcelize.
 */
package com.dorritix.gym.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CSStringPair(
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
