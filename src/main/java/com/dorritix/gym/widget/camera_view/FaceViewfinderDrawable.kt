/*
 * Draws a wrapped drawable with a path-shaped hole erased from it. With an empty path it just
 * delegates. Otherwise it draws the inner drawable into an offscreen layer and paints the path in
 * CLEAR mode over it. It then restores the layer, so the area inside the path is transparent.
 * Alpha, color filter and opacity are all forwarded to the wrapped drawable.
 */
package com.dorritix.gym.widget.camera_view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

class FaceViewfinderDrawable(private val innderDr: Drawable) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = Color.WHITE
    }

    private var path = Path()

    override fun draw(canvas: Canvas) {
        // Copied on each draw so the inner drawable always fills this drawable's current bounds.
        innderDr.bounds = bounds
        if (path.isEmpty) {
            return innderDr.draw(canvas)
        }
        // The layer keeps the CLEAR erase limited to the inner drawable's pixels rather than
        // whatever the canvas already holds beneath.
        val layer = canvas.saveLayer(
            0f,
            0f,
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            paint,
            Canvas.ALL_SAVE_FLAG
        )
        innderDr.draw(canvas)
        // CLEAR turns the covered pixels transparent whatever the paint's color.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawPath(path, paint)
        // Reset so the next saveLayer call, which uses this paint, has no transfer mode set.
        paint.xfermode = null
        canvas.restoreToCount(layer)

    }

    override fun setAlpha(alpha: Int) {
        innderDr.alpha = alpha
    }

    override fun getOpacity(): Int {
        return innderDr.opacity
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        innderDr.colorFilter = colorFilter
    }

    /**
     * Stores a reference, not a copy, so later edits to the caller's Path show up on the next
     * draw.
     */
    fun setSrcPath(srcPath: Path) {
        this.path = srcPath
    }
}
