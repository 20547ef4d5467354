package com.dorritix.gym.util

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSImageView

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Glide wrappers; every request is bound to the target view's lifecycle through Glide.with(view).
 */
object CSImageLoader {

    fun display(
            targetView: CSImageView,
            url: Uri?,
            placeholder: Int = 0,
            isAsBitmap: Boolean = false,
            isCorner: Boolean = false,
            radiusCorner: Int = 0,
            isCircle: Boolean = false,
            isCircleNeedBorder: Boolean = false,
            circleBorderColor: Int = R.color.grey_8d8b93,
            cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
            isFitCenter: Boolean = false
    ) {
        // glide options
        var options = RequestOptions()
        // set placeholder
        if (placeholder != 0) {
            // The same drawable serves as both loading and error image.
            options = options.placeholder(placeholder).error(placeholder)
        }
        // set corner radius
        if (isCorner) {
            // The crop runs before rounding, so corners are cut on the cropped image; radius is
            // given in dp and converted to px. Corners win when both isCorner and isCircle are
            // set.
            options = options.transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                            CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat()), 0, cornerType))
        } else if (isCircle) {
            // Without isCircleNeedBorder the border width is 0 px.
            val borderSize = CSSysUtil.dp2px(targetView.context, if (isCircleNeedBorder) 1f else 0f)
            val borderColor = ContextCompat.getColor(targetView.context, circleBorderColor)
            options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        }
        // glide with
        val manager = Glide.with(targetView)
        if (isAsBitmap) {
            // asBitmap decodes a single static bitmap, so animated images show only one frame.
            var builder = manager.asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options)
            if (isFitCenter) {
                builder = builder.fitCenter()
            }
            builder.into(targetView)
        } else {
            var builder = manager.load(url).apply(options)
            if (isFitCenter) {
                builder = builder.fitCenter()
            }
            builder.into(targetView)
        }
    }

    /**
     * Resource overload: radius defaults to 5 dp, corners are always ALL, and fitCenter is not
     * offered.
     */
    fun display(
        targetView: CSImageView,
        resId: Int?,
        placeholder: Int = 0,
        isAsBitmap: Boolean = false,
        isCorner: Boolean = false,
        radiusCorner: Int = 5,
        isCircle: Boolean = false,
        isCircleNeedBorder: Boolean = false,
        circleBorderColor: Int = R.color.grey_8d8b93
    ) {
        // glide options
        var options = RequestOptions()
        // set placeholder
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        // set corner radius
        if (isCorner) {
            options = options.transforms(
                CenterCrop(),
                RoundedCornersTransformation(
                    CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat()), 0,
                    RoundedCornersTransformation.CornerType.ALL)
            )
        } else if (isCircle) {
            val borderSize = CSSysUtil.dp2px(targetView.context, if (isCircleNeedBorder) 1f else 0f)
            val borderColor = ContextCompat.getColor(targetView.context, circleBorderColor)
            options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        }
        // glide with
        val manager = Glide.with(targetView)
        // A null builder selects the default drawable request path below.
        val builder: RequestBuilder<Bitmap>? = if (isAsBitmap) {
            manager.asBitmap()
        } else {
            null
        }
        if (builder != null) {
            builder.load(resId).apply(options).into(targetView)
        } else {
            manager.load(resId).apply(options).into(targetView)
        }
    }

    /**
     * Always draws a 1 dp grey_87899b border; placeHolder 0 or -1 means no placeholder.
     */
    fun displayByCircle(url: String?, targetView: ImageView, placeHolder: Int) {
        var options = RequestOptions()
        val borderSize = CSSysUtil.dp2px(targetView.context, 1f)
        val borderColor = ContextCompat.getColor(targetView.context, R.color.grey_87899b)
        options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        if (placeHolder != 0 && placeHolder != -1) {
            options = options.error(placeHolder).placeholder(placeHolder)
        }
        Glide.with(targetView).load(url).apply(options).into(targetView)
    }

}
