/*
 * Holds the parts of one HTTP request and its response (URL pieces, headers, bodies, codes and
 * timestamps) and makes them Parcelable so they can pass through a Parcel. writeToParcel and
 * Creator.createFromParcel must handle the fields in exactly the same order, because a Parcel is
 * read back strictly in sequence. A field added to one side must be added at the same position in
 * the other.
 */
package im.ashen1.debugger2

import android.os.Parcel
import android.os.Parcelable

data class CSNetworkEntity(
    val uid: Long = 0,
    var pkgName: String? = "",
    var scheme: String? = "",
    var hostNPort: String? = "",
    var path: String? = "",
    var params: String? = "",
    var method: String? = "",
    var type: String? = "",
    var reqHeader: String? = "",
    var reqBody: String? = "",
    var respHttpCode: String? = "",
    var respHeader: String? = "",
    var respCode: Int? = 0,
    var respBody: String? = "",
    var createTime: Long = 0,
    var respTime: Long = 0
) : Parcelable {
    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(uid)
            writeString(pkgName)
            writeString(scheme)
            writeString(hostNPort)
            writeString(path)
            writeString(params)
            writeString(method)
            writeString(type)
            writeString(reqHeader)
            writeString(reqBody)
            writeString(respHttpCode)
            writeString(respHeader)
            // Presence flag, followed by the value when present
            val code = respCode
            if (code == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(code)
            }
            writeString(respBody)
            writeLong(createTime)
            writeLong(respTime)
        }
    }

    class Creator : Parcelable.Creator<CSNetworkEntity> {
        override fun createFromParcel(parcel: Parcel): CSNetworkEntity {
            // Each read follows the order used in writeToParcel, and named arguments do not change
            // that order. The respCode expression reads one int when the flag is 0, which gives
            // null. It reads two ints when the flag is 1, so a parcel holding 1 and then 404 gives
            // a respCode of 404.
            return parcel.run {
                CSNetworkEntity(
                    uid = readLong(),
                    pkgName = readString(),
                    scheme = readString(),
                    hostNPort = readString(),
                    path = readString(),
                    params = readString(),
                    method = readString(),
                    type = readString(),
                    reqHeader = readString(),
                    reqBody = readString(),
                    respHttpCode = readString(),
                    respHeader = readString(),
                    respCode = if (readInt() == 0) null else readInt(),
                    respBody = readString(),
                    createTime = readLong(),
                    respTime = readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<CSNetworkEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CSNetworkEntity> = Creator()
    }
}
