package im.ashen1.appupgrade.bean

import android.os.Build

/**
 * The device and system an upgrade record is sent from; its toString is the record's
 * curSysInfo text.
 */
data class AUSysInfo(
    val brand: String? = Build.BRAND,
    val model: String? = Build.MODEL,
    val release: String? = Build.VERSION.RELEASE,
    val sdkInt: Int = Build.VERSION.SDK_INT
)
