/*
 * Builds a title bar in code. It reads styled attributes, creates two image slots on the left, two
 * text slots on the right and a centred title, and pins them with ConstraintLayout constraints.
 * The left slots chain from the parent start and the right slots chain from the parent end. The
 * title is centred across the whole bar, so a long title can overlap the side slots. Every view is
 * created and added inside init, so the accessors at the end return views that are already in
 * place for the caller to restyle.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSStandardBlockTitle(c: Context, attrs: AttributeSet? = null) : ConstraintLayout(c, attrs) {
    /**
     * These defaults are converted to pixels once here, because the typed array returns dimensions
     * in pixels and uses them as fallbacks.
     */
    private val def_text_size = CSSysUtil.sp2px(c, 16f).toFloat()
    private val def_right_text_size = CSSysUtil.sp2px(c, 14f).toFloat()
    private val defEleRightIconPadding = CSSysUtil.dp2px(c, 10f)

    private var eleIvLeft: CSImageView? = null
    private var eleIvLeft2nd: CSImageView? = null
    private var eleIvRight: CSTextView? = null
    private var eleIvRight2nd: CSTextView? = null
    private var eleTvTitle: CSTextView? = null

    init {
        // The numeric indices below are positions in the R.styleable.CSStandardBlockTitle array,
        // and every read must finish before recycle is called.
        val array = c.obtainStyledAttributes(attrs, R.styleable.CSStandardBlockTitle)
        val leftIcon = array.getDrawable(2)
        val leftIcon2N = array.getDrawable(1)
        val title = array.getString(10)
            ?: ""
        val textSize = array.getDimension(
            12,
            def_text_size
        )
        val textColor = array.getColor(
            11,
            ContextCompat.getColor(c, R.color.color_black)
        )
        val bgColor = array.getColor(
            0,
            ContextCompat.getColor(c, R.color.color_white)
        )
        val rtIcon = array.getDrawable(
            4
        )
        // This is kept as a resource id rather than a drawable. A value of 0 means the attribute
        // was not set, and it later yields no start icon.
        val rtIcon3N = array.getResourceId(
            6,
            0
        )
        val rtPadding = array.getDimension(
            5,
            defEleRightIconPadding.toFloat()
        )
        val rtText = array.getString(
            7
        ) ?: ""
        val rtSize = array.getDimension(
            9,
            def_right_text_size
        )
        val rtColor = array.getColor(
            8,
            ContextCompat.getColor(c, R.color.color_black)
        )
        val rtIcon2N = array.getDrawable(
            3
        )
        array.recycle()

        this.setBackgroundColor(bgColor)

        // Ids are assigned before any layout params are built, because lp2 and lp4 anchor to the
        // ids of the first left slot and the first right slot.
        eleIvLeft = CSImageView(c).apply {
            this.id = R.id.cssbt_ele_left
        }
        eleIvLeft2nd = CSImageView(c).apply {
            this.id = R.id.cssbt_ele_left2nd
        }
        eleIvRight = CSTextView(c).apply {
            this.id = R.id.cssbt_ele_right
        }
        eleIvRight2nd = CSTextView(c).apply {
            this.id = R.id.cssbt_ele_right2nd
        }
        eleTvTitle = CSTextView(c)

        val baseW = CSSysUtil.dp2px(c, 45f)
        val baseH = CSSysUtil.dp2px(c, 45f)
        val lp1 = ConstraintLayout.LayoutParams(baseW, baseH).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        val lp2 = ConstraintLayout.LayoutParams(baseW, baseH).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.startToEnd = R.id.cssbt_ele_left
        }
        // The right slots take the full bar height but only as much width as their text and icons
        // need. The first sits 12dp from the parent end and the second sits against its start.
        val lp3 = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, baseH
        ).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            this.rightMargin = CSSysUtil.dp2px(context, 12f)
        }
        val lp4 = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, baseH
        ).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.endToStart = R.id.cssbt_ele_right
        }
        // Constraining both start and end to the parent centres the title horizontally, whatever
        // the side slots hold.
        val lp5 = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        eleIvLeft?.layoutParams = lp1
        eleIvLeft?.scaleType = ImageView.ScaleType.CENTER
        eleIvLeft2nd?.layoutParams = lp2
        eleIvLeft2nd?.scaleType = ImageView.ScaleType.CENTER
        eleIvRight?.layoutParams = lp3
        eleIvRight2nd?.layoutParams = lp4
        eleTvTitle?.layoutParams = lp5

        // When no left icon is given, a default back arrow from mipmap is shown, so the left slot
        // is never empty.
        if (leftIcon == null) {
            eleIvLeft?.setImageResource(R.mipmap.icon_title_back_222937)
        } else {
            leftIcon.setBounds(0, 0, leftIcon.intrinsicWidth, leftIcon.intrinsicHeight)
            eleIvLeft?.setImageDrawable(leftIcon)
        }
        eleIvLeft2nd?.setImageDrawable(leftIcon2N)

        eleIvRight?.gravity = Gravity.CENTER
        eleIvRight?.text = rtText
        eleIvRight?.setTextSize(TypedValue.COMPLEX_UNIT_PX, rtSize)
        // A colour value of 0 leaves the view's own text colour in place.
        if (rtColor != 0) {
            eleIvRight?.setTextColor(rtColor)
        }
        eleIvRight?.compoundDrawablePadding = rtPadding.toInt()
        // setCompoundDrawables draws with each drawable's current bounds, so the bounds are set to
        // the intrinsic size first; otherwise the icon would have zero size.
        rtIcon?.setBounds(0, 0, rtIcon.intrinsicWidth, rtIcon.intrinsicHeight)
        val iconLD = if (rtIcon3N == 0)
            null
        else ResourcesCompat.getDrawable(
            resources,
            rtIcon3N, null
        )
        iconLD?.setBounds(0, 0, iconLD.intrinsicWidth, iconLD.intrinsicHeight)
        // The resource-based icon goes at the start of the text and the attribute drawable goes at
        // the end, each separated from the text by rtPadding.
        eleIvRight?.setCompoundDrawables(
            iconLD,
            null,
            rtIcon,
            null
        )

        eleIvRight2nd?.gravity = Gravity.CENTER
        rtIcon2N?.setBounds(
            0,
            0,
            rtIcon2N.intrinsicWidth,
            rtIcon2N.intrinsicHeight
        )
        // The second right slot gets only an end icon here and no text.
        eleIvRight2nd?.setCompoundDrawables(null, null, rtIcon2N, null)

        // This size is in pixels, and the 16f default is converted from sp, so it shows as 16sp.
        eleTvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        if (textColor != 0) {
            eleTvTitle?.setTextColor(textColor)
        }
        eleTvTitle?.text = title

        this.addView(eleIvLeft, lp1)
        this.addView(eleIvLeft2nd, lp2)
        this.addView(eleIvRight, lp3)
        this.addView(eleIvRight2nd, lp4)
        this.addView(eleTvTitle, lp5)
    }

    /**
     * These return the views created in init, so after construction none of them is null despite
     * the nullable type.
     */
    fun leftImage() = eleIvLeft
    fun leftImage2n() = eleIvLeft2nd
    fun rightEle() = eleIvRight
    fun rightEle2n() = eleIvRight2nd
    fun centerTitle() = eleTvTitle
}
