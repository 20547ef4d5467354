/*
 * Renders a string as a QR code Bitmap on the IO dispatcher. It returns null for a null or empty
 * target, for a non-positive size, or when encoding or building the bitmap throws an Exception.
 */
package com.dorritix.gym.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CSQrCodeHelper {
    suspend fun generateQrCodeBitmap(
        target: String?,
        width: Int,
        height: Int,
        characterSet: String = "UTF-8",
        errorCorrection: String = "H",
        margin: String = "0",
        colorBlack: Int = Color.BLACK,
        colorWhite: Int = Color.WHITE
    ): Bitmap? {
        return withContext(Dispatchers.IO) {
            if (target.isNullOrEmpty()) return@withContext null
            if (width <= 0 || height <= 0) return@withContext null
            try {
                // Each string option becomes a ZXing hint only when non-empty. Passing "" omits
                // that hint and leaves the encoder's own default.
                val hints: HashMap<EncodeHintType, Any?> = HashMap<EncodeHintType, Any?>()
                if (characterSet.isNotEmpty())
                    hints[EncodeHintType.CHARACTER_SET] = characterSet
                if (errorCorrection.isNotEmpty())
                    hints[EncodeHintType.ERROR_CORRECTION] = errorCorrection
                if (margin.isNotEmpty())
                    hints[EncodeHintType.MARGIN] = margin
                CSLogger.e(this, "generateQrCodeBitmap width: $width  height: $height")
                val bitMatrix =
                    QRCodeWriter().encode(
                        target,
                        BarcodeFormat.QR_CODE,
                        width,
                        height,
                        hints
                    )
                // Pixels are row-major, at index y*width+x. For example, with width 3 the module
                // at x=2, y=1 goes to index 5. A width*height that overflows Int makes the
                // allocation or indexing throw, which the catch turns into null.
                val pixels = IntArray(width * height)
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = colorBlack
                        } else {
                            pixels[y * width + x] = colorWhite
                        }
                    }
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // A stride equal to width matches the row-major layout of pixels.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                return@withContext bitmap
            } catch (e: Exception) {
                CSLogger.e(this, "generateQrCodeBitmap error: $e")
                return@withContext null
            }
        }
    }

}
