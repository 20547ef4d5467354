package com.dorritix.gym.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short text messages. A null context shows nothing; a null message shows as empty text.
 * isShort = false keeps the message on screen longer.
 */
object CSToast {

    fun t(c: Context?, msg: CharSequence?, isShort: Boolean = true) {
        c ?: return
        Toast.makeText(c.applicationContext ?: c, msg ?: "", if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    fun t(c: Context?, @StringRes resId: Int, isShort: Boolean = true) {
        c ?: return
        t(c, c.resources.getString(resId), isShort)
    }
}
