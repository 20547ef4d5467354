package com.dorritix.gym.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat
import com.dorritix.gym.R

/**
 * Status bar of an activity window: its colour, the shade of its icons and text, and the
 * transparent mode in which the page is drawn under it.
 *
 * statusBarAlpha darkens the colour: 0 keeps it as given, 255 makes it black.
 */
object CSStatusBarUtil {

    /**
     * isDarkFont (also spelled dark or isDarkText by callers) sets the icon shade; null keeps it.
     */
    @Suppress("DEPRECATION")
    fun statusBarColor(activity: Activity?, color: Int, statusBarAlpha: Int = 0, isDarkFont: Boolean? = null,
                       dark: Boolean? = null, isDarkText: Boolean? = null) {
        val isDarkFont = isDarkFont ?: dark ?: isDarkText
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Leaves the transparent mode: the page starts below the status bar again.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        window.statusBarColor = darken(color, statusBarAlpha)
        if (isDarkFont != null) statusBarDarkFont(activity, isDarkFont)
    }

    fun statusBarColor(activity: Activity?, color: Int, isDarkFont: Boolean) =
        statusBarColor(activity, color, 0, isDarkFont)

    /**
     * Dark icons and text for a light status bar, light ones for a dark bar.
     */
    fun statusBarDarkFont(activity: Activity?, isDarkFont: Boolean) {
        val window = activity?.window ?: return
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = isDarkFont
    }

    /**
     * Makes the status bar transparent and draws the page under it. offsetView (usually the title
     * bar) is moved down by the status bar height, once, so its content stays below the bar.
     */
    @Suppress("DEPRECATION")
    fun transparent(activity: Activity?, offsetView: View? = null) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        if (offsetView != null && offsetView.getTag(R.id.core_util_status_bar_offset) == null) {
            offsetView.setTag(R.id.core_util_status_bar_offset, true)
            val h = statusBarHeight(activity)
            offsetView.setPadding(offsetView.paddingLeft, offsetView.paddingTop + h, offsetView.paddingRight, offsetView.paddingBottom)
            val lp = offsetView.layoutParams
            if (lp != null && lp.height > 0) {
                lp.height += h
                offsetView.layoutParams = lp
            }
        }
    }

    fun statusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    fun navigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private fun darken(color: Int, alpha: Int): Int {
        if (alpha <= 0) return color
        val keep = 1 - alpha.coerceAtMost(255) / 255f
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }
}
