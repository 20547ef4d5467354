package com.dorritix.gym.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/**
 * View helpers shared by adapters and screens.
 */
object CSViewUtils {

    /**
     * Puts one compound drawable on the text view: position 0 left, 1 top, 2 right, 3 bottom.
     * The other positions are cleared; a resId of 0 or less clears all four.
     */
    fun setDrawables(tv: TextView, position: Int, @DrawableRes resId: Int, c: Context?) {
        val res = (c ?: tv.context).resources
        val d: Drawable? = if (resId > 0) ResourcesCompat.getDrawable(res, resId, null)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        } else null
        val all = arrayOfNulls<Drawable>(4)
        if (position in 0..3) all[position] = d
        tv.setCompoundDrawables(all[0], all[1], all[2], all[3])
    }

    /**
     * The empty-list placeholder: picture above the tip, centred (CSSysUtil.attachListEmptyView).
     */
    fun createEmptyView(c: Context, @DrawableRes resId: Int, tip: CharSequence): FrameLayout =
        CSSysUtil.attachListEmptyView(c, resId, tip)

    /**
     * Blurred picture of the activity's screen in the size of target, for a frosted overlay.
     * The screen is drawn small and scaled back up with filtering, which softens it.
     */
    fun createBlurBitmapOnAndrO(activity: Activity, target: View, callback: (Bitmap) -> Unit) {
        val root = activity.window?.decorView ?: return
        val w = (if (target.width > 0) target.width else root.width)
        val h = (if (target.height > 0) target.height else root.height)
        if (w <= 0 || h <= 0) return
        val scale = 8
        val small = Bitmap.createBitmap((w / scale).coerceAtLeast(1), (h / scale).coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        Canvas(small).apply {
            scale(1f / scale, 1f / scale)
            // The overlay itself is left out of the picture.
            val vis = target.visibility
            target.visibility = View.INVISIBLE
            root.draw(this)
            target.visibility = vis
        }
        callback(Bitmap.createScaledBitmap(small, w, h, true))
    }
}
