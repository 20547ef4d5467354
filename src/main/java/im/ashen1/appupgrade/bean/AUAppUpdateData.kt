/*
 * Carries one app update record across Android Parcel boundaries. writeToParcel flattens it as
 * seven strings, two nullable ints, then three strings, and Creator.createFromParcel rebuilds it
 * by reading the same fields in the same order, because Parcel data is positional and any
 * reordering would shift every later field.
 */
package im.ashen1.appupgrade.bean

import android.os.Parcel
import android.os.Parcelable

data class AUAppUpdateData(
  var uid: String? = "",
  var targetSystem: String? = "",
  var targetPackage: String? = "",
  var targetAppName: String? = "",
  var versionName: String? = "",
  var versionCode: String? = "",
  var createTime: String? = "",
  var needDialog: Int? = 0,
  var forceUpdate: Int? = 0,
  var updateContent: String? = "",
  var fileUrl: String? = "",
  var fileHash: String? = "") : Parcelable {
  /**
   * Zero means no special contents such as file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(this.uid)
    out.writeString(this.targetSystem)
    out.writeString(this.targetPackage)
    out.writeString(this.targetAppName)
    out.writeString(this.versionName)
    out.writeString(this.versionCode)
    out.writeString(this.createTime)
    // nullable Int: presence flag first, then the value
    if (this.needDialog == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(this.needDialog!!)
    }
    if (this.forceUpdate == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(this.forceUpdate!!)
    }
    out.writeString(this.updateContent)
    out.writeString(this.fileUrl)
    out.writeString(this.fileHash)
  }

  class Creator : Parcelable.Creator<AUAppUpdateData> {
    override fun createFromParcel(parcel: Parcel): AUAppUpdateData {
      // A needDialog of 1 is written as 1 then 1, so the flag read sees 1 and the next read yields
      // 1; a null is written as a lone 0, so the value read is skipped.
      return AUAppUpdateData(parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<AUAppUpdateData?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * The Android framework locates the static CREATOR field reflectively, so it must be a plain
     * Java field rather than a property.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<AUAppUpdateData> = Creator()
  }
}
