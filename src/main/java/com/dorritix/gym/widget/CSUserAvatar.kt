/*
 * Stacks a full-size, center-cropped avatar image under a small gender badge pinned to the
 * bottom-end corner, with the badge margin taken from an attribute. loadImage first merges its
 * alias parameters into a URL, gender flag, badge switch and placeholder. It then records the URL
 * and hands the image to CSImageLoader. If that call throws, it retries with Uri.EMPTY so the
 * placeholder still shows. The badge is updated last, and only when the merged switch is true.
 */
package com.dorritix.gym.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorritix.gym.R
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil

/**
 * 用户头像显示
 *
 */
class CSUserAvatar(c: Context, attrs: AttributeSet? = null) : FrameLayout(c, attrs) {

    /**
     * The default badge margin is 2dp in pixels, used when genderIconMargin is not set.
     */
    private val defMargin = CSSysUtil.dp2px(c, 2f).toFloat()

    private var avatar: CSImageView? = null
    private var gender: CSImageView? = null

    /**
     * loadImage sets this before the load starts, even when the URL is null or the load then
     * fails.
     */
    private var currentLoadImageUrl: String? = null

    /**
     * 0 male 1 female -1 非法
     */

    init {
        val genderDrawable: Drawable?
        val margin: Float

        c.obtainStyledAttributes(attrs, R.styleable.CSUserAvatar).apply {
            genderDrawable = getDrawable(R.styleable.CSUserAvatar_genderIcon)
            margin = getDimension(R.styleable.CSUserAvatar_genderIconMargin, defMargin)

            recycle()
        }

        avatar = CSImageView(c)
        gender = CSImageView(c)

        avatar?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        gender?.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            this.gravity = Gravity.BOTTOM.or(Gravity.END)
            rightMargin = margin.toInt()
            bottomMargin = margin.toInt()
        }

        avatar?.scaleType = ImageView.ScaleType.CENTER_CROP

        gender?.setImageDrawable(genderDrawable)

        addView(avatar)
        addView(gender)
    }

    fun primary(): CSImageView? = avatar
    fun secondary(): CSImageView? = gender

    fun currentImage(): String? = currentLoadImageUrl

    /**
     * Flag 0 shows the male badge and 1 the female badge. Any other flag leaves the current badge
     * image, such as the genderIcon attribute, unchanged.
     */
    fun gender(flag: Int) {
        gender ?: return
        when (flag) {
            0 -> gender?.setImageResource(R.mipmap.icon_gender_male_member_query)
            1 -> gender?.setImageResource(R.mipmap.icon_gender_female_member_query)
        }
    }

    @SuppressLint("CheckResult")
    fun loadImage(url: String? = null, borderColor: Int = R.color.grey_8d8b93, genderFlag: Int = -1, isNeedGender: Boolean = true, extraAvatarPlaceholder: Int = R.mipmap.def_member_avatar_male,
                  fullPath: String? = null, sex: Int? = null, gender: Int? = null,
                  isCircle: Boolean? = null, isRound: Boolean? = null, showBorder: Boolean? = null, isVip: Boolean? = null, isClient: Boolean? = null,
                  placeholder: Int? = null, placeHolder: Int? = null) {
        // The same parameters under the names callers use: fullPath is url, sex/gender the gender
        // flag, the booleans isNeedGender, placeholder/placeHolder extraAvatarPlaceholder.
        val url = url ?: fullPath
        // sex takes precedence over gender, and gender over genderFlag. For example, sex=null,
        // gender=1, genderFlag=0 resolves to 1.
        val genderFlag = sex ?: gender ?: genderFlag
        // The first non-null of these booleans replaces isNeedGender. For example, isVip=false
        // with the others null turns the badge off even though isNeedGender defaults to true.
        val isNeedGender = isCircle ?: isRound ?: showBorder ?: isVip ?: isClient ?: isNeedGender
        val extraAvatarPlaceholder = placeholder ?: placeHolder ?: extraAvatarPlaceholder
        // A flag of 0 or 1 always selects the gendered default, ignoring any explicit placeholder.
        // Only other flags, including the default -1, use extraAvatarPlaceholder.
        val placeholder = when (genderFlag) {
            0 -> R.mipmap.def_member_avatar_male
            1 -> R.mipmap.def_member_avatar_famale
            else -> extraAvatarPlaceholder
        }
        currentLoadImageUrl = url
        avatar?.let {
            try {
                // Uri.parse throws on a null string, so a missing URL falls through to the catch
                // branch and displays the placeholder.
                CSImageLoader.display(it, Uri.parse(url),
                        placeholder,
                        false,
                        false,
                        0,
                        true,
                        true,
                        borderColor,
                        null,
                        false)
            } catch (e: Exception) {
                CSImageLoader.display(it, Uri.EMPTY,
                        placeholder,
                        false,
                        false,
                        0,
                        true,
                        true,
                        borderColor,
                        null,
                        false)
            }
        }
        if (isNeedGender) {
            gender(genderFlag)
        }
    }
}
