package com.dorritix.gym.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permission state.
 */
object PermissionUtil {

    /**
     * True only when every permission is granted.
     */
    fun checkPermissions(c: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(c, it) == PackageManager.PERMISSION_GRANTED }
}
