package com.dorritix.gym.util

import android.util.Base64

/**
 * Base64 of the RSA key and cipher text (CSCrypt): decodes with or without line breaks, encodes
 * to one line without breaks.
 */
object Base64Tool {

    fun decode(source: String): ByteArray = Base64.decode(source, Base64.DEFAULT)

    fun encode(source: ByteArray): String = Base64.encodeToString(source, Base64.NO_WRAP)
}
