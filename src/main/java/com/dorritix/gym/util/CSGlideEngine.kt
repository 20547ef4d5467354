/*
 * Implements PictureSelector's ImageEngine with Glide. Plain and grid loads go straight into the
 * ImageView, and folder thumbnails load as bitmaps. The preview load uses its own ImageViewTarget,
 * which reports loading state through the callback and picks the normal or the long-image view
 * once the bitmap arrives. One shared engine is created lazily and handed out by instance().
 */
package com.dorritix.gym.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image engine: loads the picker's grid, folder and preview pictures with Glide.
 * A long picture in the preview goes to the long-image view, which can scroll and zoom it.
 */
class CSGlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still get one engine, and
         * the private constructor makes instance() the only way to obtain it.
         */
        private val engine by lazy { CSGlideEngine() }

        fun instance(): CSGlideEngine = engine
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // asBitmap is needed because setResource reads the picture's width and height to choose
        // the view.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // Loading is hidden before the null check, so a null resource still clears the
            // spinner.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                // Without a long-image view every picture counts as normal and goes to the
                // ImageView.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                // After each non-null result exactly one of the two views is visible, so a
                // recycled preview does not show both.
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                if (isLong) {
                    longImageView?.isQuickScaleEnabled = true
                    longImageView?.isZoomEnabled = true
                    longImageView?.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }
}
