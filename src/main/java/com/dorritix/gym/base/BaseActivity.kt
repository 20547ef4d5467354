/*
 * Base activity that forces portrait orientation on every Android version except 8.0 and keeps the
 * font size through CSSysUtil when created. It also offers resource lookups that never throw: each
 * one catches any exception and returns a fallback value instead.
 */
package com.dorritix.gym.base

import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.util.CSSysUtil

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {//orientation is not locked on Android 8.0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//the screen is locked in portrait mode
        }
        CSSysUtil.keepFontSize(this)
    }

    /**
     * An unknown or invalid id yields an empty string rather than an exception.
     */
    fun rstr(res: Int): String {
        return try {
            this.resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Any lookup failure returns 0, which as an ARGB color int is fully transparent black.
     */
    fun rcolor(res: Int): Int {
        return try {
            ContextCompat.getColor(this, res)
        } catch (e: Exception) {
            0
        }
    }

    fun rdr(res: Int): Drawable? {
        return try {
            ResourcesCompat.getDrawable(resources, res, null)?.apply {
                // Bounds are set to the intrinsic size so the drawable can be drawn, for example
                // as a TextView compound drawable, without the caller sizing it. A failed lookup
                // yields null.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            null
        }
    }

}
