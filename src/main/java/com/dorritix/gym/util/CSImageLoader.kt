/*
 * Loads images into views through Glide, with optional rounded corners, circle crop, centre crop,
 * fit-centre, placeholder and bitmap-only loading. The first display folds its many alias
 * parameters into one set of values, builds a RequestOptions from them and loads a Uri. The second
 * does the same for a resource id, with fewer aliases and corners on all sides. displayByCircle
 * always draws a bordered circle from a String url. In both display methods corners take
 * precedence over the circle, and options are applied before into() starts the load.
 */
package com.dorritix.gym.util

import android.graphics.Color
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

object CSImageLoader {

    /**
     * Callers spell the options in many ways; the parameters after isFitCenter are those
     * spellings, folded into the declared ones: view/uri/error are targetView/url/placeholder;
     * a radius under any name (round, corner, crop or strokeWidth given as a number) turns the
     * corners on; corner or transformType given as a CornerType picks the rounded corners;
     * crop = true, centerCrop and isCenterCrop crop to fill; disableBiggerMem loads one static
     * bitmap; networkScheme only says the uri is remote, which Glide loads either way.
     */
    fun display(
            targetView: CSImageView? = null,
            url: Uri? = null,
            placeholder: Int = 0,
            isAsBitmap: Boolean = false,
            isCorner: Boolean = false,
            radiusCorner: Int = 0,
            isCircle: Boolean = false,
            isCircleNeedBorder: Boolean = false,
            circleBorderColor: Int = R.color.grey_8d8b93,
            cornerType: RoundedCornersTransformation.CornerType? = RoundedCornersTransformation.CornerType.ALL,
            isFitCenter: Boolean = false,
            view: CSImageView? = null, uri: Uri? = null, error: Int = 0,
            isRound: Boolean = false, isRoundCorner: Boolean = false, isFillet: Boolean = false, wCorner: Boolean = false,
            round: Any? = null, corner: Any? = null, crop: Any? = null,
            radius: Int = 0, rounded: Int = 0, roundRadius: Int = 0, roundCorner: Int = 0, cornerDp: Int = 0,
            radiusInDp: Int = 0, strokeWidth: Int = 0,
            circle: Boolean = false, useCircle: Boolean = false,
            centerCrop: Boolean = false, isCenterCrop: Boolean = false, fitCenter: Boolean = false,
            transformType: RoundedCornersTransformation.CornerType? = null,
            skipMemoryCache: Boolean = false, disableBiggerMem: Boolean = false, networkScheme: Boolean = false
    ) {
        // With no view under either name the call returns without loading; targetView wins over
        // view.
        val targetView = targetView ?: view ?: return
        // url wins over uri; if both are null, null goes to Glide as the model.
        val url = url ?: uri
        // A zero placeholder falls back to error, and the chosen id serves as both placeholder and
        // error image.
        val placeholder = if (placeholder != 0) placeholder else error
        // The first positive value in list order wins: radius=0, rounded=8, cornerDp=4 gives 8.
        // round, corner and crop count only when they are Ints, so a Boolean or CornerType adds 0
        // here.
        val aliasRadius = listOf(radius, rounded, roundRadius, roundCorner, cornerDp, radiusInDp, strokeWidth,
                round as? Int ?: 0, corner as? Int ?: 0, crop as? Int ?: 0).firstOrNull { it > 0 } ?: 0
        // Any positive alias radius turns corners on even when no corner flag is set.
        val isCorner = isCorner || isRound || isRoundCorner || isFillet || wCorner || round == true || aliasRadius > 0
        // An explicit radiusCorner wins over the alias. isRound=true with no radius gives 0 dp, so
        // the image is only centre-cropped.
        val radiusCorner = if (radiusCorner > 0) radiusCorner else aliasRadius
        // Precedence: transformType, then corner as a CornerType, then cornerType; passing
        // cornerType=null with no alias gives ALL.
        val cornerType = transformType ?: (corner as? RoundedCornersTransformation.CornerType) ?: cornerType
            ?: RoundedCornersTransformation.CornerType.ALL
        val isCircle = isCircle || circle || useCircle
        val isFitCenter = isFitCenter || fitCenter
        val isAsBitmap = isAsBitmap || disableBiggerMem
        // glide options
        var options = RequestOptions()
        if (skipMemoryCache) {
            options = options.skipMemoryCache(true)
        }
        // Centre crop is set only for plain images, because the corner path adds its own
        // CenterCrop and the circle path crops to a circle.
        if ((centerCrop || isCenterCrop || crop == true) && !isCorner && !isCircle) {
            options = options.centerCrop()
        }
        // set placeholder
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        // set corner radius
        if (isCorner) {
            // CenterCrop runs first so the corners are cut on the filled frame; the radius is
            // converted from dp, with a margin of 0.
            options = options.transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                            CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat()), 0, cornerType))
        } else if (isCircle) {
            // The border is 1 dp when requested and 0 otherwise.
            val borderSize = CSSysUtil.dp2px(targetView.context, if (isCircleNeedBorder) 1f else 0f)
            // 0 (no colour resource, as the member lists pass) draws no border colour
            val borderColor = if (circleBorderColor != 0) ContextCompat.getColor(targetView.context, circleBorderColor) else Color.TRANSPARENT
            options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        }
        // glide with
        val manager = Glide.with(targetView)
        // asBitmap decodes one static bitmap, so an animated image shows only its first frame.
        if (isAsBitmap) {
            var builder = manager.asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options)
            // fitCenter is set after the options, so its transformation takes the place of any
            // crop, corner or circle transformation set there.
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
     * Variant for a drawable resource id. radiusCorner defaults to 5 dp, corners are always on all
     * sides, and there is no crop, fit-centre or cache option.
     */
    fun display(
        targetView: CSImageView,
        resId: Int? = null,
        placeholder: Int = 0,
        isAsBitmap: Boolean = false,
        isCorner: Boolean = false,
        radiusCorner: Int = 5,
        isCircle: Boolean = false,
        isCircleNeedBorder: Boolean = false,
        circleBorderColor: Int = R.color.grey_8d8b93,
        resPic: Int? = null, isRound: Boolean = false, round: Int = 0, corner: Int = 0, disableBiggerMem: Boolean = false
    ) {
        // The same options under the callers' names: resPic is resId, isRound turns the corners
        // on, round/corner give their radius (and turn them on), disableBiggerMem loads a bitmap.
        val resId = resId ?: resPic
        // A positive round or corner turns corners on by itself.
        val isCorner = isCorner || isRound || round > 0 || corner > 0
        // round wins over corner, and corner over radiusCorner: round=0 and corner=12 give 12;
        // with neither set, the default of 5 dp is used.
        val radiusCorner = if (round > 0) round else if (corner > 0) corner else radiusCorner
        val isAsBitmap = isAsBitmap || disableBiggerMem
        // glide options
        var options = RequestOptions()
        // set placeholder
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        // set corner radius
        if (isCorner) {
            // transforms applies CenterCrop and then the corners, in that order.
            options = options.transforms(
                CenterCrop(),
                RoundedCornersTransformation(
                    CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat()), 0,
                    RoundedCornersTransformation.CornerType.ALL)
            )
        } else if (isCircle) {
            val borderSize = CSSysUtil.dp2px(targetView.context, if (isCircleNeedBorder) 1f else 0f)
            // 0 (no colour resource, as the member lists pass) draws no border colour
            val borderColor = if (circleBorderColor != 0) ContextCompat.getColor(targetView.context, circleBorderColor) else Color.TRANSPARENT
            options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        }
        // glide with
        val manager = Glide.with(targetView)
        // A bitmap builder exists only when asBitmap is requested; null selects the default
        // drawable request below.
        val builder: RequestBuilder<Bitmap>? = if (isAsBitmap) {
            manager.asBitmap()
        } else {
            null
        }
        if (builder != null) {
            // A null resId, with resPic also null, is passed to Glide as is.
            builder.load(resId).apply(options).into(targetView)
        } else {
            manager.load(resId).apply(options).into(targetView)
        }
    }

    /**
     * Always draws a circle with a 1 dp border in grey_87899b; the url string is passed to Glide
     * unchanged, null included.
     */
    fun displayByCircle(url: String?, targetView: ImageView, placeHolder: Int) {
        var options = RequestOptions()
        val borderSize = CSSysUtil.dp2px(targetView.context, 1f)
        val borderColor = ContextCompat.getColor(targetView.context, R.color.grey_87899b)
        options = options.transform(CropCircleWithBorderTransformation(borderSize, borderColor))
        // Both 0 and -1 mean no placeholder; any other id is used as both placeholder and error
        // image.
        if (placeHolder != 0 && placeHolder != -1) {
            options = options.error(placeHolder).placeholder(placeHolder)
        }
        Glide.with(targetView).load(url).apply(options).into(targetView)
    }

}
