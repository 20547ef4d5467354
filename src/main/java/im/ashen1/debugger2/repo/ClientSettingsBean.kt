/*
 * Holds one package name plus eight nullable string settings for endpoints and a payment channel,
 * and makes them Parcelable so they can travel inside Android Parcels. writeToParcel and the
 * Parcel constructor use the same nine-field order, so an object read back this way matches the
 * one written.
 */
package im.ashen1.debugger2.repo

import android.os.Parcel
import android.os.Parcelable

data class ClientSettingsBean(
    var pkgName: String? = null,
    var api: String? = null,
    var apiAuth: String? = null,
    var h5: String? = null,
    var apiVgop: String? = null,
    var apiPayCenter: String? = null,
    var apiCoinMarket: String? = null,
    var webCoinMarket: String? = null,
    var wechatPayChannel: String? = null
): Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a property must change both places, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pkgName)
        parcel.writeString(api)
        parcel.writeString(apiAuth)
        parcel.writeString(h5)
        parcel.writeString(apiVgop)
        parcel.writeString(apiPayCenter)
        parcel.writeString(apiCoinMarket)
        parcel.writeString(webCoinMarket)
        parcel.writeString(wechatPayChannel)
    }

    /**
     * Zero marks the contents as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery can find it when it rebuilds objects.
     */
    companion object CREATOR : Parcelable.Creator<ClientSettingsBean> {
        override fun createFromParcel(parcel: Parcel): ClientSettingsBean {
            return ClientSettingsBean(parcel)
        }

        override fun newArray(size: Int): Array<ClientSettingsBean?> {
            return arrayOfNulls(size)
        }
    }
}
