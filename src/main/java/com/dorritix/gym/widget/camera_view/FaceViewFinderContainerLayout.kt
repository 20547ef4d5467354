/*
 * Wraps the layout's background in a FaceViewfinderDrawable and, after every layout pass, cuts a
 * circle centred on the child with id face_view_finder_child out of that background. The circle's
 * radius is half the child's width minus CSSysUtil.dp2px(context, 44f).
 */
package com.dorritix.gym.widget.camera_view

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class FaceViewFinderContainerLayout(
    internal val c: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(c, attrs) {

    private val targetPath = Path()


    private var viewfinderDrawable: FaceViewfinderDrawable? = null

    init {
        // Wraps whatever background the XML attributes set, and replaces it, so the drawable draws
        // the original background and erases the circle from it.
        viewfinderDrawable = FaceViewfinderDrawable(background)
        background = viewfinderDrawable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // With no such child, it returns before touching targetPath, so the drawable keeps the
        // previous circle, or draws no hole.
        val targetView = findViewById<View>(R.id.face_view_finder_child) ?: return

        val targetViewLeft = targetView.left
        val targetViewTop = targetView.top

        // The same Path is reused on every layout, so without reset each pass would add another
        // circle.
        targetPath.reset()
        // Example: a 300px-wide child, with dp2px returning 132, gives a radius of (300 - 132) / 2
        // = 84px.
        targetPath.addCircle(
            (targetViewLeft + targetView.width / 2).toFloat(),
            (targetViewTop + targetView.height / 2).toFloat(),
            (targetView.width - CSSysUtil.dp2px(context, 44f)) / 2f,//圆半径
            Path.Direction.CW
        )
        viewfinderDrawable?.setSrcPath(targetPath)
    }

}
